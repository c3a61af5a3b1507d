package de.norrolio.updimmer_android.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import de.norrolio.updimmer_android.R;

import java.util.Locale;

/**
 * This class helps managing the language of the app.
 */
public class LanguageHelper
{
    public static final String CODE_DE = "de";
    public static final String CODE_EN = "en";
    public static final String CODE_ES = "es";
    public static final String CODE_FR = "fr";
    public static final String CODE_IT = "it";
    public static final String CODE_NL = "nl";

    /**
     * Returns the system phone language.
     *
     * @return 2 digit language code of the device.
     */
    public static String getLanguageCodeFromSystem()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the language selected in the preferences.
     *
     * @param c The context.
     * @return 2 digit language code of the app.
     */
    public static String getLanguageCodeFromSettings(Context c)
    {
        return PreferencesHelper.getStringPreference(c, PreferencesHelper.PREFERENCE_LANGUAGE);
    }

    /**
     * Returns the currently supported languages for the user to choose from.
     *
     * @return An array with all available languages.
     */
    public static String[] getAvailableAppLanguages(Context c)
    {
        return c.getResources().getStringArray(R.array.string_array_language);
    }

    /**
     * Returns the current language of the app.
     *
     * @param c The context.
     * @return 2 digit language code of the app.
     */
    public static String getCurrentLanguageCode(Context c)
    {
        String lang = getLanguageCodeFromSettings(c);

        // An empty setting means no language was chosen, so the device language is used.
        if (lang.isEmpty())
            lang = getLanguageCodeFromSystem();

        return lang;
    }

    /**
     * Calls all methods necessary to set the language of the app to the correct one.
     *
     * @param c             The context to alter.
     * @param languageToLoad 2 digit language code of the wished language or null, if language should be loaded from settings.
     */
    public static void setLanguage(Context c, String languageToLoad)
    {
        // null means "read from settings". An empty result from settings then makes the method
        // change nothing.
        if (languageToLoad == null)
        {
            languageToLoad = getLanguageCodeFromSettings(c);
        }

        // The requested language is compared with the resource configuration, which a
        // configuration change can reset to the device language while the default Locale stays.
        String language = c.getResources().getConfiguration().locale.getLanguage();

        // Changes only when both codes are non-empty and differ, e.g. "de" requested on an "en"
        // default.
        if (!languageToLoad.isEmpty() && !language.isEmpty() && !languageToLoad.equals(language))
        {
            Log.i("Language change", "changing language to " + languageToLoad);
            Locale locale = new Locale(languageToLoad);

            // Sets the process-wide default as well, so later getLanguageCodeFromSystem calls
            // return the app language rather than the device one.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // A fresh Configuration carries only the locale. Other fields are left at their
            // defaults in the update.
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
        }
    }

    /**
     * Load language from settings.
     *
     * @param c The context.
     */
    public static void loadLanguage(Context c)
    {
        setLanguage(c, null);
    }


    /**
     * Ensures that the app is currently in the correct locale.
     * @param c The context.
     */
    public static void ensuresCorrectLocale(Context c)
    {
        String lang = getLanguageCodeFromSettings(c);

        String configLanguage = c.getResources().getConfiguration().locale.getLanguage();

        // Compared with the resource configuration, as in setLanguage.
        if (!lang.equals(configLanguage))
        {
            setLanguage(c, lang);
        }
    }
}
