/*
 * Stand-in for android.support.v7.preference.PreferenceFragmentCompat of the preference-v7 support
 * library, which the build cannot download. It extends r7's Fragment, reads a preferences XML
 * itself and shows the entries as a plain scrolling list built in code. Only the members this app
 * calls, plus what the framework needs to run them.
 */
package android.support.v7.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing a list of preferences. Subclasses add them in onCreatePreferences with
 * addPreferencesFromResource. Switch values are stored in the default SharedPreferences.
 */
public abstract class PreferenceFragmentCompat extends Fragment {
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /** The preferences in the order of the XML; kept while the instance is retained. */
    private final List<Preference> mPreferences = new ArrayList<Preference>();

    /**
     * Called from onCreate to add the preferences.
     *
     * @param savedInstanceState The saved state, if any.
     * @param rootKey            Key of a nested screen to show; always null here (no nested screens).
     */
    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePreferences(savedInstanceState, null);
    }

    /**
     * Reads the preferences of an XML resource (root PreferenceScreen, entries Preference and
     * SwitchPreferenceCompat with android:key, android:title and android:defaultValue) and adds
     * them to the list.
     *
     * @param preferencesResId The XML resource, for example R.xml.preferences.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        Context context = getActivity();
        XmlResourceParser parser = getResources().getXml(preferencesResId);
        try {
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // Tags may carry the package, for example android.support.v7.preference.Preference.
                    String tag = parser.getName();
                    String simpleName = tag.substring(tag.lastIndexOf('.') + 1);
                    // Other tags, such as PreferenceCategory, are skipped silently in this stub,
                    // while the library inflates them and throws for an unknown class.
                    if (simpleName.equals("Preference")) {
                        Preference preference = new Preference(context);
                        readCommonAttributes(parser, preference);
                        mPreferences.add(preference);
                    } else if (simpleName.equals("SwitchPreferenceCompat")) {
                        SwitchPreferenceCompat preference = new SwitchPreferenceCompat(context);
                        readCommonAttributes(parser, preference);
                        preference.loadValue(parser.getAttributeBooleanValue(ANDROID_NAMESPACE, "defaultValue", false));
                        mPreferences.add(preference);
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException("Cannot read preferences resource " + preferencesResId, e);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read preferences resource " + preferencesResId, e);
        } finally {
            parser.close();
        }
    }

    private void readCommonAttributes(XmlResourceParser parser, Preference preference) {
        preference.setKey(readString(parser, "key"));
        preference.setTitle(readString(parser, "title"));
    }

    /**
     * @return The attribute of the android namespace as text: a string resource's value or the
     * literal text, null if it is missing.
     */
    private String readString(XmlResourceParser parser, String attributeName) {
        int resId = parser.getAttributeResourceValue(ANDROID_NAMESPACE, attributeName, 0);
        if (resId != 0) {
            return getResources().getString(resId);
        }
        return parser.getAttributeValue(ANDROID_NAMESPACE, attributeName);
    }

    /**
     * @param key The key of the wanted preference.
     * @return The preference with that key, or null if there is none.
     */
    public Preference findPreference(CharSequence key) {
        for (Preference preference : mPreferences) {
            if (preference.getKey() != null && preference.getKey().contentEquals(key)) {
                return preference;
            }
        }
        return null;
    }

    /**
     * Builds the list: one row per preference with its title and, for switch preferences, a
     * switch showing the stored state. The whole row is the click target.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        float density = getResources().getDisplayMetrics().density;
        int paddingHorizontal = Math.round(16 * density);
        int paddingVertical = Math.round(12 * density);
        int minRowHeight = Math.round(56 * density);
        // Touch feedback of the theme for the rows.
        TypedValue pressedBackground = new TypedValue();

        ScrollView scrollView = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        for (final Preference preference : mPreferences) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(minRowHeight);
            row.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, pressedBackground, true)) {
                row.setBackgroundResource(pressedBackground.resourceId);
            }

            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            preference.setTitleView(title);

            if (preference instanceof SwitchPreferenceCompat) {
                // The switch only shows the state; taps on it go to the row.
                Switch switchView = new Switch(context);
                switchView.setClickable(false);
                switchView.setFocusable(false);
                row.addView(switchView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ((SwitchPreferenceCompat) preference).setSwitchView(switchView);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preference.performClick();
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The rows are gone; a retained instance builds new ones in the next onCreateView.
        for (Preference preference : mPreferences) {
            preference.setTitleView(null);
            if (preference instanceof SwitchPreferenceCompat) {
                ((SwitchPreferenceCompat) preference).setSwitchView(null);
            }
        }
    }
}
