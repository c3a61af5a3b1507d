/*
 * Stand-in for android.support.v7.preference.SwitchPreferenceCompat of the preference-v7 support
 * library, which the build cannot download. Only the members this app calls, plus what
 * PreferenceFragmentCompat needs to show and toggle it.
 */
package android.support.v7.preference;

import android.content.Context;
import android.widget.Switch;

/**
 * An on/off preference stored as boolean under its key in the default SharedPreferences. Tapping
 * its row asks the OnPreferenceChangeListener with the opposite state and stores it if accepted.
 */
public class SwitchPreferenceCompat extends Preference {
    private boolean mChecked;
    /** The switch of the shown row, null while no row shows this preference. */
    private Switch mSwitchView;

    public SwitchPreferenceCompat(Context context) {
        super(context);
    }

    /**
     * Loads the stored state; an unset key takes the default value, which is then stored.
     *
     * @param defaultValue State used when nothing is stored under the key yet.
     */
    void loadValue(boolean defaultValue) {
        if (getSharedPreferences().contains(getKey())) {
            mChecked = getSharedPreferences().getBoolean(getKey(), defaultValue);
        } else {
            setChecked(defaultValue);
        }
    }

    /** @return The current state; during onPreferenceChange still the old one. */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets and stores the state and updates the shown switch.
     */
    void setChecked(boolean checked) {
        mChecked = checked;
        getSharedPreferences().edit().putBoolean(getKey(), checked).apply();
        if (mSwitchView != null) {
            mSwitchView.setChecked(checked);
        }
    }

    void setSwitchView(Switch switchView) {
        mSwitchView = switchView;
        if (switchView != null) {
            switchView.setChecked(mChecked);
        }
    }

    @Override
    void performClick() {
        // This stub calls the click listener before toggling, while the library toggles first, so
        // there the listener sees the new state.
        super.performClick();
        boolean newValue = !mChecked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }
}
