/*
 * Drives the start screen through AppDriver against a simulated dimmer whose properties lines
 * override the stub file. Each test holds the phone to it with NfcService.discover, waits with
 * runUntil, and checks the dimmer views or the message of the dialog AlertDialogHelper shows.
 * Expected texts come from the app's own string resources, so the tests hold in whatever language
 * those resolve to.
 */
package de.norrolio.updimmer_android;

import android.app.Dialog;
import android.widget.TextView;

import de.norrolio.nfclib.AbstractNfcActivity;
import de.norrolio.nfclib.NfcCommunication.NfcState;
import de.norrolio.updimmer_android.helper.AlertDialogHelper;

import dimmersim.NfcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start screen, reading a dimmer and its details, with the read's error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadDimmerTest {

    private static String string(int id) {
        // Resolved through the application, so the text comes from the same resources the screens
        // use.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void startScreenTellsWhenNfcIsMissingOrOff() throws Exception {
        // No AppDriver is used here, so the static state is reset by hand before NFC is set up as
        // present but turned off.
        AppDriver.resetAppState();
        NfcService.setUp(true, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The wait's result is not checked; the dialog assertions below fail if no dialog
        // appeared.
        NfcService.runUntil(() -> AppDriver.dialog(main.get()) != null);
        assertNotNull(main.get().findViewById(R.id.norrolio_toolbar));
        assertEquals(string(R.string.main_hold_phone), AppDriver.text(main.get(), R.id.main_hold_text));
        assertEquals(string(R.string.dialog_nfc_disabled), AppDriver.text(AppDriver.dialog(main.get()), R.id.dialog_message));

        AppDriver.resetAppState();
        // With NFC absent altogether, the message changes to the no-NFC one.
        NfcService.setUp(false, false);
        ActivityController<MainActivity> noNfc = Robolectric.buildActivity(MainActivity.class).setup();
        NfcService.runUntil(() -> AppDriver.dialog(noNfc.get()) != null);
        assertEquals(string(R.string.dialog_no_nfc), AppDriver.text(AppDriver.dialog(noNfc.get()), R.id.dialog_message));
    }

    @Test
    public void readShowsNameModeAndStatus() throws Exception {
        // Later lines win over the stub file, so this dimmer has its own name, mode and status.
        AppDriver app = new AppDriver("name = Kitchen", "light_mode = 2", "status = 1");
        app.read();
        MainActivity activity = app.main.get();
        assertNull(AppDriver.dialog(activity));
        assertEquals("Kitchen", AppDriver.text(activity, R.id.dimmer_info_dimmername_text));
        assertEquals(string(R.string.light_mode_permon_title), AppDriver.text(activity, R.id.dimmer_info_mode_text));
        assertEquals(string(R.string.dimmer_status_short_circuit), AppDriver.text(activity, R.id.dimmer_info_status_text));
    }

    @Test
    public void infoButtonShowsSerialAndVersionOrDemo() throws Exception {
        AppDriver app = new AppDriver();
        app.read();
        // The serial and version of the unchanged stub dimmer.
        assertEquals("123456789 1.4", details(app));

        // An all-zero serial and version 0.0 show "demo" in both fields instead of the values.
        AppDriver demo = new AppDriver("serial = 000000000", "software_version = 0.0");
        demo.read();
        assertEquals("demo demo", details(demo));
    }

    private static String details(AppDriver app) {
        app.main.get().findViewById(R.id.dimmer_info_button).performClick();
        // The details dialog is a fragment tagged "Dimmer Info", so the test waits until that
        // fragment is there before reading its fields.
        NfcService.runUntil(() -> app.main.get().getSupportFragmentManager().findFragmentByTag("Dimmer Info") != null);
        Dialog dialog = ((android.support.v4.app.DialogFragment) app.main.get().getSupportFragmentManager()
                .findFragmentByTag("Dimmer Info")).getDialog();
        return ((TextView) dialog.findViewById(R.id.dimmer_info_serial_data)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.dimmer_info_version_data)).getText();
    }

    @Test
    public void tagThatIsNotADimmerIsRefusedAndDismissingReadsAgain() throws Exception {
        // A different uid makes the tag unknown: no dimmer is shown and the NFC mode drops to
        // IDLE. Dismissing the dialog with OK puts the mode back to READ, so the next tap reads
        // again.
        AppDriver app = new AppDriver("uid = e0 04 01 02 03 04 05 06");
        app.read();
        Dialog dialog = AppDriver.dialog(app.main.get());
        assertEquals(string(R.string.dialog_unknown_device), AppDriver.text(dialog, R.id.dialog_message));
        assertNull(app.main.get().findViewById(R.id.dimmer_info_dimmername_text));
        assertEquals(NfcState.IDLE, AbstractNfcActivity.getMode());

        dialog.findViewById(R.id.dialog_button_ok).performClick();
        NfcService.runUntil(() -> AppDriver.dialog(app.main.get()) == null);
        assertEquals(NfcState.READ, AbstractNfcActivity.getMode());
    }

    @Test
    public void refusedPasswordShowsAnError() throws Exception {
        // A password the app's does not match makes the read fail with the read-error message.
        AppDriver app = new AppDriver("password1 = 12345678");
        app.read();
        assertEquals(string(R.string.dialog_read_error), AppDriver.text(AppDriver.dialog(app.main.get()), R.id.dialog_message));
        assertNull(app.main.get().findViewById(R.id.dimmer_info_dimmername_text));
    }

    @Test
    public void dimmerTakenAwayDuringTheReadShowsAnError() throws Exception {
        AppDriver app = new AppDriver();
        // system information, password, the first sector: then the phone is pulled away
        app.dimmer.takeAwayAfter(3);
        app.read();
        assertNotNull(AppDriver.dialog(app.main.get()));
        assertNull(app.main.get().findViewById(R.id.dimmer_info_dimmername_text));

        // pulled away right after the system information: the password finds no tag, and no thread dies of it
        List<Throwable> crashes = new ArrayList<Throwable>();
        // The default handler is swapped for one that collects what any thread throws, and it is
        // restored in finally so later tests keep the usual handling.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            AppDriver early = new AppDriver();
            early.dimmer.takeAwayAfter(1);
            early.read();
            assertEquals(string(R.string.dialog_tag_lost), AppDriver.text(AppDriver.dialog(early.main.get()), R.id.dialog_message));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Compared with an empty list, so a failure prints the collected exceptions.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void dimmerOutOfRangeAtTheTapLetsTheNextOneBeRead() throws Exception {
        AppDriver app = new AppDriver();
        // The first dimmer is out of range when tapped; a second dimmer with its own uid is tapped
        // next and must still be read, showing its name.
        app.dimmer.takeAway();
        NfcService.discover(app.main, app.dimmer);
        NfcService.discover(app.main, AppDriver.newDimmer("uid = e0 02 01 02 03 04 05 06", "name = Hall"));
        assertTrue(NfcService.runUntil(() -> app.main.get().findViewById(R.id.dimmer_info_dimmername_text) != null));
        assertEquals("Hall", AppDriver.text(app.main.get(), R.id.dimmer_info_dimmername_text));
    }
}
