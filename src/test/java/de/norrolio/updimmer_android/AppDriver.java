package de.norrolio.updimmer_android;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import de.norrolio.nfclib.AbstractNfcActivity;
import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.updimmer_android.helper.AlertDialogHelper;
import de.norrolio.updimmer_android.helper.ProgressDialogHelper;

import dimmersim.NfcService;
import dimmersim.SimulatedDimmer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app through its own screens as a user with the simulated dimmer would.
 */
public class AppDriver {

    /** Tag of the dialogs AlertDialogHelper shows. */
    public static final String DIALOG = "Norrolio Dialog";

    public final SimulatedDimmer dimmer;
    public final ActivityController<MainActivity> main;
    /**
     * Null until openSettings has run.
     */
    public ActivityController<SettingsActivity> settings;

    /**
     * Starts the app with NFC on and a dimmer from stubs/dimmer/dimmer.properties, changed by the given
     * properties lines (a later line wins).
     */
    public AppDriver(String... dimmerLines) throws Exception {
        // Before anything is built, so no state from an earlier test reaches this app.
        resetAppState();
        dimmer = newDimmer(dimmerLines);
        // NFC present and switched on; ReadDimmerTest uses (true, false) for NFC off and (false,
        // false) for no NFC.
        NfcService.setUp(true, true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * A dimmer in range, from stubs/dimmer/dimmer.properties changed by the given properties lines (a later line
     * wins).
     */
    public static SimulatedDimmer newDimmer(String... dimmerLines) throws Exception {
        // A temporary copy, so the lines appended below never reach the shared stub file.
        File file = File.createTempFile("dimmer", ".properties");
        file.deleteOnExit();
        Files.copy(new File("stubs/dimmer/dimmer.properties").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Opened in append mode; the leading newline stops the first line joining a last line of
        // the file that lacks a line break.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (String line : dimmerLines) {
                out.write("\n" + line + "\n");
            }
        }
        return SimulatedDimmer.register(SimulatedDimmer.load(file));
    }

    /**
     * The app keeps its NFC state, model and dialog flags in static fields, which outlive one test.
     */
    public static void resetAppState() throws Exception {
        AbstractNfcActivity.setReadMode();
        AbstractNfcActivity.setReadBeforeWrite(null);
        AbstractNfcActivity.setReadAfterWrite(null);
        AlertDialogHelper.reportDialogDismissed();
        ProgressDialogHelper.hideDialog();
        // Reached by name: if the field in DeviceData is renamed, getDeclaredField throws
        // NoSuchFieldException and every test calling this fails.
        Field instance = DeviceData.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Holds the phone to the dimmer on the start screen until it shows the dimmer or a dialog. */
    public void read() {
        NfcService.discover(main, dimmer);
        // runUntil reports false if neither appears, which fails here with this message.
        assertTrue("start screen shows nothing", NfcService.runUntil(
                () -> main.get().findViewById(R.id.dimmer_info_dimmername_text) != null || dialog(main.get()) != null));
    }

    /** Taps the dimmer on the start screen and lets the settings screen start, as Android would. */
    public SettingsActivity openSettings() {
        main.get().findViewById(R.id.dimmer_info_click_view).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The start screen is paused first, as Android does when the next screen starts.
        main.pause();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        return settings.get();
    }

    /** Chooses the write action and holds the phone to the dimmer until a dialog shows the result. */
    public String write() {
        SettingsActivity activity = settings.get();
        // The write action is chosen before the tag is held to the phone.
        shadowOf(activity).clickMenuItem(R.id.action_write);
        NfcService.discover(settings, dimmer);
        assertTrue("no write result", NfcService.runUntil(() -> dialog(activity) != null));
        // Title and message are joined with no separator.
        return text(dialog(activity), R.id.dialog_title) + text(dialog(activity), R.id.dialog_message);
    }

    /** The dialog AlertDialogHelper shows in front of the activity, or null. */
    public static Dialog dialog(FragmentActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DIALOG);
        return fragment == null ? null : fragment.getDialog();
    }

    /** The text of a TextView of a dialog, empty where the dialog has none. */
    public static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // A missing view gives an empty string instead of a NullPointerException.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    public static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
