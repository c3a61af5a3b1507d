package de.norrolio.updimmer_android.uiElements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philjay.valuebar.ValueBar;
import com.philjay.valuebar.ValueBarSelectionListener;

import de.norrolio.updimmer_android.R;

/**
 * This is a range slider as used in different scenarios in this app.<br/>
 * It has a title/description, shows the chosen value either as plain text or in an input text object,
 * which can be edited on the device by clicking on the "edit"-icon.
 * <br/>The valid range can be set in percent with a minimum and a maximum value.
 */
public class RangeSlider extends RelativeLayout {
    private final Context mContext;
    private TextView mValueText;
    private TextView mDescriptionText;
    private ImageButton mValueEditButton;
    private ValueBar mValueBar;
    private EditText mValueEditText;
    private int mMinValue = 0;
    private int mMaxValue = 100;
    /**
     * -1 marks "no value set yet"; updateSlider skips setValue while it holds.
     */
    private float mCurrentValue = -1.0f;
    private BitmapDrawable mConstraintTiles = null;
    /**
     * -1 marks "positions not measured yet"; dispatchDraw computes them on first draw.
     */
    private float mValueBarXStart = -1.0f;
    private float mValueBarXEnd;
    private float mLineStart;
    private float mLineEnd;
    private Path mIntervalPath;
    private Paint mPaint;
    private OnValueChangeListener mListener;
    private boolean mEditModeActive = false;


    public RangeSlider(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Listener interface defining the possible value change-events described in the listener.
     */
    public interface OnValueChangeListener {
        /**
         * Method called when the value is changed by the slider or the edit field.
         *
         * @param newValue new value
         */
        void valueChanged(float newValue);
    }


    // //////////////////// //
    // //// Private /////// //
    // //////////////////// //

    /**
     * Inflates the basic layout and initializes the necessary UI object's behaviour.
     */
    private void init() {
        inflate(getContext(), R.layout.component_range_slider, this);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);

        mValueText = (TextView) findViewById(R.id.rangeSliderValueText);
        mDescriptionText = (TextView) findViewById(R.id.rangeSliderDescriptionText);
        mValueEditButton = (ImageButton) findViewById(R.id.rangeSliderValueEditIcon);
        mValueBar = (ValueBar) findViewById(R.id.valueBar);
        mValueEditText = (EditText) findViewById(R.id.rangeSliderValueEditText);
        // Both bounds are passed through their setters while mCurrentValue is still -1, so
        // updateSlider does nothing and no listener fires during construction.
        setMinValue(0);
        setMaxValue(100);
        mValueBar.setMinMax(0, 100);
        mValueBar.setDrawValueText(false);
        mValueBar.setDrawBorder(false);
        mValueBar.setDrawMinMaxText(false);
        mValueBar.setColor(Color.rgb(20, 74, 129));

        // Update text and arc accordingly while the value bar is modified.
        mValueBar.setValueBarSelectionListener(new ValueBarSelectionListener() {
            @Override
            public void onSelectionUpdate(float value, float min, float max, ValueBar valueBar) {
                RangeSlider.this.setValue(value);
            }

            @Override
            public void onValueSelected(float value, float min, float max, ValueBar valueBar) {
                RangeSlider.this.setValue(value);
            }
        });

        // Handle input from the keyboard when edited.
        mValueEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field is ignored and edit mode stays on. Integer.valueOf throws on
                    // any text that is not a whole number.
                    if (!v.getText().equals("") && !v.getText().toString().isEmpty()) {
                        RangeSlider.this.animateChange(Integer.valueOf(v.getText().toString()));
                        RangeSlider.this.setEditMode(false);
                    }
                    return true;
                }
                return true;
            }
        });

        // Show displayed value as text as soon as there is no focus on the input field.
        mValueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mValueEditText.getVisibility() == View.VISIBLE && mEditModeActive && !hasFocus) {
                    setEditMode(false);
                }
            }
        });

        // Show edit field when click on edit image.
        mValueEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
            }
        });

        // Disallow ScrollView to intercept touch events while the value bar is touched,
        // allow it again on ACTION_UP.
        mValueBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the bar first blocks the parent from stealing the gesture; only
                // ACTION_UP releases it again. Returning false lets the ValueBar still handle the
                // event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    /** Enum used for accessing the desired bounds (left or right region outside the interval). */
    private enum Bounds {
        BOUNDS_RIGHT, BOUNDS_LEFT,
    }

    /**
     * @param value The value to check.
     * @return The value passed if it is within constraints (i.e. >=min and <=max), else minValue or maxValue.
     */
    private float getValueInBounds(float value) {
        float calcValue;
        if (value < mMinValue) {
            calcValue = mMinValue;
        } else if (value > mMaxValue) {
            calcValue = mMaxValue;
        } else {
            calcValue = value;
        }
        return calcValue;
    }

    /**
     * Calculate lines according to the width of the current view.
     */
    private void calcPositions() {
        mValueBarXStart = mValueBar.getX() + getPaddingLeft();
        mValueBarXEnd = mValueBarXStart + mValueBar.getMeasuredWidth();
        // The tick lines span the middle two thirds of the bar height, leaving one sixth blank at
        // top and bottom. For example, a bar height of 60 gives lines from y+10 to y+50.
        mLineStart = mValueBar.getY() + getPaddingTop() + mValueBar.getHeight()/6;
        mLineEnd = mValueBar.getY() + getPaddingTop() + mValueBar.getHeight() - mValueBar.getHeight()/6;
    }

    /**
     * Calculate interval measure lines of the progress bar. */
    private void calcIntervalPath() {
        // A bar measured at 500 px gives an interval of 50 px, so the lines fall at 50, 100, …,
        // 450 px from the start.
        float interval = mValueBar.getMeasuredWidth()/10.0f; // Interval

        // 9 lines dividing the bar into 10 intervals.
        mIntervalPath = new Path();
        for (int i = 1; i <= 9; i++) {
            mIntervalPath.moveTo(mValueBarXStart + i*interval, mLineStart);
            mIntervalPath.lineTo(mValueBarXStart + i*interval, mLineEnd);
        }
    }

    /**
     * Loads tile bitmap for drawing the boundary rectangles at the left and right hand side of the preview bar.
     * @return The bitmap drawable as tile to use for drawing.
     */
    private BitmapDrawable loadTileBitmap() {
        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.inaktiv_streifen);
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), image);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }

    /**
     * Calculates the bounds Rect for left or right tile (Left or right hand crop of the ValueBar).
     */
    private Rect caclculateBounds(Bounds boundsDirection) {
        Rect bounds = null;
        // Bounds are in percent of the bar width. For example, a width of 400 px with min 20 gives
        // an 80 px left stripe; max 90 gives a 40 px right stripe.
        float boundWidthPerPercent = mValueBar.getMeasuredWidth()/100.0f;
        switch (boundsDirection) {
            case BOUNDS_LEFT:
                boundWidthPerPercent *= mMinValue;
                bounds = new Rect(Math.round(mValueBarXStart), Math.round(mValueBar.getY()),
                        Math.round(mValueBarXStart + boundWidthPerPercent),
                        Math.round(mValueBar.getY() + mValueBar.getHeight()));
                break;
            case BOUNDS_RIGHT:
                boundWidthPerPercent *= (100 - mMaxValue);
                bounds = new Rect(Math.round(mValueBarXEnd - boundWidthPerPercent),
                        Math.round(mValueBar.getY()), Math.round(mValueBarXEnd),
                        Math.round(mValueBar.getY() + mValueBar.getHeight()));
                break;
        }
        return bounds;
    }

    /*** Draws the "striped" tiles outside the interval created by min- and maxValue and the interval measure lines. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Calculate positions on first call.
        if (mValueBarXStart == -1.0f) {
            calcPositions();
            calcIntervalPath();
        }

        // Load bitmap if not loaded yet.
        if (mConstraintTiles == null) {
            mConstraintTiles = loadTileBitmap();
        }

        // When min is 0 or max is 100, the corresponding rect has zero width and nothing is drawn.
        mConstraintTiles.setBounds(caclculateBounds(Bounds.BOUNDS_LEFT));
        mConstraintTiles.draw(canvas);
        mConstraintTiles.setBounds(caclculateBounds(Bounds.BOUNDS_RIGHT));
        mConstraintTiles.draw(canvas);

        canvas.drawPath(mIntervalPath, mPaint);
    }

    /**
     * Sets the description.
     *
     * @param description the description to display above the value
     */
    public void setDescription(String description) {
        // A null or empty description keeps whatever text the layout already shows.
        if (description != null && !description.isEmpty()) {
            mDescriptionText.setText(description);
        }
    }

    /**
     * Gets the currently displayed value in percent. May be between 0 and 100 given that the minValue is 0 and
     * maxValue is 100
     *
     * @return Returns the current value.
     */
    public int getValue() {
        return Math.round(mValueBar.getValue());
    }

    /**
     * Sets the value on the display and informs the listener if one is set.
     * If the value is lower than the minValue or higher than the maxValue, minValue or maxValue is
     * used instead and listeners are informed.
     *
     * @param value the new value to set
     */
    public void setValue(float value) {
        // The raw, unclamped value is stored so a later widening of the range can restore it
        // through updateSlider.
        mCurrentValue = value;
        float calcValue = getValueInBounds(value);

        mValueBar.setValue(calcValue);
        mValueText.setText(mContext.getString(R.string.range_slider_value_text, Math.round(calcValue)));

        invalidate(); // Redraw the title parts as well as the animationBar.
        mValueBar.invalidate(); // Redraw the bar as well.

        // Inform listener if there is one.
        if (mListener != null) {
            // The listener gets the clamped value, and it fires on every drag update as well as on
            // programmatic calls from the range setters.
            mListener.valueChanged(calcValue);
        }
    }

    /***
     * Sets the minimum value. The new value must be in the range from 0 to 100 and lower than the maxValue.
     * @param minValue The new minimum value.
     */
    public void setMinValue(int minValue) {
        // An out-of-range value, or one not below the current max, is silently ignored. Setting
        // min before max can therefore be rejected if it exceeds the old max.
        if (minValue >= 0 && minValue <= 100 && minValue < mMaxValue) {
            mMinValue = minValue;
            // Update value in case the old one was lower than the new one.
            if (mCurrentValue < mMinValue) {
                setValue(minValue);
            } else {
                updateSlider();
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && mEditModeActive) {
                // In edit mode back is consumed on key down to leave it before the keyboard
                // handles it; otherwise back, and every key-up, is neither consumed nor passed on.
                RangeSlider.this.setEditMode(false);
                handled = true;
            }
        }
        else {
            handled = super.dispatchKeyEventPreIme(event);
        }
        return handled;
    }

    /***
     * Sets the maximum value. The new value must be in the range from 0 to 100 and higher than the minValue.
     * @param maxValue The new maximum value.
     */
    public void setMaxValue(int maxValue) {
        // An out-of-range value, or one not above the current min, is silently ignored.
        if (maxValue >= 0 && maxValue <= 100 && maxValue > mMinValue) {
            mMaxValue = maxValue;
            // Update value in case the old one was higher than the new one.
            if (mCurrentValue > mMaxValue) {
                setValue(maxValue);
            } else {
                updateSlider();
            }
        }
    }

    // ////////////////////////////// //
    // ////////// Edit mode ///////// //
    // ////////////////////////////// //

    // Switches between the plain value text and the edit field with soft keyboard.
    private void setEditMode(boolean on) {
        if (on) {
            mEditModeActive = true;
            mValueEditText.setText(String.valueOf(Math.round(mValueBar.getValue())));
            mValueEditButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_edit_weiss));
            mValueEditButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_icon_background_active));
            mValueText.setVisibility(View.GONE);
            mValueEditText.setVisibility(View.VISIBLE);
            mValueEditText.requestFocus();
            // The cursor is placed after the last digit of the shown value.
            mValueEditText.setSelection(String.valueOf(Math.round(mValueBar.getValue())).length());
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mValueEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            mEditModeActive = false;
            mValueText.setVisibility(View.VISIBLE);
            mValueEditText.setVisibility(View.GONE);
            mValueEditButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_edit_blau));
            mValueEditButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_icon_states));
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mValueEditText.getWindowToken(), 0);
        }
    }

    /*** Updates the slider to reflect any changes in the value range. */
    private void updateSlider() {
        // This re-applies the stored raw value so it is clamped against the new bounds, and it
        // notifies the listener.
        if (mCurrentValue > -1.0f) {
            setValue(mCurrentValue);
        }
    }

    /*** Animates the {@link ValueBar} to a given value and updates values and slider information. */
    private void animateChange(float newValue) {
        mCurrentValue = newValue;
        float valueInBounds = getValueInBounds(newValue);
        // The bar animates from its current value over 500 ms, while the text and listener receive
        // the final clamped value at once.
        mValueBar.animate(mValueBar.getValue(), valueInBounds, 500);
        mValueText.setText(mContext.getString(R.string.range_slider_value_text, Math.round(valueInBounds)));

        invalidate(); // Redraw the title parts as well as the ValueBar.
        mValueBar.invalidate(); // Redraw the bar as well.

        // Inform listener if there is one.
        if (mListener != null) {
            mListener.valueChanged(valueInBounds);
        }
    }

    /**
     * Sets the listener to inform of value changes.
     *
     * @param listener the listener implementing the interface
     */
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }
}
