/*
 * Lets the user set the brightness of two scenes, indexes 0 and 1, with one slider each, writing
 * changes straight to DeviceData. setSlider takes the slider bounds from the device's minimum
 * brightness and maximum dim level. It runs at view creation and again whenever an
 * "action_bounds_change" broadcast arrives while the fragment is resumed, so a change of bounds
 * elsewhere is picked up by these sliders.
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

import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.uiElements.RangeSlider;

public class ScenariosFragment extends SettingsFragment {

    private RangeSlider mBrightnessScenarioOneSlider;
    private RangeSlider mBrightnessScenarioTwoSlider;

    /**
     * Receives only while registered in onResume; the action check repeats the filter's action
     * string as a guard.
     */
    private final BroadcastReceiver mBoundsChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_bounds_change")) {
                setSlider();
            }
        }
    };

    public static ScenariosFragment newInstance() {
        Bundle args = new Bundle();

        ScenariosFragment fragment = new ScenariosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setSlider uses both slider fields, so they are assigned before it runs.
     */
    @Override
    protected View initViews(int layoutID) {
        View v = super.initViews(layoutID);

        mBrightnessScenarioOneSlider = (RangeSlider) v.findViewById(R.id.scenarios_setting_1);
        mBrightnessScenarioTwoSlider = (RangeSlider) v.findViewById(R.id.scenarios_setting_2);

        mBrightnessScenarioOneSlider.setDescription(getString(R.string.scenario_brightness_setting_1_title));
        mBrightnessScenarioTwoSlider.setDescription(getString(R.string.scenario_brightness_setting_2_title));

        setSlider();

        return v;
    }

    private void setSlider() {
        int minimumBrightness;
        int maximumDimmlevel;
        int sceneOneValue;
        int sceneTwoValue;

        // One try covers all reads; any failure swaps all four values for the DeviceData defaults.
        try {
            minimumBrightness = DeviceData.getInstance().getMindestHelligkeit();
            maximumDimmlevel = DeviceData.getInstance().getMaximalDimmwert();
            sceneOneValue = DeviceData.getInstance().getSzene(0);
            sceneTwoValue = DeviceData.getInstance().getSzene(1);
        } catch (Exception e) {
            e.printStackTrace();
            minimumBrightness = DeviceData.DEFAULT_MINIMUM_BRIGHTNESS;
            maximumDimmlevel = DeviceData.DEFAULT_MAXIMUM_DIMMLEVEL;
            sceneOneValue = DeviceData.DEFAULT_SCENE_1;
            sceneTwoValue = DeviceData.DEFAULT_SCENE_2;
        }

        // Both sliders share the same bounds, from minimum brightness up to maximum dim level.
        mBrightnessScenarioOneSlider.setMinValue(minimumBrightness);
        mBrightnessScenarioOneSlider.setMaxValue(maximumDimmlevel);
        mBrightnessScenarioOneSlider.setValue(sceneOneValue);
        mBrightnessScenarioOneSlider.setOnValueChangeListener(new RangeSlider.OnValueChangeListener() {
            @Override
            public void valueChanged(float value) {
                try {
                    // Math.round gives the nearest whole level: 57.4 becomes 57 and 57.5 becomes
                    // 58.
                    DeviceData.getInstance().setActualScene(0, Math.round(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mBrightnessScenarioTwoSlider.setMinValue(minimumBrightness);
        mBrightnessScenarioTwoSlider.setMaxValue(maximumDimmlevel);
        mBrightnessScenarioTwoSlider.setValue(sceneTwoValue);
        mBrightnessScenarioTwoSlider.setOnValueChangeListener(new RangeSlider.OnValueChangeListener() {
            @Override
            public void valueChanged(float value) {
                try {
                    DeviceData.getInstance().setActualScene(1, Math.round(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; each registration pairs with the unregister in onPause,
        // since unregistering a receiver that is not registered throws IllegalArgumentException.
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
        return initViews(R.layout.fragment_scenarios);
    }
}
