// Stand-in for the host's part of Android (the phone and its NFC service): switches the phone's NFC on or off, brings
// a simulated dimmer into range by delivering the ACTION_TECH_DISCOVERED intent with its tag to the activity in front,
// and lets the main thread run while the app's NFC threads work.
package dimmersim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's NFC, as the app sees it under Robolectric.
 */
public class NfcService
{
    /**
     * Gives the phone an NFC module, switched on or off. Must run before the first activity starts.
     *
     * @param present
     *            whether the phone has NFC
     * @param enabled
     *            whether NFC is switched on
     */
    public static void setUp(final boolean present, final boolean enabled)
    {
        final Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, present);
        if (present)
        {
            shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(enabled);
        }
    }

    /**
     * Brings the dimmer into range of the phone: the activity in front gets the tag intent, as from foreground
     * dispatch.
     *
     * @param activity
     *            the controller of the activity in front
     * @param dimmer
     *            the dimmer
     */
    public static void discover(final ActivityController<? extends Activity> activity, final SimulatedDimmer dimmer)
    {
        final Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, dimmer.tag());
        activity.newIntent(intent);
    }

    /**
     * Runs the main thread (and its clock) until the condition holds.
     *
     * @param condition
     *            checked on the main thread
     * @return true if it held within 10 seconds
     */
    public static boolean runUntil(final BooleanSupplier condition)
    {
        final long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean())
            {
                return true;
            }
            try
            {
                Thread.sleep(5);
            }
            catch (final InterruptedException e)
            {
                return false;
            }
        }
        return false;
    }
}
