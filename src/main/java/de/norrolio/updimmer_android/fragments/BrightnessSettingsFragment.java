/*
 * Shows sliders for the dimmer's minimum, maximum, start and permanent-on brightness, loads them
 * from the shared DeviceData singleton and writes each one back as it moves. The operating mode,
 * read once when the view is built, decides which sliders appear. In permanent-on mode the
 * permanent-on slider shows and the maximum and start sliders are hidden; every other mode does
 * the reverse, and the minimum slider always shows. The sliders are linked through their bounds:
 * moving minimum or maximum changes the range of the start and permanent-on sliders. Changes to
 * minimum, maximum and start also send an action_bounds_change broadcast.
 */
package de.norrolio.updimmer_android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.nfclib.NfcCommunication.OperatingMode;
import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.uiElements.RangeSlider;

public class BrightnessSettingsFragment extends SettingsFragment {

    /**
     * Kept as fields because the minimum and maximum listeners change the bounds of these two
     * sliders.
     */
    private RangeSlider mPermOnSlider;
    private RangeSlider mStartBrightnessSlider;


    /**
     * Creates the fragment with an empty argument bundle, since it needs no parameters.
     */
    public static BrightnessSettingsFragment newInstance(){
        Bundle arguments = new Bundle();
        BrightnessSettingsFragment fragment = new BrightnessSettingsFragment();
        fragment.setArguments(arguments);
        return  fragment;
    }

    @Override
    protected View initViews(int layoutID) {
        // The sliders below are looked up in the view returned by the base class's initViews.
        View v = super.initViews(layoutID);

        final RangeSlider mMinBrightnessSlider = (RangeSlider)v.findViewById(R.id.brightness_settings_min_value_slider);
        final RangeSlider mMaxBrightnessSlider = (RangeSlider)v.findViewById(R.id.brightness_settings_max_value_slider);
        mStartBrightnessSlider = (RangeSlider)v.findViewById(R.id.brightness_settings_start_value_slider);
        mPermOnSlider = (RangeSlider)v.findViewById(R.id.brightness_settings_perm_on_slider);

        mMinBrightnessSlider.setDescription(getString(R.string.brightness_setting_min));
        mMaxBrightnessSlider.setDescription(getString(R.string.brightness_setting_max));
        mStartBrightnessSlider.setDescription(getString(R.string.brightness_setting_start));
        mPermOnSlider.setDescription(getString(R.string.light_mode_permon_title));

        // The mode is read only here, so a mode changed elsewhere is not shown until the view is
        // built again.
        OperatingMode operatingMode = DeviceData.getInstance().getOperatingMode();

        if(operatingMode == OperatingMode.PERM_ON)
        {
            // Brightness settings in PermOn mode
            mMaxBrightnessSlider.setVisibility(View.GONE);
            mStartBrightnessSlider.setVisibility(View.GONE);
            mPermOnSlider.setVisibility(View.VISIBLE);
        }
        else
        {
            // Brightness settings in all other modes
            mMaxBrightnessSlider.setVisibility(View.VISIBLE);
            mStartBrightnessSlider.setVisibility(View.VISIBLE);
            mPermOnSlider.setVisibility(View.GONE);
        }

        int minDimmLevel;
        int maxDimmLevel;
        int startDimmLevel;
        int permOnDimmlevel;
        // If any getter throws, all four values fall back to defaults, including values already
        // read before the failure.
        try {
            minDimmLevel = DeviceData.getInstance().getMindestHelligkeit();
            maxDimmLevel = DeviceData.getInstance().getMaximalDimmwert();
            startDimmLevel = DeviceData.getInstance().getInitialBrightness();
            permOnDimmlevel = DeviceData.getInstance().getWertFixPermanentEin();
       }
        catch(Exception ex){
            ex.printStackTrace();
            minDimmLevel = DeviceData.DEFAULT_MINIMUM_BRIGHTNESS;
            maxDimmLevel = DeviceData.DEFAULT_MAXIMUM_DIMMLEVEL;
            startDimmLevel = DeviceData.DEFAULT_INITIAL_BRIGHTNESS;
            permOnDimmlevel = DeviceData.DEFAULT_PERMANENT_ON;
        }

        // The maximum slider gets only a lower bound here and the minimum slider a fixed range.
        // The start slider is bounded by the current minimum and maximum, so a minimum of 10 and a
        // maximum of 80 allow start values from 10 to 80.
        mMaxBrightnessSlider.setMinValue(DeviceData.DEFAULT_MAXIMUM_DIMMLEVEL_MIN_VALUE);
        mMinBrightnessSlider.setMinValue(DeviceData.DEFAULT_MINIMUM_BRIGHTNESS_MIN_VALUE);
        mMinBrightnessSlider.setMaxValue(DeviceData.DEFAULT_MINIMUM_BRIGHTNESS_MAX_VALUE);
        mStartBrightnessSlider.setMinValue(minDimmLevel);
        mStartBrightnessSlider.setMaxValue(maxDimmLevel);
        mMinBrightnessSlider.setValue(minDimmLevel);
        mMaxBrightnessSlider.setValue(maxDimmLevel);
        mStartBrightnessSlider.setValue(startDimmLevel);

        // The lower bound of the permanent-on slider is the larger of the minimum brightness and
        // DEFAULT_PERMANENT_ON_MIN. Its upper bound is set only when the maximum slider moves.
        if(minDimmLevel >= DeviceData.DEFAULT_PERMANENT_ON_MIN) {
            mPermOnSlider.setMinValue(minDimmLevel);
        } else{
            mPermOnSlider.setMinValue(DeviceData.DEFAULT_PERMANENT_ON_MIN);
        }

        mPermOnSlider.setValue(permOnDimmlevel);

        mMinBrightnessSlider.setOnValueChangeListener(new RangeSlider.OnValueChangeListener(){
            @Override
            public void valueChanged(float value) {
                // The start value is read before its lower bound moves and is set again
                // afterwards, so the slider gets back its previous value under the new bound.
                int castedValue = (int)value;
                int brightValue = mStartBrightnessSlider.getValue();
                mStartBrightnessSlider.setMinValue(castedValue);
                mStartBrightnessSlider.setValue(brightValue);

                // Same rule as in the initial setup: the permanent-on lower bound never goes below
                // DEFAULT_PERMANENT_ON_MIN.
                if(castedValue >= DeviceData.DEFAULT_PERMANENT_ON_MIN) {
                    mPermOnSlider.setMinValue(castedValue);
                }else{
                    mPermOnSlider.setMinValue(DeviceData.DEFAULT_PERMANENT_ON_MIN);
                }

                // The broadcast is sent only if the setter does not throw. A failure is printed,
                // and the slider keeps its new position.
                try {
                    DeviceData.getInstance().setMinimumBrightness(castedValue);

                    Intent boundsChangeIntent = new Intent("action_bounds_change");
                    getActivity().sendBroadcast(boundsChangeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mMaxBrightnessSlider.setOnValueChangeListener(new RangeSlider.OnValueChangeListener(){
            @Override
            public void valueChanged(float value) {
                int castedValue = (int)value;
                // Works like the minimum listener but moves the upper bound of both the start
                // slider and the permanent-on slider, and gives each its previous value back
                // afterwards.
                int brightValue = mStartBrightnessSlider.getValue();
                mStartBrightnessSlider.setMaxValue(castedValue);
                mStartBrightnessSlider.setValue(brightValue);

                int permOnValue = mPermOnSlider.getValue();
                mPermOnSlider.setMaxValue(castedValue);
                mPermOnSlider.setValue(permOnValue);
                 try {
                    DeviceData.getInstance().setMaximumDimmLevel(castedValue);

                     Intent boundsChangeIntent = new Intent("action_bounds_change");
                     getActivity().sendBroadcast(boundsChangeIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPermOnSlider.setOnValueChangeListener(new RangeSlider.OnValueChangeListener(){
            @Override
            public void valueChanged(float value) {
                try {
                    // The float from the slider is truncated to an int, so 42.7 is stored as 42.
                    DeviceData.getInstance().setFixPermanentOn((int)value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mStartBrightnessSlider.setOnValueChangeListener(new RangeSlider.OnValueChangeListener(){
            @Override
            public void valueChanged(float value) {
                try {
                    DeviceData.getInstance().setInitialBrightness((int)value);

                    Intent boundsChangeIntent = new Intent("action_bounds_change");
                    getActivity().sendBroadcast(boundsChangeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return v;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view through initViews and does not use the inflater or container passed in.
        return initViews(R.layout.fragment_brightness_settings);
    }
}
