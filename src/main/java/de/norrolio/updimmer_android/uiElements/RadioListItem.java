package de.norrolio.updimmer_android.uiElements;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.norrolio.updimmer_android.R;

/*** A checkable list item including a dimming curve name text and a radio button. */
public class RadioListItem extends RelativeLayout implements Checkable {
    private TextView mItemNameText;
    private RadioButton mItemRadioButton;

    public RadioListItem(Context context) {
        super(context);
        init();
    }

    public RadioListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Inflate layout and get references.
    private void init() {
        inflate(getContext(), R.layout.list_item_dimming_curve, this);
        mItemNameText = (TextView) findViewById(R.id.dialog_dimming_curve_item_name);
        mItemRadioButton = (RadioButton) findViewById(R.id.dialog_dimming_curve_item_radio_button);
        // The radio button is made non-clickable so the containing list drives the checked state;
        // a tap on the button itself would otherwise flip it without going through setChecked.
        mItemRadioButton.setClickable(false);
    }

    public void setItemName(String name) {
        mItemNameText.setText(name);
    }

    @Override
    public boolean isChecked() {
        return mItemRadioButton.isChecked();
    }

    /*** Sets checked state of list item and then determines the color of the item name accordingly. */
    @Override
    public void setChecked(boolean checked) {
        // Checkable is implemented so a list with a choice mode can call setChecked on this row
        // and keep the text color in step.
        mItemRadioButton.setChecked(checked);

        // Set color of name.
        if (checked) {
            mItemNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.norrolio_blue));
        } else {
            mItemNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.norrolio_dark_gray));
        }
    }

    @Override
    public void toggle() {
        // This flips only the button and leaves the name color unchanged; the color follows only
        // when setChecked is called.
        mItemRadioButton.setChecked(!mItemRadioButton.isChecked());
    }
}
