package de.norrolio.updimmer_android;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.norrolio.updimmer_android.helper.LanguageHelper;

import dimmersim.NfcService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app preferences, reached from the start screen's toolbar menu: the language choice and the sound and
 * vibration switches.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** The phone's language; the app changes the process-wide default when another one is chosen. */
    private static final Locale PHONE = Locale.getDefault();

    /** The rows of the preferences screen, in the order of res/xml/preferences.xml. */
    private static final int LANGUAGE = 0;
    /**
     * Indexes of the rows, as counted by row().
     */
    private static final int SOUND = 1;
    private static final int VIBRATION = 2;

    /** NotificationHelper.longVibration: start at once, vibrate a second. */
    private static final long[] LONG_VIBRATION = {0, 1000};

    /**
     * Kept in a field so that closePreferences and the restart can tear down whichever screen is
     * current.
     */
    private ActivityController<PreferencesActivity> preferences;

    @After
    public void resetLocale() {
        // Choosing German changes the process-wide default; without restoring it, later tests
        // would see German text.
        Locale.setDefault(PHONE);
    }

    /** Chooses the preferences in the start screen's toolbar menu and lets them start, as Android would. */
    private PreferencesActivity openPreferences(AppDriver app) {
        shadowOf(app.main.get()).clickMenuItem(R.id.action_preferences);
        app.main.pause();
        preferences = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(app.main.get()).getNextStartedActivity()).setup();
        return preferences.get();
    }

    /** Taps the toolbar's back arrow; the start screen comes back to the front. */
    private void closePreferences(AppDriver app) {
        // android.R.id.home is the toolbar's back arrow.
        shadowOf(preferences.get()).clickMenuItem(android.R.id.home);
        assertTrue(preferences.get().isFinishing());
        // The start screen is resumed before the finished preferences screen is destroyed, the
        // order Android uses.
        app.main.resume();
        preferences.pause().stop().destroy();
        // Runs the work posted to the main thread by these steps before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the preferences screen: the title and, for a switch, the switch. */
    private static ViewGroup row(FragmentActivity activity, int index) {
        View view = activity.findViewById(R.id.preferences_container);
        // The list sits inside nested groups; the first LinearLayout going down holds the rows in
        // order.
        while (!(view instanceof LinearLayout)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (ViewGroup) ((ViewGroup) view).getChildAt(index);
    }

    private static String title(FragmentActivity activity, int index) {
        // Child 0 of a row is its title.
        return ((TextView) row(activity, index).getChildAt(0)).getText().toString();
    }

    @Test
    public void chosenLanguageShowsOnThePreferencesStartAndSettingsScreens() throws Exception {
        AppDriver app = new AppDriver();
        PreferencesActivity activity = openPreferences(app);
        // The phone's language is expected to be English here.
        assertEquals("Language: English", title(activity, LANGUAGE));

        row(activity, LANGUAGE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("language_choice")).getDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        // Looks German up in the language array, so a new order of the array does not break the
        // test.
        int german = Arrays.asList(activity.getResources().getStringArray(R.array.string_array_language)).indexOf(LanguageHelper.CODE_DE);
        list.performItemClick(list.getChildAt(german), german, german);
        // the list lays out and redraws its rows before OK is pressed
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.dialog_button_ok).performClick();

        // the preferences screen restarts itself
        assertTrue(activity.isFinishing());
        // Built from the intent the finishing screen started, before the old controller is torn
        // down.
        ActivityController<PreferencesActivity> restarted = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(activity).getNextStartedActivity());
        preferences.pause().stop().destroy();
        preferences = restarted.setup();
        assertEquals("Sprache: Deutsch", title(preferences.get(), LANGUAGE));

        closePreferences(app);
        String holdPhone = "Halten Sie die Rückseite Ihres Telefons an den Dimmer, um seine Einstellungen zu lesen.";
        assertEquals(holdPhone, AppDriver.text(app.main.get(), R.id.main_hold_text));

        // turning the phone hands the start screen the phone's configuration, in the phone's language
        Configuration turned = new Configuration(app.main.get().getResources().getConfiguration());
        // The configuration handed in asks for the phone's language; the screen has to stay German
        // all the same.
        turned.setLocale(PHONE);
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.main.configurationChange(turned);
        assertEquals(holdPhone, AppDriver.text(app.main.get(), R.id.main_hold_text));

        // a new start of the app: the process begins in the phone's language, the choice is stored
        Locale.setDefault(PHONE);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Configuration phone = new Configuration(resources.getConfiguration());
        phone.setLocale(PHONE);
        // The resources are also switched back, not only the default Locale.
        resources.updateConfiguration(phone, resources.getDisplayMetrics());
        AppDriver again = new AppDriver();
        assertEquals(holdPhone, AppDriver.text(again.main.get(), R.id.main_hold_text));
        again.read();
        SettingsActivity settings = again.openSettings();
        View slider = settings.findViewById(R.id.brightness_settings_min_value_slider);
        // The choice reaches the settings screen as well.
        assertEquals("Minimale Helligkeit", ((TextView) slider.findViewById(R.id.rangeSliderDescriptionText)).getText().toString());
    }

    @Test
    public void switchingSoundOrVibrationOnGivesASampleAndTheReadFollowsTheSetting() throws Exception {
        AppDriver app = new AppDriver();
        List<MediaPlayer> sounds = phoneWithNotificationSound();
        Vibrator vibrator = app.main.get().getSystemService(Vibrator.class);
        // The app stores both switches in the default shared preferences under these keys.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app.main.get());

        // both off (the default): the read is silent
        app.read();
        // A null pattern means no vibration since the last reset.
        assertNull(shadowOf(vibrator).getPattern());
        assertTrue(sounds.isEmpty());

        PreferencesActivity activity = openPreferences(app);
        row(activity, VIBRATION).performClick();
        // Switching vibration on vibrates a sample at once: no delay, one second.
        assertArrayEquals(LONG_VIBRATION, shadowOf(vibrator).getPattern());
        // The default false means only a stored true passes.
        assertTrue(stored.getBoolean("preference_vibration", false));
        row(activity, SOUND).performClick();
        assertPlayedOnce(sounds);
        assertTrue(stored.getBoolean("preference_sound", false));
        closePreferences(app);

        // both on: the read vibrates and plays the sound
        ShadowVibrator.reset();
        sounds.clear();
        NfcService.discover(app.main, app.dimmer);
        // The read runs on the app's threads; waits until the vibration has happened.
        assertTrue(NfcService.runUntil(() -> shadowOf(vibrator).getPattern() != null));
        assertArrayEquals(LONG_VIBRATION, shadowOf(vibrator).getPattern());
        assertPlayedOnce(sounds);

        // switching off gives no sample
        activity = openPreferences(app);
        ShadowVibrator.reset();
        sounds.clear();
        row(activity, VIBRATION).performClick();
        row(activity, SOUND).performClick();
        assertNull(shadowOf(vibrator).getPattern());
        assertTrue(sounds.isEmpty());
        // The default true means only a stored false passes, not a missing key.
        assertFalse(stored.getBoolean("preference_vibration", true));
        assertFalse(stored.getBoolean("preference_sound", true));
    }

    /**
     * Turns the phone's notification volume up and gives it a default notification sound.
     *
     * @return the players the app creates from now on
     */
    private static List<MediaPlayer> phoneWithNotificationSound() {
        Context context = RuntimeEnvironment.getApplication();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // ShadowMediaPlayer needs MediaInfo registered for a data source before a player can use
        // it: 500 ms long, no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every player made from now on is added, so callers clear the list between steps.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    private static void assertPlayedOnce(List<MediaPlayer> sounds) {
        assertEquals(1, sounds.size());
        // One player, started: the sound is played once.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sounds.get(0)).getState());
    }
}
