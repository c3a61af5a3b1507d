/*
 * Checks that the device has NFC hardware and that NFC is switched on. For the first condition
 * that fails it shows an error dialog and returns false; it returns true only when both hold.
 */
package de.norrolio.updimmer_android.helper;

import android.content.Context;

import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.uiElements.SimpleDialog;

public class NfcChecker extends de.norrolio.nfclib.Helpers.NfcChecker
{
    public static boolean checkForNfcModuleOrDisabled(Context c)
    {
        boolean result = false;

        // Hardware is checked first, so a device without NFC gets the no-NFC message and never the
        // NFC-disabled one.
        if (!de.norrolio.nfclib.Helpers.NfcChecker.hasNfcFeature(c))
        {
            AlertDialogHelper.showErrorDialog(c, R.string.dialog_no_nfc, SimpleDialog.DIALOG_LOCATION_START);
        }
        else if (!de.norrolio.nfclib.Helpers.NfcChecker.hasNfcEnabled(c))
        {
            AlertDialogHelper.showErrorDialog(c, R.string.dialog_nfc_disabled, SimpleDialog.DIALOG_LOCATION_START);
        }
        else
        {
            result = true;
        }

        return result;
    }
}
