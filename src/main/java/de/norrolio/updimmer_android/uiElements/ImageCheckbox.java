package de.norrolio.updimmer_android.uiElements;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.norrolio.updimmer_android.R;

/**
 * A custom checkbox element consisting of an image and a caption.
 */
public class ImageCheckbox extends RelativeLayout {

   /**
    * Kept so the checkbox drawable can be loaded in setActive.
    */
   private final Context mContext;

   public interface OnStateChangeListener {

      /**
       * State has changed to active status
       *
       * @param active true if the checkbox is active now
       */
      void stateChanged(boolean active);
   }

   private ImageButton mCheckboxImage;
   private TextView mCheckboxText;
   private OnStateChangeListener mListener;
   private boolean mActiveState;

   public ImageCheckbox(Context context) {
      super(context);
      mContext = context;
      init();
   }

   public ImageCheckbox(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      mContext = context;
      init();
   }

   public ImageCheckbox(final Context context, final AttributeSet attrs, final int defStyle) {
      super(context, attrs, defStyle);
      mContext = context;
      init();
   }

   /**
    * Init the component by inflateing the view and setting event listeners
    */
   private void init() {
      // Inflates into this layout, so the child views below exist once the constructor returns.
      inflate(getContext(), R.layout.component_image_checkbox, this);

      mCheckboxImage = (ImageButton) findViewById(R.id.imagecheckbox_image);
      mCheckboxText = (TextView) findViewById(R.id.imagecheckbox_caption);

      mCheckboxImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            toggle();
         }
      });

      mCheckboxText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // prevents trigger when only caption is displayed
            if (mCheckboxImage.getVisibility() == View.VISIBLE) {
               toggle();
            }
         }
      });
   }

   /**
    * Hides image and caption
    */
   public void hideAll() {
      mCheckboxImage.setVisibility(View.GONE);
      mCheckboxText.setVisibility(View.GONE);
   }

   /**
    * show image and caption
    */
   public void showAll() {
      mCheckboxImage.setVisibility(View.VISIBLE);
      mCheckboxText.setVisibility(View.VISIBLE);
   }

   /**
    * hides image and only shows caption
    */
   public void showTitleOnly() {
      mCheckboxImage.setVisibility(View.GONE);
      mCheckboxText.setVisibility(View.VISIBLE);
   }

   /**
    * Set the OnStateChangeListener for this checkbox
    *
    * @param listener listener to attach
    */
   public void setOnStateChangeListener(OnStateChangeListener listener) {
      mListener = listener;
   }

   /**
    * switches the active state of the checkbox
    */
   private void toggle() {
      // The listener is only told about changes made by clicks; setActive called directly does not
      // notify it.
      setActive(!mActiveState);
      if (mListener != null) {
         mListener.stateChanged(isActive());
      }
   }

   /**
    * Indicate if the checkbox is currently active.
    */
   public boolean isActive() {
      return mActiveState;
   }

   /**
    * Set the status of the checkbox
    *
    * @param active true to change the state to active
    */
   public void setActive(boolean active) {
      mActiveState = active;
      if (active) {
         mCheckboxImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable
                 .icon_checkbox));
      } else {
         // The inactive state is shown as an empty image, not a separate unchecked drawable.
         mCheckboxImage.setImageDrawable(null);
      }
   }

   /**
    * Set caption of the checkbox
    *
    * @param text caption to set
    */
   public void setCaption(String text) {
      // Null text throws here; empty text keeps the previous caption.
      if (!text.isEmpty()) {
         mCheckboxText.setText(text);
      }
   }
}
