package de.norrolio.updimmer_android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helps with reading from and writing to SharedPreferences from the preference screen.
 */
public class PreferencesHelper
{
    public static final String PREFERENCE_LANGUAGE = "preference_language";
    public static final String PREFERENCE_SOUND = "preference_sound";
    public static final String PREFERENCE_VIBRATION = "preference_vibration";

    /**
     * Returns the string value of a preference key.
     *
     * @param c   Context from which to access the PreferenceManager.
     * @param key The key of the wanted content.
     * @return The corresponding value or an empty String if nothing was found.
     */
    public static String getStringPreference(Context c, String key)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // A missing key yields "" rather than null, which the language code relies on when it
        // calls isEmpty() and equals().
        return pref.getString(key, "");
    }

    /**
     * Sets a preference key to the given value.
     * @param c Context from which to access the PreferenceManager.
     * @param key The key of the wanted content.
     * @param value The String the key is set to.
     */
    public static void putStringPreference(Context c, String key, String value)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // apply() writes asynchronously, but the in-memory value is visible to the next read right
        // away.
        pref.edit().putString(key,value).apply();
    }

    /**
     * Returns the boolean value of a preference key.
     *
     * @param c - Context from which to access the PreferenceManager.
     * @param key -The key from which the content should be read.
     * @return The boolean value, false if value is undefined.
     */
    public static boolean getBooleanPreference(Context c, String key)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Missing keys default to false, which gates sound and vibration.
        return pref.getBoolean(key, false);
    }
}
