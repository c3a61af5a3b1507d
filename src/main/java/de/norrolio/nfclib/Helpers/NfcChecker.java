package de.norrolio.nfclib.Helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

/**
 * The Class NfcChecker checks the existence and status of the NFC feature.
 */
public class NfcChecker
{

	/**
	 * Checks wether the current device supports NFC. To use the NFC feature a
	 * check has to be done on device start-up
	 * 
	 * @param ctx
	 *            the current context
	 * 
	 * @return true, if has nfc feature
	 */
	public static boolean hasNfcFeature(final Context ctx)
	{
	    // This only reports whether the hardware feature is declared. NFC may still be switched
	    // off; that is what hasNfcEnabled checks.
	    if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
	    {
	        return true;
	    }
	    return false;
	}

	/**
	 * Checks if is nfc enabled. To use the NFC feature a check has to be done
	 * on device start-up.
	 * 
	 * @param ctx
	 *            the current context
	 * 
	 * @return true, if is nfc enabled
	 */
	public static boolean hasNfcEnabled(final Context ctx)
	{
	    // getDefaultAdapter returns null on devices without NFC, so call hasNfcFeature first or
	    // this throws NullPointerException.
	    return NfcAdapter.getDefaultAdapter(ctx).isEnabled();
	}
}
