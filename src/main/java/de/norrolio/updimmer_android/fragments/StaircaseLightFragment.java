/*
 * Edits the staircase light settings: a dim level slider, a timeout in minutes and seconds, and a
 * choice between two functions, all read from and written to DeviceData. setData loads the values,
 * falling back to DeviceData defaults if any read throws, sets the controls and attaches listeners
 * that write each change back. It runs at view creation and again on each "action_bounds_change"
 * broadcast received while the fragment is resumed, which re-reads the slider bounds.
 */
package de.norrolio.updimmer_android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.uiElements.RangeSlider;
import de.norrolio.updimmer_android.uiElements.TimeoutPicker;

public class StaircaseLightFragment extends SettingsFragment {

    private TimeoutPicker mDimmTimeout;
    private RangeSlider mDimmSlider;

    private RadioGroup mRadioGroup;
    private RadioButton mStairlightFunction2RadioButton;
    private RadioButton mStairlightFunction1RadioButton;

    private final BroadcastReceiver mBoundsChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_bounds_change")) {
                setData();
            }
        }
    };

    public static StaircaseLightFragment newInstance() {
        Bundle args = new Bundle();

        StaircaseLightFragment fragment = new StaircaseLightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(int layoutID) {
        View v = super.initViews(layoutID);
        mDimmSlider = (RangeSlider) v.findViewById(R.id.staircase_light_range_slider);
        mDimmTimeout = (TimeoutPicker) v.findViewById(R.id.staircase_light_timeout_picker);

        mRadioGroup = (RadioGroup) v.findViewById(R.id.staircase_light_radio_group);
        mStairlightFunction1RadioButton = (RadioButton) v.findViewById(R.id.staircase_light_radio_button_1);
        mStairlightFunction2RadioButton = (RadioButton) v.findViewById(R.id.staircase_light_radio_button_2);

        mDimmSlider.setDescription(getString(R.string.staircase_slider_title));
        mDimmTimeout.setDescription(getString(R.string.staircase_timer_title));

        // setData uses every control looked up above, so it must run after them.
        setData();

        return v;
    }

    private void setData() {
        int minimumBrightness;
        int initialBrightness;
        int staircaseDimmLevel;
        int staircaseTime;
        int staircaseFunction;

        // All five reads share one try, so any failure replaces every value with its DeviceData
        // default.
        try {
            minimumBrightness = DeviceData.getInstance().getMindestHelligkeit();
            initialBrightness = DeviceData.getInstance().getInitialBrightness();
            staircaseDimmLevel = DeviceData.getInstance().getStairsDownDimmLevel();
            staircaseTime = DeviceData.getInstance().getTreppenlichtZeit();
            staircaseFunction = DeviceData.getInstance().getTreppenlichtFunktion();
        } catch (Exception e) {
            e.printStackTrace();
            minimumBrightness = DeviceData.DEFAULT_MINIMUM_BRIGHTNESS;
            initialBrightness = DeviceData.DEFAULT_INITIAL_BRIGHTNESS;
            staircaseDimmLevel = DeviceData.DEFAULT_STAIRCASE_DIMMLEVEL;
            staircaseTime = DeviceData.DEFAULT_STAIRCASE_TIME;
            staircaseFunction = DeviceData.DEFAULT_STAIRCASE_FUNCTION;
        }

        // The slider runs from the minimum brightness up to the initial brightness, not to the
        // maximum dim level that the scene sliders use.
        mDimmSlider.setMinValue(minimumBrightness);
        mDimmSlider.setMaxValue(initialBrightness);
        mDimmSlider.setValue(staircaseDimmLevel);

        mDimmSlider.setOnValueChangeListener(new RangeSlider.OnValueChangeListener() {
            @Override
            public void valueChanged(float value) {
                try {
                    DeviceData.getInstance().setStairsDownDimmLevel(Math.round(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The stored time is in seconds: 150 is shown as 2 minutes and 30 seconds.
        mDimmTimeout.setMinutes(staircaseTime / 60);
        mDimmTimeout.setSeconds(staircaseTime % 60);

        mDimmTimeout.shouldDisplayCheckbox(false, true);
        mDimmTimeout.setOnChangeListener(new TimeoutPicker.OnChangeListener() {
            @Override
            public void stateChanged(boolean state) {
                // currently not needed
            }

            @Override
            public void timeChanged(int minutes, int seconds) {
                // Recombines to seconds: 2 minutes 30 seconds gives 2*60+30 = 150, the same unit
                // setData reads.
                int time = (minutes * 60) + seconds;

                DeviceData.getInstance().setActualTreppenlichtZeit(time);
            }
        });

        // Function 1 checks the first button and 0 the second; any other value leaves both buttons
        // as they were.
        switch (staircaseFunction) {
            case 1:
                mStairlightFunction1RadioButton.setChecked(true);
                mStairlightFunction2RadioButton.setChecked(false);
                break;
            case 0:
                mStairlightFunction1RadioButton.setChecked(false);
                mStairlightFunction2RadioButton.setChecked(true);
                break;
        }

        // Attached after the initial checks; it writes back 1 or 0 for the matching button, and a
        // checkedId of neither button, such as -1 when the group is cleared, writes nothing.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.staircase_light_radio_button_1:
                        DeviceData.getInstance().setActualTreppenlichtFunktion(1);
                        break;
                    case R.id.staircase_light_radio_button_2:
                        DeviceData.getInstance().setActualTreppenlichtFunktion(0);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same pairing as in ScenariosFragment: registered on resume and removed on pause.
        getActivity().registerReceiver(mBoundsChangeListener, new IntentFilter("action_bounds_change"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mBoundsChangeListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initViews(R.layout.fragment_staircase_light);
    }

}
