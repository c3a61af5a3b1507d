/*
 * Hosts the app's preference screen, with a language choice plus sound and vibration switches,
 * backed by the preferences XML and PreferencesHelper. Clicking the language entry opens
 * LanguageChoiceDialog targeted at this fragment under REQUEST_CODE_LANGUAGE_CHOICE; its result
 * stores the code, applies it and restarts the host activity. The fragment is retained across
 * configuration changes, and onConfigurationChanged re-attaches an open language dialog to it.
 * Turning sound or vibration on plays a sample of that feedback right away.
 */
package de.norrolio.updimmer_android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;

import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.helper.LanguageHelper;
import de.norrolio.updimmer_android.helper.NotificationHelper;
import de.norrolio.updimmer_android.helper.PreferencesHelper;
import de.norrolio.updimmer_android.uiElements.LanguageChoiceDialog;

public class PreferencesFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Request code shared by showLanguageChooseDialog, onConfigurationChanged and
     * onActivityResult; a dialog result is handled only under this code.
     */
    public static final int REQUEST_CODE_LANGUAGE_CHOICE = 42;
    /**
     * Intent extra carrying the chosen language code back from the dialog.
     */
    public static final String EXTRA_SELECTED_LANGUAGE = "extra_selected_language";

    private Preference mLanguagePreference;
    private SwitchPreferenceCompat mSoundPreference;
    private SwitchPreferenceCompat mVibrationPreference;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
        // Keeps the same fragment object across configuration changes, which
        // onConfigurationChanged then assigns again as the open dialog's target.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Preference languagePreference = findPreference("preference_language");
        languagePreference.setOnPreferenceClickListener(this);

        mSoundPreference = (SwitchPreferenceCompat) findPreference("preference_sound");
        mSoundPreference.setOnPreferenceChangeListener(this);
        mVibrationPreference = (SwitchPreferenceCompat) findPreference("preference_vibration");
        mVibrationPreference.setOnPreferenceChangeListener(this);

        // If no language code is stored yet, the system's code is saved first so
        // updateDisplayedLanguage has a value to apply and show.
        if (LanguageHelper.getLanguageCodeFromSettings(getActivity()).isEmpty()) {
            PreferencesHelper.putStringPreference(getActivity(), "preference_language", LanguageHelper.getLanguageCodeFromSystem());
        }
        // Must be assigned before updateDisplayedLanguage, which sets its title.
        mLanguagePreference = findPreference("preference_language");

        updateDisplayedLanguage();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "preference_language":
                showLanguageChooseDialog();
                break;
        }
        // Returning false leaves the click to the default preference handling.
        return false;
    }

    /**
     * Shows a dialog with all supported languages
     */
    private void showLanguageChooseDialog() {
        String currentLanguage = LanguageHelper.getCurrentLanguageCode(getActivity());
        AppCompatDialogFragment dialog = LanguageChoiceDialog.newInstance(currentLanguage);
        dialog.setTargetFragment(this, REQUEST_CODE_LANGUAGE_CHOICE);
        dialog.show(getFragmentManager(), "language_choice");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // reset target fragment after configuration change
        Fragment dialogFragment = getFragmentManager().findFragmentByTag("language_choice");
        // The dialog found under the tag used in showLanguageChooseDialog gets this fragment as
        // target again, with the same request code, so its result still reaches onActivityResult.
        if (dialogFragment != null) dialogFragment.setTargetFragment(this, REQUEST_CODE_LANGUAGE_CHOICE);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the sound and vibration switches save their new value; for any other
        // key false is returned, which rejects the change.
        boolean isInvolved = true;
        switch (preference.getKey()) {
            case "preference_vibration":
                // checked change is not yet effective -> isChecked() still returns the old state
                if (!mVibrationPreference.isChecked()) NotificationHelper.longVibration(getActivity());
                break;
            case "preference_sound":
                // Same old-state rule: the sample sound plays only when the switch goes from off
                // to on.
                if (!mSoundPreference.isChecked())
                    NotificationHelper.playNotificationSound(getActivity());
                break;
            default:
                isInvolved = false;
        }
        return isInvolved;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed choice from the language dialog is handled; a cancel leaves the stored
        // language as it is.
        if (requestCode == REQUEST_CODE_LANGUAGE_CHOICE && resultCode == Activity.RESULT_OK) {
            String languageID = data.getStringExtra(EXTRA_SELECTED_LANGUAGE);
            PreferencesHelper.putStringPreference(getActivity(), "preference_language", languageID);
            updateDisplayedLanguage();

            // The current intent is taken before finish and started again without animation, so
            // the activity is recreated and its layouts are built in the new language.
            Intent intent = getActivity().getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getActivity().finish();

            getActivity().startActivity(intent);
        }
    }

    /**
     * Updates language shown in this settings
     */
    private void updateDisplayedLanguage() {
        // Applies the stored code to the app through LanguageHelper, then shows its name in the
        // title; a code without a case here, such as "pt", is still applied but labeled English.
        String prefLanguage = PreferencesHelper.getStringPreference(getActivity(), "preference_language");

        LanguageHelper.setLanguage(getActivity(), prefLanguage);

        switch (prefLanguage) {
            case "en":
                mLanguagePreference.setTitle(getString(R.string.preference_language, getString(R.string.language_english)));
                break;
            case "es":
                mLanguagePreference.setTitle(getString(R.string.preference_language, getString(R.string.language_spanish)));
                break;
            case "fr":
                mLanguagePreference.setTitle(getString(R.string.preference_language, getString(R.string.language_french)));
                break;
            case "it":
                mLanguagePreference.setTitle(getString(R.string.preference_language, getString(R.string.language_italian)));
                break;
            case "nl":
                mLanguagePreference.setTitle(getString(R.string.preference_language, getString(R.string.language_dutch)));
                break;
            case "de":
                mLanguagePreference.setTitle(getString(R.string.preference_language, getString(R.string.language_german)));
                break;
            default:
                mLanguagePreference.setTitle(getString(R.string.preference_language, getString(R.string.language_english)));
                break;
        }
    }

}
