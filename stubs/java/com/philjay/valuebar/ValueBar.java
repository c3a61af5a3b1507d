/*
 * Stand-in for com.philjay.valuebar.ValueBar of the ValueBar view library, which the build cannot
 * download. Own drawing and touch code with only the members RangeSlider calls.
 */
package com.philjay.valuebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * A horizontal bar filled from the left up to its value between min and max. Touching it selects
 * the value under the finger and informs the ValueBarSelectionListener.
 */
public class ValueBar extends View {
    private float mMin = 0.0f;
    private float mMax = 100.0f;
    private float mValue = 0.0f;
    private boolean mDrawValueText = true;
    private boolean mDrawBorder = true;
    private boolean mDrawMinMaxText = true;

    private final Paint mTrackPaint = new Paint();
    private final Paint mBarPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMinMaxTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mFormat = new DecimalFormat("0.#");

    private ValueBarSelectionListener mListener;
    private ValueAnimator mAnimator;

    public ValueBar(Context context) {
        super(context);
        init();
    }

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTrackPaint.setStyle(Paint.Style.FILL);
        mTrackPaint.setColor(Color.rgb(220, 220, 220));

        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setColor(Color.rgb(20, 74, 129));

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dpToPx(1.0f));
        mBorderPaint.setColor(Color.rgb(120, 120, 120));

        mValueTextPaint.setTextAlign(Paint.Align.CENTER);
        mValueTextPaint.setTextSize(spToPx(14.0f));
        mValueTextPaint.setColor(Color.BLACK);

        mMinMaxTextPaint.setTextSize(spToPx(11.0f));
        mMinMaxTextPaint.setColor(Color.DKGRAY);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Sets the range of the bar. The value is clamped into it.
     */
    public void setMinMax(float min, float max) {
        mMin = min;
        mMax = max;
        mValue = clamp(mValue);
        invalidate();
    }

    /** Shows or hides the value as text in the middle of the bar. */
    public void setDrawValueText(boolean enabled) {
        mDrawValueText = enabled;
        invalidate();
    }

    /** Shows or hides a border around the bar. */
    public void setDrawBorder(boolean enabled) {
        mDrawBorder = enabled;
        invalidate();
    }

    /** Shows or hides min and max as text at the ends of the bar. */
    public void setDrawMinMaxText(boolean enabled) {
        mDrawMinMaxText = enabled;
        invalidate();
    }

    /** Sets the colour of the filled part. */
    public void setColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public void setValueBarSelectionListener(ValueBarSelectionListener listener) {
        mListener = listener;
    }

    /** @return The current (during an animation: the drawn) value. */
    public float getValue() {
        return mValue;
    }

    /**
     * Sets the value, clamped to min..max, without informing the listener. A running animation
     * stops.
     */
    public void setValue(float value) {
        stopAnimation();
        applyValue(value);
    }

    /**
     * Moves the drawn value from one value to another over the given time; the value is "to" at
     * the end. The listener is not informed.
     */
    public void animate(float from, float to, int durationMillis) {
        stopAnimation();
        final float target = to;
        applyValue(from);
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyValue((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel comes from setValue or a new animation, which set the value themselves.
                if (!mCancelled) {
                    applyValue(target);
                }
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void applyValue(float value) {
        mValue = clamp(value);
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    /** @return The value under the x position, the bar width covering min..max. */
    private float valueAtX(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return mMin;
        }
        float fraction = (x - getPaddingLeft()) / width;
        fraction = Math.max(0.0f, Math.min(1.0f, fraction));
        return mMin + fraction * (mMax - mMin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setValue(valueAtX(event.getX()));
                if (mListener != null) {
                    mListener.onSelectionUpdate(mValue, mMin, mMax, this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setValue(valueAtX(event.getX()));
                if (mListener != null) {
                    mListener.onValueSelected(mValue, mMin, mMax, this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content height: room for the value text plus some space.
        int desiredHeight = Math.round(dpToPx(40.0f)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }

        canvas.drawRect(left, top, right, bottom, mTrackPaint);

        float range = mMax - mMin;
        float fraction = range > 0 ? (mValue - mMin) / range : 0.0f;
        canvas.drawRect(left, top, left + fraction * (right - left), bottom, mBarPaint);

        if (mDrawBorder) {
            float inset = mBorderPaint.getStrokeWidth() / 2;
            canvas.drawRect(left + inset, top + inset, right - inset, bottom - inset, mBorderPaint);
        }

        float centerY = (top + bottom) / 2;
        if (mDrawMinMaxText) {
            float textPadding = dpToPx(4.0f);
            float baseline = centerY - (mMinMaxTextPaint.descent() + mMinMaxTextPaint.ascent()) / 2;
            mMinMaxTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mFormat.format(mMin), left + textPadding, baseline, mMinMaxTextPaint);
            mMinMaxTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mFormat.format(mMax), right - textPadding, baseline, mMinMaxTextPaint);
        }

        if (mDrawValueText) {
            float baseline = centerY - (mValueTextPaint.descent() + mValueTextPaint.ascent()) / 2;
            canvas.drawText(mFormat.format(mValue), (left + right) / 2, baseline, mValueTextPaint);
        }
    }
}
