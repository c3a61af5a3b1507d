package de.norrolio.updimmer_android.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.widget.Toast;

import de.norrolio.nfclib.AbstractNfcActivity;
import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.uiElements.SimpleDialog;

/**
 * This class helps with creating and showing dialogs inside the app.
 */
public class AlertDialogHelper
{
    /**
     * Shared by every activity, since it is static. It is set when a dialog is shown and cleared
     * only through reportDialogDismissed(), so a dialog that is dismissed without that call blocks
     * all later dialogs.
     */
    private static boolean mDialogActive = false;
    /**
     * One tag for every dialog of this helper, so that findFragmentByTag in removeDialogs finds
     * whichever one is shown.
     */
    private static final String mDialogTag = "Norrolio Dialog";

    /**
     * Shows the given AppCompatDialogFragment. Won't show multiple dialogs.
     *
     * @param dialog The dialog to show.
     * @param c      Context from which to show the dialog. Must be an AppCompatActivity.
     */
    private static void showDialog(AppCompatDialogFragment dialog, Context c)
    {
        try
        {
            // While the flag is set, a new request is dropped and only logged. It is not queued.
            if (!mDialogActive)
            {
                // Show the dialog.
                FragmentManager fm = ((AppCompatActivity) c).getSupportFragmentManager();
                // Removes a leftover fragment with the same tag before the new one is added, so at
                // most one tagged dialog exists in the manager.
                removeDialogs(c);
                dialog.show(fm, mDialogTag);
                // Set only after show() returns. If the cast or show() throws, the flag stays
                // false and the exception is only printed.
                mDialogActive = true;
            }
            else
            {
                Log.d("DialogHelper", "Not displaying dialog. Another one was already in front.");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes all dialogs associated with this helper. No interface or callback called.
     *
     * @param c Context from which the dialogs are shown.
     */
    public static void removeDialogs(Context c)
    {
        // Throws ClassCastException if the context is not an AppCompatActivity. Callers outside
        // showDialog get no catch here.
        FragmentManager fm = ((AppCompatActivity) c).getSupportFragmentManager();

        Fragment dialogFragment = fm.findFragmentByTag(mDialogTag);

        if (dialogFragment != null)
        {
            // The remove is committed, not run at once, so the fragment can still be found until
            // the transaction executes. This does not reset mDialogActive.
            fm.beginTransaction().remove(dialogFragment).commit();
        }
    }

    /**
     * Reports to this helper that a dialog was dismissed. Sets mDialogActive to false.
     */
    public static void reportDialogDismissed()
    {
        mDialogActive = false;
    }

    /**
     * Creates and shows a new error dialog.
     *
     * @param context     Context from which this message will be displayed.
     * @param messageId   String ID of the message to display.
     * @param dialogUseId ID of this message.
     */
    public static void showErrorDialog(Context context, int messageId, int dialogUseId)
    {
        try
        {
            // The error layout gets 0 as its title ID and the message as its content.
            SimpleDialog dialog = SimpleDialog.newInstance(R.layout.dialog_error, 0, messageId, dialogUseId);
            AlertDialogHelper.showDialog(dialog, context);
            // Runs even when showDialog dropped the dialog because another one was active.
            AbstractNfcActivity.setIdleMode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Creates and shows a new success dialog.
     *
     * @param context     Context from which this message will be displayed.
     * @param messageId   String ID of the title to display.
     * @param dialogUseId ID of this message.
     */
    public static void showSuccessDialog(Context context, int messageId, int dialogUseId)
    {
        try
        {
            // Here the given ID is passed as the title and 0 as the message, which is the reverse
            // of showErrorDialog.
            SimpleDialog dialog = SimpleDialog.newInstance(R.layout.dialog_success, messageId, 0, dialogUseId);
            AlertDialogHelper.showDialog(dialog, context);
            AbstractNfcActivity.setIdleMode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new default dialog which can have multiple buttons.
     *
     * @param context     Context from which this message will be displayed.
     * @param titleId     String ID of the title to display.
     * @param messageId   String ID of the message to display.
     * @param dialogUseId ID of this message.
     */
    public static void showDefaultDialog(Context context, int titleId, int messageId, int dialogUseId)
    {
        try
        {
            SimpleDialog dialog = SimpleDialog.newInstance(R.layout.dialog_default, titleId, messageId, dialogUseId);
            AlertDialogHelper.showDialog(dialog, context);
            AbstractNfcActivity.setIdleMode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates and shows a new info dialog.
     *
     * @param context   Context from which this message will be displayed.
     * @param titleId   String ID of the title to display.
     * @param contentId String ID of the content to display.
     */
    public static void showInfoDialog(Context context, int titleId, int contentId)
    {
        try
        {
            // Info dialogs use the three-argument factory with no use ID and do not call
            // setIdleMode.
            SimpleDialog dialog = SimpleDialog.newInstance(R.layout.dialog_info, titleId, contentId);
            AlertDialogHelper.showDialog(dialog, context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates an Android Toast.
     *
     * @param context   Context from which this message will be displayed.
     * @param contentId String ID of the string to display.
     */
    public static void showToast(Context context, int contentId)
    {
        Toast toast = Toast.makeText(context,
                contentId,
                Toast.LENGTH_LONG);

        toast.show();
    }
}
