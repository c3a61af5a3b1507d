/*
 * Stand-in for com.philjay.valuebar.ValueBarSelectionListener of the ValueBar view library, which
 * the build cannot download. The callbacks RangeSlider implements.
 */
package com.philjay.valuebar;

/**
 * Informed while the user selects a value on a ValueBar by touch.
 */
public interface ValueBarSelectionListener {

    /**
     * Called while the finger is down or moving, with the value under it.
     *
     * @param value The selected value, between min and max.
     * @param min   The bar's minimum.
     * @param max   The bar's maximum.
     * @param bar   The bar being touched.
     */
    void onSelectionUpdate(float value, float min, float max, ValueBar bar);

    /**
     * Called when the finger is lifted, with the final value.
     *
     * @param value The selected value, between min and max.
     * @param min   The bar's minimum.
     * @param max   The bar's maximum.
     * @param bar   The bar that was touched.
     */
    void onValueSelected(float value, float min, float max, ValueBar bar);
}
