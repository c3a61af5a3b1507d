/*
 * Shows and edits the device's alternative dimming curve and the optional start value that goes
 * with it, reading from and writing to the shared DeviceData singleton. initViews loads the stored
 * curve, start value and start duration, falling back to DeviceData defaults if any read throws,
 * and then wires the controls. Tapping the curve text opens DimmingCurveSelectorDialog with this
 * fragment as target under request code 1, and onActivityResult shows and stores the chosen curve.
 * setActiveDimmCurve, showCustomSettings and stateChanged form one chain: the curve decides
 * whether the checkbox is visible, and the checkbox decides whether the start value controls show
 * and whether a nonzero duration is written.
 */
package de.norrolio.updimmer_android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.norrolio.nfclib.CustomDimCurves.Curves;
import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.uiElements.DimmingCurveSelectorDialog;
import de.norrolio.updimmer_android.uiElements.ImageCheckbox;
import de.norrolio.updimmer_android.uiElements.RangeSlider;
import de.norrolio.updimmer_android.uiElements.TimeoutPicker;

public class DimmingCurveFragment extends SettingsFragment implements ImageCheckbox.OnStateChangeListener {

    /**
     * Intent extra key under which the selector dialog returns the chosen curve's integer id;
     * onActivityResult reads it.
     */
    public static final String EXTRA_CURVE_ID = "dimming_curve_name";

    private TextView mActiveDimmingCurveText;
    private ImageCheckbox mImageCheckbox;
    private TimeoutPicker mDimmTimeout;

    private RelativeLayout mStartValueContainer;
    private RelativeLayout mStartTimeContainer;


    /**
     * Builds the fragment with an empty argument bundle; all state comes from DeviceData when the
     * view is built.
     */
    public static DimmingCurveFragment newInstance() {
        Bundle args = new Bundle();
        DimmingCurveFragment fragment = new DimmingCurveFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Converts the custom dimming curve int to the representing curve object
     *
     * @param curve int representing the dimming curve
     * @return curve object representing the dimming curve
     */
    private static Curves fromIntegerToUsedCurve(int curve) {
        // Maps 1 to LED_A, 2 to LED_B, 3 to FAN and 4 to LINEAR; 0 and any other value, such as 7
        // or -1, fall through to STANDARD, so the result is never null.
        Curves usedCurve;

        switch (curve) {
            case 1:
                usedCurve = Curves.LED_A;
                break;
            case 2:
                usedCurve = Curves.LED_B;
                break;
            case 3:
                usedCurve = Curves.FAN;
                break;
            case 4:
                usedCurve = Curves.LINEAR;
                break;
            case 0:
            default:
                usedCurve = Curves.STANDARD;
                break;
        }

        return usedCurve;
    }

    /**
     * Converts the custom dimming curve object to a integer representing the object
     *
     * @param curve curve object representing the dimming curve
     * @return int representing the dimming curve
     */
    private static int toIntegerInUsedRange(Curves curve) {
        // Inverse of fromIntegerToUsedCurve (LED_A 1, LED_B 2, FAN 3, LINEAR 4, STANDARD 0), so a
        // round trip returns the same curve for these five values; a null argument throws
        // NullPointerException at the switch.
        int integerCurve = 0;

        switch (curve) {
            case LED_A:
                integerCurve = 1;
                break;
            case LED_B:
                integerCurve = 2;
                break;
            case FAN:
                integerCurve = 3;
                break;
            case LINEAR:
                integerCurve = 4;
                break;
            case STANDARD:
            default:
                integerCurve = 0;
                break;
        }

        return integerCurve;
    }


    @Override
    protected View initViews(int layoutID) {
        View v = super.initViews(layoutID);
        mActiveDimmingCurveText = (TextView) v.findViewById(R.id.alternative_dimming_curve_selection);
        mActiveDimmingCurveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int convertedCurve;
                // If reading the curve throws, the dialog opens with STANDARD's id, 0, preselected
                // instead.
                try {
                    Curves currentCurve = DeviceData.getInstance().getCustomDimCurve();
                    convertedCurve = toIntegerInUsedRange(currentCurve);
                } catch (Exception e) {
                    e.printStackTrace();
                    convertedCurve = toIntegerInUsedRange(Curves.STANDARD);
                }

                DimmingCurveSelectorDialog dialog = DimmingCurveSelectorDialog.newInstance(convertedCurve);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Request code 1 must match the case in onActivityResult, otherwise the dialog's
                // result is not handled.
                dialog.setTargetFragment(DimmingCurveFragment.this, 1);
                dialog.show(fm, "Dimming Curve Dialog");
            }
        });

        // Kept local: after setup the slider is reached only through its own change listener.
        RangeSlider mDimmSlider = (RangeSlider) v.findViewById(R.id.alternative_dimming_curve_selection_range_slider);

        mDimmTimeout = (TimeoutPicker) v.findViewById(R.id.testTimeoutPicker);
        mDimmTimeout.shouldDisplayCheckbox(false, true);

        mImageCheckbox = (ImageCheckbox) v.findViewById(R.id.alternative_dimming_curve_selection_checkbox);
        mStartValueContainer = (RelativeLayout) v.findViewById(R.id.startvalue_container);
        mStartTimeContainer = (RelativeLayout) v.findViewById(R.id.starttime_container);
        mImageCheckbox.setCaption(getResources().getString(R.string.alternative_dimming_curve_use_slider));

        int dimmingCurveActive;
        Curves customDimmingCurve;
        int dimmingCurveStart;
        int dimmingCurveTime;

        // All four reads share one try, so a failure in any of them replaces all four with the
        // DeviceData defaults, even values that were already read.
        try {
            dimmingCurveActive = DeviceData.getInstance().getEigeneDimmkurveAktiv();
            customDimmingCurve = DeviceData.getInstance().getCustomDimCurve();
            dimmingCurveStart = DeviceData.getInstance().getStartwertEigeneDimmkurve();
            dimmingCurveTime = DeviceData.getInstance().getStartwertDauer();
        } catch (Exception e) {
            e.printStackTrace();
            dimmingCurveActive = 0;
            customDimmingCurve = DeviceData.DEFAULT_DIMMING_CURVE;
            dimmingCurveStart = DeviceData.DEFAULT_DIMMING_CURVE_STARTVALUE;
            dimmingCurveTime = DeviceData.DEFAULT_DIMMING_CURVE_STARTVALUE_LENGTH;
        }


        mDimmSlider.setDescription(getString(R.string.alternative_dimming_curve_slider_title));
        mDimmSlider.setValue(dimmingCurveStart);

        mDimmTimeout.setDescription(getString(R.string.alternative_dimming_curve_time_title));
        mDimmTimeout.setSeconds(dimmingCurveTime);
        mDimmTimeout.hideMinutes();

        // A stored duration of 0 means the start value is off: the checkbox starts unchecked and
        // the picker is preset to the default length, so checking it later writes a nonzero
        // duration rather than 0.
        if (dimmingCurveTime == 0) {
            mImageCheckbox.setActive(false);
            mDimmTimeout.setSeconds(DeviceData.DEFAULT_DIMMING_CURVE_STARTVALUE_LENGTH);
        } else {
            mImageCheckbox.setActive(true);
        }
        mImageCheckbox.setOnStateChangeListener(this);


        // Only an active flag of exactly 1 shows the stored curve; any other value shows STANDARD,
        // which hides the checkbox. Because this runs through stateChanged, building the view
        // already writes the curve and the start duration back to DeviceData.
        if (dimmingCurveActive == 1) {
            setActiveDimmCurve(customDimmingCurve);
        } else {
            setActiveDimmCurve(Curves.STANDARD);
        }


        mDimmSlider.setOnValueChangeListener(new RangeSlider.OnValueChangeListener() {
            @Override
            public void valueChanged(float value) {
                try {
                    // The slider reports a float and the cast truncates, so 42.9 is stored as 42.
                    DeviceData.getInstance().setActualStartwertEigeneDimmkurve((int) value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mDimmTimeout.setOnChangeListener(new TimeoutPicker.OnChangeListener() {
            @Override
            public void stateChanged(boolean state) {
                // currently not needed
            }

            @Override
            public void timeChanged(int minutes, int seconds) {
                // Minutes are hidden on this picker, so only the seconds part is stored as the
                // duration.
                DeviceData.getInstance().setStartwertDauer(seconds);
            }
        });

        return v;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initViews(R.layout.fragment_alternative_dimming_curve);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // If the extra is missing, Curves.toInteger(STANDARD) is the fallback id that
                    // gets converted.
                    int activeId = data.getIntExtra(DimmingCurveFragment.EXTRA_CURVE_ID, Curves.toInteger(Curves.STANDARD));
                    Curves convertedCurve = fromIntegerToUsedCurve(activeId);
                    setActiveDimmCurve(convertedCurve);

                    // save selected curve
                    DeviceData.getInstance().setActualCustomDimCurve(convertedCurve);
                }
                break;
        }
    }

    /**
     * Sets a dimming curve as active dimming curve
     *
     * @param activeCurve the dimming curve to set active
     */
    private void setActiveDimmCurve(Curves activeCurve) {

        // Sets the curve label and whether the custom settings are offered; STANDARD and any
        // unlisted value hide them, every other curve shows them.
        switch (activeCurve) {
            case STANDARD:
                mActiveDimmingCurveText.setText(getString(R.string.dimming_curve_default));
                showCustomSettings(false);
                break;
            case LED_A:
                mActiveDimmingCurveText.setText(getString(R.string.dimming_curve_led_a));
                showCustomSettings(true);
                break;
            case LED_B:
                mActiveDimmingCurveText.setText(getString(R.string.dimming_curve_led_b));
                showCustomSettings(true);
                break;
            case FAN:
                mActiveDimmingCurveText.setText(getString(R.string.dimming_curve_fan));
                showCustomSettings(true);
                break;
            case LINEAR:
                mActiveDimmingCurveText.setText(getString(R.string.dimming_curve_linear));
                showCustomSettings(true);
                break;
            default:
                mActiveDimmingCurveText.setText(getString(R.string.dimming_curve_default));
                showCustomSettings(false);
                break;
        }

    }


    /**
     * Shows and hides the alternative dimming curve settings
     *
     * @param show true if settings should be shown, false if they should be hidden
     */
    private void showCustomSettings(boolean show) {
        // When shown, stateChanged follows the checkbox's current state, so an unchecked box still
        // writes a duration of 0; when hidden, the start value is switched off in every case.
        if (show) {
            mImageCheckbox.setVisibility(View.VISIBLE);
            if (mImageCheckbox.isActive()) {
                stateChanged(true);
            } else {
                stateChanged(false);
            }
        } else {
            mImageCheckbox.setVisibility(View.GONE);
            stateChanged(false);
        }
    }

    @Override
    public void stateChanged(boolean state) {
        // Re-reads the curve and writes it again through setActualCustomDimCurve on every call; if
        // the read throws, STANDARD is written instead.
        Curves customDimmingCurve; // read and rewrite current dimming curve
        try {
            customDimmingCurve = DeviceData.getInstance().getCustomDimCurve();
        } catch (Exception e) {
            e.printStackTrace();
            customDimmingCurve = Curves.STANDARD;
        }

        DeviceData.getInstance().setActualCustomDimCurve(customDimmingCurve);

        // INVISIBLE rather than GONE keeps the containers' space in the layout. A duration of 0 is
        // what initViews reads back as start value off, so the picker's seconds are written only
        // while checked.
        if (state) {
            mStartValueContainer.setVisibility(View.VISIBLE);
            mStartTimeContainer.setVisibility(View.VISIBLE);
            DeviceData.getInstance().setStartwertDauer(mDimmTimeout.getSeconds());
        } else {
            mStartValueContainer.setVisibility(View.INVISIBLE);
            mStartTimeContainer.setVisibility(View.INVISIBLE);
            DeviceData.getInstance().setStartwertDauer(0);
        }
    }
}
