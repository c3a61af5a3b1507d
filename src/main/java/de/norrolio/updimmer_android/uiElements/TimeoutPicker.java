/*
 * Shows a minutes:seconds timeout as two-digit text, lets the user step each part with arrow
 * overlays or type both parts in an edit mode, and reports changes to a listener. init inflates
 * the layout, looks up the child views and wires every click, editor and focus handler. These
 * handlers route into setMinutes/setSeconds, setEditMode and setActive. The displayed TextViews
 * are the only store of the time: getMinutes and getSeconds parse their text back, so both must
 * hold digits before any getter, arrow or setter runs. Entering edit mode copies the TextViews
 * into EditTexts; leaving it parses the EditTexts back through the setters and hides the keyboard.
 */
package de.norrolio.updimmer_android.uiElements;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.norrolio.updimmer_android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TimeoutPicker extends LinearLayout {

    /**
     * Stays null until setOnChangeListener is called; every notification checks for null first.
     */
    private OnChangeListener mListener;

    /**
     * Kept for loading drawables and getting the InputMethodManager after init returns.
     */
    private Context mContext;

    /**
     * Main layout containing all views to display
     */
    private LinearLayout mContentLayout;

    /**
     * Views for the normal mode
     */
    private TextView mMinutesValueText;
    private TextView mSecondsValueText;

    /**
     * Views for the edit mode
     */
    private EditText mMinutesValueEditText;
    private EditText mSecondsValueEditText;
    private RelativeLayout mMinutesOverlay;
    private RelativeLayout mSecondsOverlay;
    private ImageButton mMinutesOverlayArrowUp;
    private ImageButton mMinutesOverlayArrowDown;
    private ImageButton mSecondsOverlayArrowUp;
    private ImageButton mSecondsOverlayArrowDown;
    private ImageButton mValueEditButton;
    private TextView mMinutesLabel;

    /**
     * Checkbox to indicate if this value is active or not
     */
    private ImageCheckbox mActiveCheckbox;

    /**
     * Pads to at least two digits, so 5 is shown as "05" and 0 as "00"; the check methods keep
     * values within 0..59, so the text is always exactly two digits.
     */
    private final NumberFormat mFormatter = new DecimalFormat("00");

    /**
     * Null until the first setEditMode call; dispatchKeyEventPreIme compares with Boolean.TRUE, so
     * it treats null as not in edit mode.
     */
    private Boolean mEditModeActive;

    /**
     * timeChanged always receives both current values, whichever part changed; stateChanged fires
     * from setActive.
     */
    public interface OnChangeListener {
        void timeChanged(int minutes, int seconds);

        void stateChanged(boolean active);
    }


    /**
     * Each constructor defers all setup to init after the superclass constructor runs.
     */
    public TimeoutPicker(Context context) {
        super(context);
        init(context);
    }

    public TimeoutPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeoutPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this view first, so the findViewById lookups below search its
     * new children; every field must be assigned before any listener can fire.
     */
    private void init(Context context) {

        inflate(context, R.layout.component_timeout_picker, this);
        mContext = context;

        mContentLayout = findViewById(R.id.timeoutPickerContentLayout);
        mMinutesValueText = findViewById(R.id.timeoutPickerMinutesValueText);
        mSecondsValueText = findViewById(R.id.timeoutPickerSecondsValueText);
        mMinutesValueEditText = findViewById(R.id.timeoutPickerMinutesValueEditText);
        mSecondsValueEditText = findViewById(R.id.timeoutPickerSecondsValueEditText);
        mValueEditButton = findViewById(R.id.timeoutPickerEditIcon);
        mMinutesOverlay = findViewById(R.id.timePickerMinutesOverlay);
        mSecondsOverlay = findViewById(R.id.timePickerSecondsOverlay);
        mMinutesOverlayArrowUp = findViewById(R.id.timeoutPickerMinutesOverlayArrowUp);
        mMinutesOverlayArrowDown = findViewById(R.id.timeoutPickerMinutesOverlayArrowDown);
        mSecondsOverlayArrowUp = findViewById(R.id.timeoutPickerSecondsOverlayArrowUp);
        mSecondsOverlayArrowDown = findViewById(R.id.timeoutPickerSecondsOverlayArrowDown);
        mActiveCheckbox = findViewById(R.id.timeoutPickerActivationCheckbox);
        mMinutesLabel = findViewById(R.id.timeoutPickerMinutesLabel);

        // A checkbox toggle goes through setActive, which pushes the state back to the checkbox,
        // shows or hides the content and notifies the listener.
        mActiveCheckbox.setOnStateChangeListener(new ImageCheckbox.OnStateChangeListener() {
            @Override
            public void stateChanged(boolean active) {
                setActive(active);
            }
        });

        mValueEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
            }
        });

        // Returns true for every action, so the editor event is consumed even when it is not DONE;
        // only DONE leaves edit mode.
        mMinutesValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setEditMode(false);
                }
                return true;
            }
        });

        // Ends edit mode only when the visible minutes field loses focus and the seconds field has
        // not taken it, so moving between the two fields keeps edit mode open.
        mMinutesValueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((mMinutesValueEditText.getVisibility() == View.VISIBLE) && mEditModeActive && !hasFocus && !mSecondsValueEditText.hasFocus()) {
                    setEditMode(false);
                }
            }
        });

        mSecondsValueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((mSecondsValueEditText.getVisibility() == View.VISIBLE) && mEditModeActive && !hasFocus && !mMinutesValueEditText.hasFocus()) {
                    setEditMode(false);
                }
            }
        });

        mSecondsValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setEditMode(false);
                }
                return true;
            }
        });

        // Tapping the value toggles its arrow overlay, with the up arrow's visibility serving as
        // the toggle state.
        mMinutesValueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMinutesOverlayArrowUp.getVisibility() == View.INVISIBLE) {
                    showEditOverlayMinutes(true);
                } else {
                    showEditOverlayMinutes(false);
                }
            }
        });

        mMinutesOverlayArrowUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps through checkMinutes: 59 + 1 = 60 becomes 0.
                setMinutes(getMinutes() + 1);
            }
        });

        mMinutesOverlayArrowDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps through checkMinutes: 0 - 1 = -1 becomes 59.
                setMinutes(getMinutes() - 1);
            }
        });

        // Same toggle as for minutes, driven by the seconds up arrow's visibility.
        mSecondsValueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSecondsOverlayArrowUp.getVisibility() == View.INVISIBLE) {
                    showEditOverlaySeconds(true);
                } else {
                    showEditOverlaySeconds(false);
                }
            }
        });

        mSecondsOverlayArrowUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps through checkSeconds: 59 + 1 becomes 0.
                setSeconds(getSeconds() + 1);
            }
        });

        mSecondsOverlayArrowDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps through checkSeconds: 0 - 1 becomes 59.
                setSeconds(getSeconds() - 1);
            }
        });
    }

    /**
     * Check whether the input edit text input field contains any text - don't update text view if edit text field is empty
     */
    private void validateInputAndUpdateViews() {

        // An empty field keeps the previous value. Typed values pass through setMinutes, so 75
        // becomes 0 rather than 15.
        if (!mMinutesValueEditText.getText().toString().isEmpty()) {
            int minutesValue = Integer.valueOf(mMinutesValueEditText.getText().toString());
            setMinutes(minutesValue);
        }

        // When both fields hold text, each setter notifies separately, so the listener gets
        // timeChanged twice: first with the new minutes and old seconds, then with both new
        // values.
        if (!mSecondsValueEditText.getText().toString().isEmpty()) {
            int secondsValue = Integer.valueOf(mSecondsValueEditText.getText().toString());
            setSeconds(secondsValue);
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the arrows keep their space in the layout and the
     * click toggle on the value text can detect the closed state.
     */
    private void showEditOverlayMinutes(boolean visible) {
        if (visible) {
            mMinutesOverlay.setBackground(ContextCompat.getDrawable(mContext, R.drawable.overlay_border));
            mMinutesOverlayArrowUp.setVisibility(View.VISIBLE);
            mMinutesOverlayArrowDown.setVisibility(View.VISIBLE);
            mMinutesValueText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.overlay_value_background));
        } else {
            mMinutesOverlay.setBackgroundColor(Color.TRANSPARENT);
            mMinutesOverlayArrowUp.setVisibility(View.INVISIBLE);
            mMinutesOverlayArrowDown.setVisibility(View.INVISIBLE);
            mMinutesValueText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Mirror of showEditOverlayMinutes for the seconds views.
     */
    private void showEditOverlaySeconds(boolean visible) {
        if (visible) {
            mSecondsOverlay.setBackground(ContextCompat.getDrawable(mContext, R.drawable.overlay_border));
            mSecondsOverlayArrowUp.setVisibility(View.VISIBLE);
            mSecondsOverlayArrowDown.setVisibility(View.VISIBLE);
            mSecondsValueText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.overlay_value_background));
        } else {
            mSecondsOverlay.setBackgroundColor(Color.TRANSPARENT);
            mSecondsOverlayArrowUp.setVisibility(View.INVISIBLE);
            mSecondsOverlayArrowDown.setVisibility(View.INVISIBLE);
            mSecondsValueText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets possible time underflows/overflows to correct values
     *
     * @param seconds Seconds to be checked
     * @return Correct, underflow and overflow checked seconds
     */
    private int checkSeconds(int seconds) {

        // Out-of-range values jump to the opposite end instead of taking a modulo: 60 or 75 both
        // give 0, and -1 or -5 both give 59.
        if (seconds > 59) {
            seconds = 0;
        } else if (seconds < 0) {
            seconds = 59;
        }
        return seconds;
    }

    /**
     * Sets possible time underflows/overflows to correct values
     *
     * @param minutes Minutes to be checked
     * @return Correct, underflow and overflow checked minutes
     */
    private int checkMinutes(int minutes) {

        // Same wrapping as checkSeconds, so minutes are also capped at 59: 60 gives 0 and -1 gives
        // 59.
        if (minutes > 59) {
            minutes = 0;
        } else if (minutes < 0) {
            minutes = 59;
        }
        return minutes;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Stays false unless a back press in edit mode is handled or super consumes a non-back
        // key.
        boolean success = false;
        // catch back key for changing back to non-edit mode
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN of back in edit mode is handled. Any other back event returns false
            // without reaching super, so the activity still gets back outside edit mode.
            if (event.getAction() == KeyEvent.ACTION_DOWN && Boolean.TRUE.equals(mEditModeActive)) {
                // Leaving edit mode here commits the typed values and hides the keyboard before
                // the input method can handle the back press itself.
                setEditMode(false);
                success = true;
            }
        } else {
            // Call super method for other key events
            success = super.dispatchKeyEventPreIme(event);
        }
        return success;
    }

    /**
     * Change layout depending on edit mode - show/hide view and corresponding edit elements
     *
     * @param active Edit is active or inactive
     */
    private void setEditMode(boolean active) {

        // Closes both arrow overlays before showing the edit fields, so stepping and typing are
        // never offered at the same time.
        if (active) {
            mEditModeActive = true;
            showEditOverlaySeconds(false);
            showEditOverlayMinutes(false);
            // Copies the formatted text, so the field starts with values such as "05".
            mMinutesValueEditText.setText(mMinutesValueText.getText());
            mSecondsValueEditText.setText(mSecondsValueText.getText());

            // Highlight edit button
            mValueEditButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_edit_weiss));
            mValueEditButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_icon_background_active));

            // Hide minutes/seconds value textviews for normal mode
            mMinutesValueText.setVisibility(View.GONE);
            mSecondsValueText.setVisibility(View.GONE);

            // Show the edit text fields and open the soft keyboard; only seconds if minutes are hidden
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With the minutes overlay or its label hidden, the minutes field stays GONE and only
            // the seconds field is shown and focused.
            if ((mMinutesOverlay.getVisibility() == View.GONE) || (mMinutesLabel.getVisibility() == View.GONE)) {

                mSecondsValueEditText.setVisibility(View.VISIBLE);
                mSecondsValueEditText.requestFocus();
                // Puts the cursor after the copied text, here two characters.
                mSecondsValueEditText.setSelection(mSecondsValueText.getText().length());
                imm.showSoftInput(mSecondsValueEditText, InputMethodManager.SHOW_IMPLICIT);

            } else {
                mMinutesValueEditText.setVisibility(View.VISIBLE);
                mSecondsValueEditText.setVisibility(View.VISIBLE);
                mMinutesValueEditText.requestFocus();
                mMinutesValueEditText.setSelection(mMinutesValueText.getText().length());
                imm.showSoftInput(mMinutesValueEditText, InputMethodManager.SHOW_IMPLICIT);
            }

        } else {
            // The flag is cleared before the fields are hidden, so focus losses fired while hiding
            // them fail the mEditModeActive check and don't call setEditMode(false) again.
            mEditModeActive = false;

            // Parses the fields while they still hold the typed text; the values then reach the
            // TextViews shown below.
            validateInputAndUpdateViews();

            // Revert highlighting from edit button and hide edit text fields
            mValueEditButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_edit_blau));
            mValueEditButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_icon_states));

            // Show minutes/seconds value textviews and hide corresponding edittexts
            mMinutesValueText.setVisibility(View.VISIBLE);
            mMinutesValueEditText.setVisibility(View.GONE);
            mSecondsValueText.setVisibility(View.VISIBLE);
            mSecondsValueEditText.setVisibility(View.GONE);

            // Both fields are passed in turn, since either one may have owned the keyboard.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mMinutesValueEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mSecondsValueEditText.getWindowToken(), 0);
        }
    }

    /**
     * Parses the shown text, so "05" gives 5; it is still read while the minutes views are hidden,
     * because setSeconds reports both values.
     */
    private int getMinutes() {
        return Integer.valueOf(mMinutesValueText.getText().toString());
    }

    public void setMinutes(int minutes) {

        minutes = checkMinutes(minutes);

        // The listener receives values read back from the TextViews, so it sees the wrapped value,
        // not the raw argument.
        mMinutesValueText.setText(mFormatter.format(minutes));
        if (mListener != null) {
            mListener.timeChanged(getMinutes(), getSeconds());
        }
    }

    public int getSeconds() {
        return Integer.valueOf(mSecondsValueText.getText().toString());
    }

    public void setSeconds(int seconds) {
        seconds = checkSeconds(seconds);

        mSecondsValueText.setText(mFormatter.format(seconds));
        if (mListener != null) {
            mListener.timeChanged(getMinutes(), getSeconds());
        }
    }

    /**
     * Adjust views depending on active/inactive timeout picker state and notify the listener
     *
     * @param isActive Whether the timeout picker is active
     */
    public void setActive(boolean isActive) {

        // The checkbox is updated even when the call came from its own listener, keeping its state
        // in line with callers that use setActive directly.
        mActiveCheckbox.setActive(isActive);

        if (isActive) {
            mContentLayout.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the content's space, so the surrounding layout does not shift when
            // the picker is toggled.
            mContentLayout.setVisibility(INVISIBLE);
        }

        if (mListener != null) {
            mListener.stateChanged(isActive);
        }
    }

    /**
     * Set title of ImageCheckBox
     *
     * @param description Description text to be set
     */
    public void setDescription(String description) {
        // A null or empty description leaves the current caption unchanged.
        if (description != null) {
            if (!description.isEmpty()) {
                mActiveCheckbox.setCaption(description);
            }
        }
    }

    /**
     * Change views based on content of time picker type list item
     *
     * @param showCheckBox should checkbox be displayed?
     * @param showTitle    should only the title be displayed if the checkbox is hidden?
     */
    public void shouldDisplayCheckbox(boolean showCheckBox, boolean showTitle) {

        // showCheckBox takes precedence; showTitle only matters when the checkbox is hidden, and
        // with both false everything is hidden.
        if (showCheckBox) {
            mActiveCheckbox.showAll();
        } else if (showTitle) {
            mActiveCheckbox.showTitleOnly();
        } else {
            mActiveCheckbox.hideAll();
        }
    }

    /**
     * Hide minutes overlay and label - only seconds are possible
     */
    public void hideMinutes() {
        // setEditMode checks these visibilities to decide whether to open only the seconds field.
        mMinutesOverlay.setVisibility(View.GONE);
        mMinutesLabel.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

}
