/*
 * Robolectric tests that open the settings screen for a simulated dimmer, change values through
 * the screen's own controls, and check what reaches the dimmer's memory. Each test builds an
 * AppDriver from dimmer property lines, reads the dimmer, then opens the settings screen through
 * settings(). The helpers type, typeTime, choose and selector drive sliders, time pickers and list
 * dialogs, and each of them idles the main looper so posted work has run before the next
 * assertion. After app.write() the tests compare the returned text with string resources and
 * inspect single bytes, 16-bit words and the order of written blocks. The last tests make the chip
 * drop out, refuse a block or keep old bytes, then check the error text and the handshake bytes at
 * 256..259.
 */
package de.norrolio.updimmer_android;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import de.norrolio.nfclib.CustomDimCurves.Curves;
import de.norrolio.nfclib.CustomDimCurves.DimCurve;
import de.norrolio.updimmer_android.fragments.DimmerInfoFragment;
import de.norrolio.updimmer_android.uiElements.RangeSlider;

import dimmersim.NfcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, editing each page with its own controls, and writing the edits to the dimmer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsWriteTest {

    /**
     * With the built-in curve the dimming curve page stores a start time of 0 as it opens; a dimmer that already
     * holds 0 leaves only the test's own edit to write.
     */
    private static final String NO_START_TIME = "curve_start_time = 0";

    /**
     * Resolves through the running application, so expected texts follow the app's resources
     * instead of being written into the tests.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Lets broadcasts, fragment transactions and the sliders' animations finish. */
    private static void idle() {
        // Advances the main looper's clock by one second and runs all work due by then. Without
        // this, an assertion right after a click would see the screen before posted work ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types a value into a RangeSlider: edit icon, value, done. */
    private static void type(View slider, int value) {
        // The edit icon has to be clicked before the text field is used. The value is taken on
        // IME_ACTION_DONE, and the slider may clamp it: the tests below see 10 become 20 and 95
        // become 80.
        slider.findViewById(R.id.rangeSliderValueEditIcon).performClick();
        EditText edit = slider.findViewById(R.id.rangeSliderValueEditText);
        edit.setText(String.valueOf(value));
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Types a time into a TimeoutPicker: edit icon, minutes (if shown), seconds, done. */
    private static void typeTime(View picker, String minutes, String seconds) {
        picker.findViewById(R.id.timeoutPickerEditIcon).performClick();
        // Pickers without a minutes field get null here, as the dimming curve's start time picker
        // does in dimmingCurveWithStartValueAndTimeIsWritten.
        if (minutes != null) {
            ((EditText) picker.findViewById(R.id.timeoutPickerMinutesValueEditText)).setText(minutes);
        }
        EditText edit = picker.findViewById(R.id.timeoutPickerSecondsValueEditText);
        edit.setText(seconds);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static int value(SettingsActivity settings, int sliderId) {
        return ((RangeSlider) settings.findViewById(sliderId)).getValue();
    }

    /** A 16-bit little-endian value of the dimmer's memory. */
    private static int word(AppDriver app, int address) {
        // Low byte first, for example 0xF4 at address and 0x01 at address + 1 give 0x01F4 = 500.
        // That is the stored form of a 5-second curve start time, kept in hundredths.
        return app.dimmer.read(address) | (app.dimmer.read(address + 1) << 8);
    }

    /** The dialog of a list selector, once shown and laid out. */
    private static Dialog selector(SettingsActivity settings, String tag) {
        // Idles first because the dialog fragment is added through a fragment transaction, which
        // commits only when the looper runs; before that, findFragmentByTag can return null.
        idle();
        return ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps a row of a selector's list, then OK. */
    private static void choose(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.dialog_list);
        // getChildAt counts the rows on screen, so position matches the adapter position only
        // while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        idle();
    }

    /**
     * Both ends are included: blocks(32, 56) gives the 25 numbers 32 to 56.
     */
    private static List<Integer> blocks(int first, int last) {
        List<Integer> blocks = new ArrayList<Integer>();
        for (int b = first; b <= last; b++) {
            blocks.add(b);
        }
        return blocks;
    }

    /**
     * The dimmer is read before the settings screen opens, so the pages start from its values. The
     * lines given use the key = value form of the dimmer's properties, such as NO_START_TIME or
     * "scene_2 = 90".
     */
    private static AppDriver settings(String... dimmerLines) throws Exception {
        AppDriver app = new AppDriver(dimmerLines);
        app.read();
        app.openSettings();
        return app;
    }

    @Test
    public void settingsScreenShowsInfoAndAllPagesAndBackArrowReturns() throws Exception {
        // With no extra lines the dimmer has start brightness 80, scene 1 at 35, a 5-minute
        // snooze, the second staircase option and the default curve, as the assertions below
        // check.
        AppDriver app = settings();
        SettingsActivity settings = app.settings.get();

        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.settings_dimmer_info_container)
                instanceof DimmerInfoFragment);
        assertNotNull(settings.findViewById(R.id.dimmer_info_dimmername_edit));
        // On this screen the info part offers the name editor but no click view.
        assertNull(settings.findViewById(R.id.dimmer_info_click_view));
        assertEquals("Living room", AppDriver.text(settings, R.id.dimmer_info_dimmername_text));
        for (int id : new int[] { R.id.brightness_settings_min_value_slider, R.id.brightness_settings_max_value_slider,
                R.id.brightness_settings_start_value_slider, R.id.brightness_settings_perm_on_slider,
                R.id.scenarios_setting_1, R.id.scenarios_setting_2, R.id.comfort_features_snooze_timer,
                R.id.comfort_features_wake_up_timer, R.id.staircase_light_range_slider,
                R.id.staircase_light_timeout_picker, R.id.staircase_light_radio_group,
                R.id.alternative_dimming_curve_selection, R.id.alternative_dimming_curve_selection_checkbox,
                R.id.testTimeoutPicker }) {
            assertNotNull(settings.findViewById(id));
        }
        // the pages show the dimmer just read
        assertEquals(80, value(settings, R.id.brightness_settings_start_value_slider));
        assertEquals(35, value(settings, R.id.scenarios_setting_1));
        assertEquals("05", ((TextView) settings.findViewById(R.id.comfort_features_snooze_timer)
                .findViewById(R.id.timeoutPickerMinutesValueText)).getText().toString());
        assertTrue(((RadioButton) settings.findViewById(R.id.staircase_light_radio_button_2)).isChecked());
        assertEquals(string(R.string.dimming_curve_default), AppDriver.text(settings, R.id.alternative_dimming_curve_selection));

        // The home-as-up flag must be set on the action bar; clicking android.R.id.home then
        // finishes the activity.
        assertTrue((settings.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void renameIsWrittenWithTheHandshakeAroundTheSection() throws Exception {
        // NO_START_TIME makes the dimmer already hold the start time 0 that the curve page stores
        // on opening, so the rename is the only change to write.
        AppDriver app = settings(NO_START_TIME);
        SettingsActivity settings = app.settings.get();

        settings.findViewById(R.id.dimmer_info_dimmername_text).performClick();
        EditText edit = settings.findViewById(R.id.dimmer_info_dimmername_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("Küche");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("Küche", AppDriver.text(settings, R.id.dimmer_info_dimmername_text));

        assertEquals(string(R.string.dialog_write_success), app.write());
        byte[] memory = app.dimmer.memory();
        // Byte 128 is the name length. "Küche" has 5 characters but 6 UTF-8 bytes because ü takes
        // two, and those bytes sit two addresses later, at 130..135.
        assertEquals(6, memory[128]);
        assertArrayEquals("Küche".getBytes("UTF-8"), Arrays.copyOfRange(memory, 130, 136));

        // handshake block 64 first, the name section (blocks 32..56), block 64 again with the finished flag
        List<Integer> expected = new ArrayList<Integer>();
        // The expected order is block 64, then blocks 32..56, then block 64 again, 27 writes in
        // all. Block 64 holds bytes 256..259, which is 64 × 4 = 256.
        expected.add(64);
        expected.addAll(blocks(32, 56));
        expected.add(64);
        assertEquals(expected, app.dimmer.writtenBlocks());
        // After a finished write, byte 256 is 0 and byte 258 is 2. The failing writes below leave
        // 1 at byte 256 instead.
        assertArrayEquals(new byte[] { 0, 0, 2, 0 }, Arrays.copyOfRange(memory, 256, 260));
    }

    @Test
    public void lightModeChoiceReloadsThePagesAndIsWritten() throws Exception {
        AppDriver app = settings();
        SettingsActivity settings = app.settings.get();

        settings.findViewById(R.id.dimmer_info_mode_text).performClick();
        Dialog dialog = selector(settings, "Dimmer Info");
        ListView list = dialog.findViewById(R.id.dialog_list);
        // Seven light modes are listed; row 2 is the permanent-on mode, whose info and choice are
        // used below.
        assertEquals(7, list.getCount());

        // the info button of a row tells what that mode does
        list.getChildAt(2).findViewById(R.id.dialog_light_mode_item_info_button).performClick();
        idle();
        // AppDriver.dialog gives the dialog now shown and gives null once it is dismissed, as the
        // check after OK shows.
        Dialog info = AppDriver.dialog(settings);
        assertEquals(string(R.string.light_mode_permon_title), AppDriver.text(info, R.id.dialog_title));
        assertEquals(string(R.string.light_mode_permon_description), AppDriver.text(info, R.id.dialog_message));
        info.findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertNull(AppDriver.dialog(settings));

        // Choosing the same row 2 reloads the brightness page: the permanent-on slider appears,
        // and the maximum and start sliders are hidden.
        choose(dialog, 2);
        assertEquals(string(R.string.light_mode_permon_title), AppDriver.text(settings, R.id.dimmer_info_mode_text));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.brightness_settings_perm_on_slider).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.brightness_settings_max_value_slider).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.brightness_settings_start_value_slider).getVisibility());

        // permanent on is at least 20, even with a lower minimum
        type(settings.findViewById(R.id.brightness_settings_perm_on_slider), 10);
        // The typed 10 is raised to 20.
        assertEquals(20, value(settings, R.id.brightness_settings_perm_on_slider));

        assertEquals(string(R.string.dialog_write_success), app.write());
        // Address 0x108 receives 0x12, which is the value 0x02 combined with the 0x10 flag bit.
        // Address 0x104 holds the permanent-on level.
        assertEquals(0x12, app.dimmer.read(0x108));
        assertEquals(20, app.dimmer.read(0x104));
    }

    @Test
    public void brightnessLimitsRebindStartScenesAndStaircase() throws Exception {
        // Scene 2 starts at 90 so that lowering the maximum has a scene to pull down.
        AppDriver app = settings("scene_2 = 90");
        SettingsActivity settings = app.settings.get();

        // a minimum above scene 1 (35) and the staircase level (30) raises both
        type(settings.findViewById(R.id.brightness_settings_min_value_slider), 40);
        assertEquals(40, value(settings, R.id.scenarios_setting_1));
        assertEquals(40, value(settings, R.id.staircase_light_range_slider));

        // the maximum cannot go below 75; it lowers start (80), scene 2 (90) and permanent on (100)
        type(settings.findViewById(R.id.brightness_settings_max_value_slider), 50);
        // The typed 50 is raised to the slider's floor of 75. Start (80) and scene 2 (90) follow
        // it down to 75.
        assertEquals(75, value(settings, R.id.brightness_settings_max_value_slider));
        assertEquals(75, value(settings, R.id.brightness_settings_start_value_slider));
        assertEquals(75, value(settings, R.id.scenarios_setting_2));

        // the start cannot go below the minimum
        type(settings.findViewById(R.id.brightness_settings_start_value_slider), 20);
        // The typed 20 is raised to the minimum of 40, so the start brightness ends at 40 rather
        // than keeping 75.
        assertEquals(40, value(settings, R.id.brightness_settings_start_value_slider));

        assertEquals(string(R.string.dialog_write_success), app.write());
        // Bytes written: 0x105 minimum 40, 0x107 maximum 75, 0x106 start 40, 0x104 permanent on 75
        // (was 100), 0x109 and 0x10A scenes 40 and 75, and 0x113 staircase level 40.
        assertEquals(40, app.dimmer.read(0x105));
        assertEquals(75, app.dimmer.read(0x107));
        assertEquals(40, app.dimmer.read(0x106));
        assertEquals(75, app.dimmer.read(0x104));
        assertEquals(40, app.dimmer.read(0x109));
        assertEquals(75, app.dimmer.read(0x10A));
        assertEquals(40, app.dimmer.read(0x113));
    }

    @Test
    public void scenesAreWrittenWithinMinimumAndMaximum() throws Exception {
        AppDriver app = settings();
        SettingsActivity settings = app.settings.get();

        // scene 1 dragged to the middle of its bar, scene 2 typed
        View bar = settings.findViewById(R.id.scenarios_setting_1).findViewById(R.id.valueBar);
        float middle = bar.getWidth() / 2.0f;
        // The drag runs from x = 1 to the middle of the bar. The obtain arguments are down time,
        // event time, action, x, y and meta state, and the halfway point maps to 50.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, middle, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, middle, 5, 0));
        assertEquals(50, value(settings, R.id.scenarios_setting_1));
        type(settings.findViewById(R.id.scenarios_setting_2), 5);
        // The typed 5 is raised to 10, the lowest value this scene slider accepts here.
        assertEquals(10, value(settings, R.id.scenarios_setting_2));

        assertEquals(string(R.string.dialog_write_success), app.write());
        assertEquals(50, app.dimmer.read(0x109));
        assertEquals(10, app.dimmer.read(0x10A));
    }

    @Test
    public void snoozeAndWakeUpTimersAreWritten() throws Exception {
        AppDriver app = settings();
        SettingsActivity settings = app.settings.get();
        View snooze = settings.findViewById(R.id.comfort_features_snooze_timer);
        View wakeUp = settings.findViewById(R.id.comfort_features_wake_up_timer);

        // snooze 5:00 -> arrows: two minutes up, one second down (wraps to 59) -> 7:59, then switched off
        snooze.findViewById(R.id.timeoutPickerMinutesValueText).performClick();
        snooze.findViewById(R.id.timeoutPickerMinutesOverlayArrowUp).performClick();
        snooze.findViewById(R.id.timeoutPickerMinutesOverlayArrowUp).performClick();
        snooze.findViewById(R.id.timeoutPickerSecondsValueText).performClick();
        snooze.findViewById(R.id.timeoutPickerSecondsOverlayArrowDown).performClick();
        snooze.findViewById(R.id.imagecheckbox_image).performClick();
        assertEquals(View.INVISIBLE, snooze.findViewById(R.id.timeoutPickerContentLayout).getVisibility());

        // wake-up switched on, 12:30 typed
        wakeUp.findViewById(R.id.imagecheckbox_image).performClick();
        assertEquals(View.VISIBLE, wakeUp.findViewById(R.id.timeoutPickerContentLayout).getVisibility());
        typeTime(wakeUp, "12", "30");

        assertEquals(string(R.string.dialog_write_success), app.write());
        // The comfort byte keeps only bit 1 (wake-up) because snooze was switched off. The snooze
        // time 7 × 60 + 59 = 479 seconds is still written to 0x10E.
        assertEquals(0x02, app.dimmer.read(0x10B));
        assertEquals(7 * 60 + 59, word(app, 0x10E));
        // 12:30 is stored as 750 seconds, low byte first, at 0x10C.
        assertEquals(12 * 60 + 30, word(app, 0x10C));
    }

    @Test
    public void staircaseLevelTimeAndFunctionAreWritten() throws Exception {
        AppDriver app = settings();
        SettingsActivity settings = app.settings.get();

        // the level cannot exceed the start brightness (80)
        type(settings.findViewById(R.id.staircase_light_range_slider), 95);
        // The typed 95 is lowered to the start brightness of 80.
        assertEquals(80, value(settings, R.id.staircase_light_range_slider));
        typeTime(settings.findViewById(R.id.staircase_light_timeout_picker), "2", "5");
        settings.findViewById(R.id.staircase_light_radio_button_1).performClick();

        assertEquals(string(R.string.dialog_write_success), app.write());
        assertEquals(80, app.dimmer.read(0x113));
        // 2:05 becomes 125 seconds at 0x111. Radio button 1 writes 0x01 to the function byte at
        // 0x110.
        assertEquals(125, word(app, 0x111));
        assertEquals(0x01, app.dimmer.read(0x110));
    }

    @Test
    public void dimmingCurveWithStartValueAndTimeIsWritten() throws Exception {
        AppDriver app = settings();
        SettingsActivity settings = app.settings.get();
        // With the default curve the start value part is hidden. Choosing row 4, the linear curve,
        // makes it visible.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.startvalue_container).getVisibility());

        settings.findViewById(R.id.alternative_dimming_curve_selection).performClick();
        choose(selector(settings, "Dimming Curve Dialog"), 4);
        assertEquals(string(R.string.dimming_curve_linear), AppDriver.text(settings, R.id.alternative_dimming_curve_selection));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.startvalue_container).getVisibility());

        type(settings.findViewById(R.id.alternative_dimming_curve_selection_range_slider), 40);
        typeTime(settings.findViewById(R.id.testTimeoutPicker), null, "5");

        assertEquals(string(R.string.dialog_write_success), app.write());
        // The curve id goes to 0x1FC and the active flag 1 to 0x114. The 101 points follow as
        // 16-bit words from 0x130; the last point, i = 100, sits at 0x130 + 200 = 0x1F8, just
        // below the id.
        assertEquals(Curves.toInteger(Curves.LINEAR), app.dimmer.read(0x1FC));
        assertEquals(1, app.dimmer.read(0x114));
        int[] points = DimCurve.get(Curves.LINEAR);
        for (int i = 0; i <= 100; i++) {
            assertEquals("point " + i, points[i], word(app, 0x130 + 2 * i));
        }
        // Start value 40 goes to 0x115. The typed 5 seconds is stored in hundredths as 500 at
        // 0x116.
        assertEquals(40, app.dimmer.read(0x115));
        assertEquals(500, word(app, 0x116));
    }

    @Test
    public void dimmerTouchedWhileEditingKeepsTheEditsAndTheWriteActionWritesAtOnce() throws Exception {
        AppDriver app = settings();
        SettingsActivity settings = app.settings.get();
        type(settings.findViewById(R.id.scenarios_setting_1), 50);

        // in range while editing: the screen connects, but neither reads over the edit nor writes
        NfcService.discover(app.settings, app.dimmer);
        Thread.sleep(500);
        idle();
        assertNull(AppDriver.dialog(settings));
        assertTrue(app.dimmer.writtenBlocks().isEmpty());

        // the dimmer is still in range: the write action writes without a new contact
        shadowOf(settings).clickMenuItem(R.id.action_write);
        // runUntil idles the main looper in 10 ms steps for up to 10 seconds of real time, until
        // the success dialog shows.
        assertTrue(NfcService.runUntil(() -> AppDriver.dialog(settings) != null));
        assertEquals(string(R.string.dialog_write_success), AppDriver.text(AppDriver.dialog(settings), R.id.dialog_title));
        assertEquals(50, app.dimmer.read(0x109));
    }

    @Test
    public void nothingChangedWritesNothing() throws Exception {
        AppDriver app = settings(NO_START_TIME);
        byte[] before = app.dimmer.memory();

        // The returned text is the dialog's title followed by its message. Without NO_START_TIME,
        // the start time stored on opening would count as a change.
        assertEquals(string(R.string.dialog_nothing_to_write_title) + string(R.string.dialog_nothing_to_write), app.write());
        assertTrue(app.dimmer.writtenBlocks().isEmpty());
        assertArrayEquals(before, app.dimmer.memory());
    }

    @Test
    public void dimmerTakenAwayDuringTheWriteShowsAnError() throws Exception {
        AppDriver app = settings(NO_START_TIME);
        SettingsActivity settings = app.settings.get();
        type(settings.findViewById(R.id.scenarios_setting_1), 50);
        // system information, password, four sectors, block 64, the first block of the section: then it is gone
        app.dimmer.takeAwayAfter(8);

        assertEquals(string(R.string.dialog_tag_lost), app.write());
        assertEquals(Arrays.asList(64, 65), app.dimmer.writtenBlocks());
        // the handshake keeps the pending flag of the section
        assertArrayEquals(new byte[] { 1, 0, 0, 0 }, Arrays.copyOfRange(app.dimmer.memory(), 256, 260));
        // Scene 1 at 0x109 is byte 265, which lies in block 66 (265 / 4 = 66). That block was
        // never written, so the old value 35 stays.
        assertEquals(35, app.dimmer.read(0x109));
    }

    @Test
    public void blockTheDimmerRefusesShowsAnErrorAndEndsTheWrite() throws Exception {
        AppDriver app = settings(NO_START_TIME);
        SettingsActivity settings = app.settings.get();
        type(settings.findViewById(R.id.scenarios_setting_1), 50);
        // scene 1 (0x109) lies in block 66, which the chip refuses to write
        app.dimmer.lockBlock(66);

        // The refused write to block 66 is not recorded, and the write stops there: blocks 64 and
        // 65 are the only ones written, with no closing write to block 64.
        assertEquals(string(R.string.dialog_write_error), app.write());
        assertEquals(Arrays.asList(64, 65), app.dimmer.writtenBlocks());
        assertEquals(35, app.dimmer.read(0x109));
    }

    @Test
    public void failedVerificationShowsAnErrorWithoutTheFinalHandshake() throws Exception {
        AppDriver app = settings(NO_START_TIME);
        SettingsActivity settings = app.settings.get();
        type(settings.findViewById(R.id.scenarios_setting_1), 50);
        // scene 1 (0x109) lies in block 66, which keeps its old bytes
        app.dimmer.breakBlock(66);

        // Block 66 answers success but keeps its old bytes, so all of 65..71 are written yet the
        // check fails. Block 64 is not written a second time, so its pending flag 1 stays at byte
        // 256.
        assertEquals(string(R.string.dialog_write_error), app.write());
        List<Integer> expected = new ArrayList<Integer>();
        expected.add(64);
        expected.addAll(blocks(65, 71));
        assertEquals(expected, app.dimmer.writtenBlocks());
        assertArrayEquals(new byte[] { 1, 0, 0, 0 }, Arrays.copyOfRange(app.dimmer.memory(), 256, 260));
    }
}
