package de.norrolio.updimmer_android.helper;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Helps with emitting notification sounds and vibrations
 */
public class NotificationHelper
{
    /**
     * Vibrates the phone in the given pattern.
     *
     * @param c       Context from which the activity is called. (Important for the proper
     *                vibration service)
     * @param pattern Long array describing the durations for which to turn on or off the vibrator.
     */
    private static void vibrate(Context c, long[] pattern)
    {
        Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Vibrates the phone for a second.
     *
     * @param c Context from which the activity is called. (Important for the proper
     *          vibration service)
     */
    public static void longVibration(Context c)
    {
        // The pattern alternates off and on durations in ms: wait 0 ms, then vibrate 1000 ms.
        long[] pattern = {
                0,  // Start immediately
                1000,
        };

        vibrate(c, pattern);
    }

    /**
     * Vibrates the phone for a second if vibration is enabled in the preferences.
     *
     * @param c Context from which the activity is called. (Important for the proper
     *          vibration service)
     */
    public static void vibrate(Context c)
    {
        try
        {
            // An unset preference reads as false, so vibration is off until the user enables it.
            if (PreferencesHelper.getBooleanPreference(c, PreferencesHelper.PREFERENCE_VIBRATION))
            {
                longVibration(c);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Plays the default notification sound once if sound is enabled in the preferences.
     *
     * @param c Used to access the SystemService.
     */
    public static void playSound(Context c)
    {
        try
        {
            // Like vibration, sound is off unless the preference was set to true.
            if (PreferencesHelper.getBooleanPreference(c, PreferencesHelper.PREFERENCE_SOUND))
            {
                playNotificationSound(c);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Vibrates and plays the default notification sound.
     *
     * @param c Used to access the SystemService.
     * @see #vibrate(Context)
     * @see #playSound(Context)
     */
    public static void vibrateAndPlaySound(Context c)
    {
        vibrate(c);
        playSound(c);
    }

    /**
     * Although declared to throw NullPointerException, any exception, including a null Ringtone
     * from getRingtone, is caught and printed here.
     */
    public static void playNotificationSound(Context c) throws NullPointerException
    {
        try
        {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(c, notification);
            r.play();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
