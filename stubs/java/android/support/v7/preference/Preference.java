/*
 * Stand-in for android.support.v7.preference.Preference of the preference-v7 support library,
 * which the build cannot download. Only the members this app calls, plus what
 * PreferenceFragmentCompat needs to show and click it.
 */
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

/**
 * A single entry of a preference screen with a key and a title. Tapping its row informs the
 * OnPreferenceClickListener.
 */
public class Preference {

    /**
     * Informed when the preference's row is tapped.
     */
    public interface OnPreferenceClickListener {
        /**
         * @param preference The tapped preference.
         * @return true if the click was handled.
         */
        boolean onPreferenceClick(Preference preference);
    }

    /**
     * Asked before a preference takes a new value.
     */
    public interface OnPreferenceChangeListener {
        /**
         * @param preference The preference about to change.
         * @param newValue   The value it would take.
         * @return true to accept and store the new value, false to keep the old one.
         */
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    private final SharedPreferences mSharedPreferences;
    private String mKey;
    private CharSequence mTitle;
    private OnPreferenceClickListener mOnClickListener;
    private OnPreferenceChangeListener mOnChangeListener;
    /** The title view of the shown row, null while no row shows this preference. */
    private TextView mTitleView;

    public Preference(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** @return The app's default SharedPreferences, where values are stored under the key. */
    SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    void setKey(String key) {
        mKey = key;
    }

    /** @return The key under which this preference is found and stored. */
    public String getKey() {
        return mKey;
    }

    /**
     * Sets the title, updating the shown row at once.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    CharSequence getTitle() {
        return mTitle;
    }

    void setTitleView(TextView titleView) {
        mTitleView = titleView;
        if (titleView != null) {
            titleView.setText(mTitle);
        }
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener onPreferenceClickListener) {
        mOnClickListener = onPreferenceClickListener;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        mOnChangeListener = onPreferenceChangeListener;
    }

    /**
     * @return true if the new value may be stored: the change listener accepts it or there is none.
     */
    boolean callChangeListener(Object newValue) {
        return mOnChangeListener == null || mOnChangeListener.onPreferenceChange(this, newValue);
    }

    /**
     * Called when the preference's row is tapped. A plain preference only informs its click
     * listener; subclasses change their value.
     */
    void performClick() {
        // This stub calls the click listener even when the preference is disabled; the library
        // ignores clicks then.
        if (mOnClickListener != null) {
            mOnClickListener.onPreferenceClick(this);
        }
    }
}
