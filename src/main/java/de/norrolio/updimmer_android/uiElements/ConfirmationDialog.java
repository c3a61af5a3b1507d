package de.norrolio.updimmer_android.uiElements;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.Button;

import de.norrolio.updimmer_android.R;

/**
 * Dialog fragment showing a caller-supplied layout with confirm and decline buttons; the result
 * goes to the listener set through setOnResultListener.
 */
public class ConfirmationDialog extends AppCompatDialogFragment {
   private final static String ARGUMENT_LAYOUT_ID = "argument_layout_id";

   public interface OnResultListener {
      void onConfirm();

      void onDecline();
   }

   private OnResultListener mResultListener;
   private AlertDialog mDialog;

   /**
    * Creates a new instance of this dialog with the given layout.
    *
    * @param layoutID layout ID of the confirmation dialog; MUST have a confirm button with ID dialog_button_confirm
    *                 and a decline button with ID dialog_button_decline
    * @return the created ConfirmationDialog
    */
   public static ConfirmationDialog newInstance(int layoutID) {
      Bundle arguments = new Bundle();
      arguments.putInt(ARGUMENT_LAYOUT_ID, layoutID);
      ConfirmationDialog dialog = new ConfirmationDialog();
      dialog.setArguments(arguments);
      return dialog;
   }

   @NonNull
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The layout ID lives in the arguments bundle so the fragment can be recreated by the
      // framework without the factory method.
      int layout = getArguments().getInt(ARGUMENT_LAYOUT_ID);
      View v = getActivity().getLayoutInflater().inflate(layout, null);
      mDialog = new AlertDialog.Builder(getActivity()).setView(v).create();
      mDialog.setCanceledOnTouchOutside(true);
      mDialog.setCancelable(true);

      // A layout without dialog_button_confirm or dialog_button_decline yields null here and fails
      // when the click listener is attached.
      Button confirmButton = (Button) v.findViewById(R.id.dialog_button_confirm);
      confirmButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // dialog does not stack it on this one.
            mDialog.dismiss();
            // No listener check is made, so clicking before setOnResultListener has been called
            // throws.
            mResultListener.onConfirm();
         }
      });

      Button declineButton = (Button) v.findViewById(R.id.dialog_button_decline);
      declineButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mDialog.dismiss();
            mResultListener.onDecline();
         }
      });

      return mDialog;
   }

   /**
    * Set the listener to be notified about the result of the confirmation dialog. MUST be set before
    *        one of the dialog buttons is clicked.
    *
    * @param listener listener to notify
    */
   public void setOnResultListener(OnResultListener listener) {
      mResultListener = listener;
   }
}
