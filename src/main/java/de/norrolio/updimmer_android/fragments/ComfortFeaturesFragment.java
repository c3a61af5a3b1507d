/*
 * Shows two timers, snooze and wake-up, each with an on/off state and a duration. Both are loaded
 * from the DeviceData singleton when the view is built and written back through listeners when the
 * user changes them. DeviceData holds durations as whole seconds, and the pickers show them as
 * minutes plus seconds.
 */
package de.norrolio.updimmer_android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.uiElements.TimeoutPicker;

public class ComfortFeaturesFragment extends SettingsFragment {

    public static ComfortFeaturesFragment newInstance()
    {
        Bundle arguments = new Bundle();
        ComfortFeaturesFragment fragment = new ComfortFeaturesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View initViews(int layoutID) {
        View v = super.initViews(layoutID);

        final TimeoutPicker mSnoozeTimer = (TimeoutPicker) v.findViewById(R.id.comfort_features_snooze_timer);
        final TimeoutPicker mWakeupTimer = (TimeoutPicker) v.findViewById(R.id.comfort_features_wake_up_timer);

        mSnoozeTimer.setDescription(getString(R.string.comfort_features_snooze_timer_title));
        mWakeupTimer.setDescription(getString(R.string.comfort_features_wakeup_timer_title));

        int sleeping;
        int wakeup;
        int snoozeTime;
        int wakeupTime;
        // If any getter throws, all four values fall back to their defaults.
        try {
            sleeping = DeviceData.getInstance().getSchlummerFunktion();
            wakeup = DeviceData.getInstance().getAufweckFunktion();
            snoozeTime = DeviceData.getInstance().getSchlummerzeit();
            wakeupTime = DeviceData.getInstance().getAufweckzeit();
        } catch (Exception e) {
            e.printStackTrace();

            sleeping = DeviceData.DEFAULT_SLEEPING_FUNCTION;
            wakeup = DeviceData.DEFAULT_WAKEUP_FUNCTION;
            snoozeTime = DeviceData.DEFAULT_SLEEPING_TIME;
            wakeupTime = DeviceData.DEFAULT_WAKEUP_TIME;
        }

        // Only the value 1 turns the function on; 0 and any other value count as off.
        boolean sleeping_active;
        if(sleeping == 0)
            sleeping_active = false;
        else if(sleeping == 1)
            sleeping_active = true;
        else
            sleeping_active = false;

        boolean wakeup_active;
        if(wakeup == 0)
            wakeup_active = false;
        else if(wakeup == 1)
            wakeup_active = true;
        else
            wakeup_active = false;

        mSnoozeTimer.setActive(sleeping_active);
        mWakeupTimer.setActive(wakeup_active);

        // Splits seconds for display, so 125 becomes 2 minutes and 5 seconds.
        mSnoozeTimer.setMinutes(snoozeTime / 60);
        mSnoozeTimer.setSeconds(snoozeTime % 60);
        mWakeupTimer.setMinutes(wakeupTime / 60);
        mWakeupTimer.setSeconds(wakeupTime % 60);

        // Each listener writes straight to DeviceData with no broadcast, and the on/off state is
        // stored as 1 or 0.
        mSnoozeTimer.setOnChangeListener(new TimeoutPicker.OnChangeListener() {
            @Override
            public void stateChanged(boolean active) {
                DeviceData.getInstance().setSleepingFunction((active)?(1):(0));
            }

            @Override
            public void timeChanged(int minutes, int seconds) {
                // Joins the parts back into seconds, so 2 minutes and 5 seconds gives 125.
                int switchOffTime = minutes * 60 + seconds;
                DeviceData.getInstance().setActualSchlummerzeit(switchOffTime);
            }
        });

        mWakeupTimer.setOnChangeListener(new TimeoutPicker.OnChangeListener() {
            @Override
            public void stateChanged(boolean active) {
                DeviceData.getInstance().setWakeUpFunction((active)?(1):(0));
            }

            @Override
            public void timeChanged(int minutes, int seconds) {
                // Same conversion as the snooze timer, stored as the wake-up time.
                int switchOffTime = minutes * 60 + seconds;
                DeviceData.getInstance().setWakeUpTime(switchOffTime);
            }
        });

        return v;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initViews(R.layout.fragment_comfort_features);
    }
}
