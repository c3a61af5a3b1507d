/*
 * Keeps one shared ProgressDialog for NFC reading and writing. Each show or update method creates,
 * configures and shows the dialog only when none exists. Otherwise it changes only the message or
 * progress of the dialog already shown, so the style and indeterminate flag stay as first set.
 * hideDialog dismisses the dialog and clears the field, so the next call builds a new one.
 */
package de.norrolio.updimmer_android.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import de.norrolio.updimmer_android.R;

/**
 * This class helps with creating and showing a progress dialog within an activity.
 */
public class ProgressDialogHelper
{
    /**
     * Shared by every caller. It is non-null from the first show until hideDialog, and it stays
     * bound to the Context it was first created with.
     */
    private static ProgressDialog mDialog;

    /**
     * Size of the message text in dp, because each AbsoluteSizeSpan is built with dip set to true.
     */
    private static final int TEXT_SIZE = 14;

    public static void showWritingMode(Context c)
    {
        SpannableString spannableString =
                new SpannableString(c.getString(R.string.progress_dialog_message_initial));
        spannableString.setSpan(new AbsoluteSizeSpan(TEXT_SIZE, true), 0, spannableString.length(), 0);

        if (mDialog == null)
        {
            mDialog = new ProgressDialog(c);
            mDialog.setIndeterminate(true);
            mDialog.setMessage(spannableString);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCancelable(false);
            mDialog.show();
        }
        else
        {
            // Only the text changes here. A horizontal dialog from updateWritingMode stays
            // horizontal and keeps its current progress.
            mDialog.setMessage(spannableString);
        }
    }

    public static void updateWritingMode(Context c, int progress)
    {
        if (mDialog == null)
        {
            mDialog = new ProgressDialog(c);
            mDialog.setIndeterminate(false);
            SpannableString spannableString =
                    new SpannableString(c.getString(R.string.progress_dialog_message_writing));
            spannableString.setSpan(new AbsoluteSizeSpan(TEXT_SIZE, true), 0, spannableString.length(), 0);
            mDialog.setMessage(spannableString);
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Progress is set before show, so the bar first appears at that value, not at zero.
            mDialog.setProgress(progress);
            mDialog.setCancelable(false);
            mDialog.show();
        }
        else
        {
            // Called repeatedly during writing. If the dialog was created by showWritingMode or
            // showReadingMode, it stays an indeterminate spinner, so this value is not visible.
            mDialog.setProgress(progress);
        }
    }

    public static void showReadingMode(Context c)
    {
        if (mDialog == null)
        {
            mDialog = new ProgressDialog(c);
            mDialog.setIndeterminate(true);
            SpannableString spannableString =
                    new SpannableString(c.getString(R.string.progress_dialog_message_reading));
            spannableString.setSpan(new AbsoluteSizeSpan(TEXT_SIZE, true), 0, spannableString.length(), 0);
            mDialog.setMessage(spannableString);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCancelable(false);
            mDialog.show();
        }
        else
        {
            // Unlike the creating branch, this text has no size span, so it is drawn at the
            // dialog's default text size.
            mDialog.setMessage(c.getString(R.string.progress_dialog_message_reading));
        }
    }

    public static void hideDialog()
    {
        if (mDialog != null)
        {
            // The field is cleared even when dismiss throws, so a dialog whose window is already
            // gone cannot block the next dialog from being created.
            try
            {
                mDialog.dismiss();
                mDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mDialog = null;
            }
        }
    }
}
