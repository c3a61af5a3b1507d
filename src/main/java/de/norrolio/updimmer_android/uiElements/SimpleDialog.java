package de.norrolio.updimmer_android.uiElements;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.norrolio.nfclib.AbstractNfcActivity;
import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.helper.AlertDialogHelper;

/**
 * Simple implementation of a dialog that shows different common UI dialogs (e.g. information dialog)
 * styled to fit in the app.
 */
public class SimpleDialog extends AppCompatDialogFragment {
    private static final String ARGUMENT_CONTENT_ID = "argument_content_id";
    private static final String ARGUMENT_TITLE_ID = "argument_title_id";
    private static final String ARGUMENT_LAYOUT_ID = "argument_layout_id";
    private AlertDialog mDialog;
    /**
     * The location of the dialog is kept in its arguments, so each dialog keeps its own across
     * recreation.
     */
    private static final String ARGUMENT_LOCATION = "argument_location";
    public static final int DIALOG_LOCATION_START = 1;
    public static final int DIALOG_LOCATION_SETTINGS = 2;

    /**
     * Use this instead of default constructor.
     *
     * @param layout  specifies the layout to use
     * @param title   the title string resource (or 0 if no title should be set)
     * @param content the message string resource for the content (or 0 if no message should be set)
     * @return the new instance of the dialog fragment
     */
    public static SimpleDialog newInstance(int layout, int title, int content, int dialogLocation) {
        Bundle args = new Bundle();

        args.putInt(ARGUMENT_LAYOUT_ID, layout);
        args.putInt(ARGUMENT_TITLE_ID, title);
        args.putInt(ARGUMENT_CONTENT_ID, content);

        SimpleDialog fragment = new SimpleDialog();
        fragment.setArguments(args);

        args.putInt(ARGUMENT_LOCATION, dialogLocation);
        return fragment;
    }

    /**
     * Use this instead of default constructor.<br/>
     * Does not set any content or title text at all and therefore uses the default text.
     *
     * @param layout specifies the layout to use
     * @return the new instance of the dialog fragment
     */
    public static SimpleDialog newInstance(int layout, int dialogLocation) {
        Bundle args = new Bundle();

        args.putInt(ARGUMENT_LAYOUT_ID, layout);

        SimpleDialog fragment = new SimpleDialog();
        fragment.setArguments(args);

        args.putInt(ARGUMENT_LOCATION, dialogLocation);
        return fragment;
    }

    public static SimpleDialog newInstance(int layout, int title, int content) {
        Bundle args = new Bundle();

        args.putInt(ARGUMENT_LAYOUT_ID, layout);
        args.putInt(ARGUMENT_TITLE_ID, title);
        args.putInt(ARGUMENT_CONTENT_ID, content);

        SimpleDialog fragment = new SimpleDialog();
        fragment.setArguments(args);

        // 0 matches no location case, so dismissAction only reports the dismissal.
        args.putInt(ARGUMENT_LOCATION, 0);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layout = args.getInt(ARGUMENT_LAYOUT_ID);
        View rootView = getActivity().getLayoutInflater().inflate(layout, null);

        int title = args.getInt(ARGUMENT_TITLE_ID);
        int message = args.getInt(ARGUMENT_CONTENT_ID);

        // A title or message of 0 leaves the layout's own text.
        if (message != 0 || title != 0) {
            // Update content view if text has been set.
            switch (layout) {
                case R.layout.dialog_error:
                    TextView errorMessage = (TextView) rootView.findViewById(R.id.dialog_message);
                    if (message != 0) errorMessage.setText(message);
                    break;
                case R.layout.dialog_success:
                    TextView successMessage = (TextView) rootView.findViewById(R.id.dialog_title);
                    if (title != 0) successMessage.setText(title);
                    break;
                case R.layout.dialog_default:
                case R.layout.dialog_info:
                    TextView titleView = (TextView) rootView.findViewById(R.id.dialog_title);
                    TextView infoMessage = (TextView) rootView.findViewById(R.id.dialog_message);
                    if (title != 0) titleView.setText(title);
                    if (message != 0) infoMessage.setText(message);
                    break;
                default:
                    break;
            }
        }

        mDialog = new AlertDialog.Builder(getActivity()).setView(rootView).create();

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        // Every layout used must contain dialog_button_ok, otherwise okButton is null here.
        Button okButton = (Button) rootView.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAction runs once, in onDismiss.
                mDialog.dismiss();
            }
        });

        // Handle cancel event (e.g. touch outside the dialog).
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissAction();
            }
        });

        return mDialog;
    }

    /*** Performs the action according to the location of the dialog and reports the dismissal.
     */
    private void dismissAction() {
        // START switches the NFC activity to read mode and SETTINGS switches it to idle mode when
        // the dialog closes.
        switch (getArguments().getInt(ARGUMENT_LOCATION)) {
            case DIALOG_LOCATION_START:
                AbstractNfcActivity.setReadMode();
                break;
            case DIALOG_LOCATION_SETTINGS:
                AbstractNfcActivity.setIdleMode();
                break;
            default:
                break;
        }
        AlertDialogHelper.reportDialogDismissed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dialog torn down with its view (recreation) is already gone here and stays open
        // after it, so only a dismissed dialog acts.
        boolean dismissed = getDialog() != null;
        super.onDismiss(dialog);
        if (dismissed) {
            dismissAction();
        }
    }
}
