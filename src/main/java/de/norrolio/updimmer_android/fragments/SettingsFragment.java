/*
 * Base for the settings screens: inflates the given layout through the host activity, without a
 * parent view.
 */
package de.norrolio.updimmer_android.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

public class SettingsFragment extends Fragment {

    protected View initViews(int layoutID) {
        return getActivity().getLayoutInflater().inflate(layoutID, null);
    }

}
