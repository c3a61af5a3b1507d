/*
 * Lets the user pick one of five dimming curves from a single-choice list and reports the chosen
 * list position back to the target fragment. The curve passed to newInstance is the row checked
 * when the list first draws, and the adapter applies it while rows are drawn. The OK button reads
 * the checked row, sends it through sendResult and dismisses the dialog.
 */
package de.norrolio.updimmer_android.uiElements;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.norrolio.updimmer_android.R;

import java.util.ArrayList;

public class DimmingCurveSelectorDialog extends AppCompatDialogFragment {
   private final static String ARGUMENT_DIMMING_CURVE_ID = "argument_dimming_curve";

   private ListView mListView;
   /**
    * Position to preselect, read from the arguments in onCreateDialog and used by the adapter.
    */
   private int mActiveMode;

   public static DimmingCurveSelectorDialog newInstance(int curve) {
      Bundle arguments = new Bundle();
      arguments.putInt(ARGUMENT_DIMMING_CURVE_ID, curve);
      DimmingCurveSelectorDialog dialog = new DimmingCurveSelectorDialog();
      dialog.setArguments(arguments);
      return dialog;
   }

   /**
    * Send the selected dimming curve to the fragment calling this one.
    *
    * @param curveId the dimming curve id to send back
    */
   private void sendResult(int curveId) {
      // Without a target fragment the selection is dropped. Otherwise request code 1 tags the
      // result, and the extra carries the position as an int.
      if (getTargetFragment() != null) {
         Intent i = new Intent();
         i.putExtra("dimming_curve_name", curveId);
         getTargetFragment().onActivityResult(1, Activity.RESULT_OK, i);
      }
   }

   @NonNull
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_list, null);
      TextView title = (TextView) v.findViewById(R.id.dialog_title);
      title.setText(R.string.dialog_dimming_curve_selector_title);
      // The order of these five entries defines the ids that are sent back: default is 0, LED A is
      // 1, LED B is 2, fan is 3 and linear is 4.
      ArrayList<String> items = new ArrayList<>();
      items.add(getString(R.string.dimming_curve_default));
      items.add(getString(R.string.dimming_curve_led_a));
      items.add(getString(R.string.dimming_curve_led_b));
      items.add(getString(R.string.dimming_curve_fan));
      items.add(getString(R.string.dimming_curve_linear));

      Bundle arguments = getArguments();
      mActiveMode = arguments.getInt(ARGUMENT_DIMMING_CURVE_ID);

      mListView = (ListView) v.findViewById(R.id.dialog_list);
      mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      mListView.setAdapter(new DimmungCurveArrayAdapter(getActivity(), items));

      final Button mOKButton = (Button) v.findViewById(R.id.dialog_button_ok);

      final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).create();
      dialog.setCanceledOnTouchOutside(true);
      dialog.setCancelable(true);

      mOKButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int position = mListView.getCheckedItemPosition();
            // If no row is checked, curve 0 (the first entry) is sent rather than the initial
            // curve.
            if (position == AbsListView.INVALID_POSITION) {
               position = 0;
            }
            sendResult(position);
            dialog.dismiss();
         }
      });
      return dialog;
   }

   /**
    * Backs the list with the curve display names and draws each one as a RadioListItem, reusing
    * recycled row views.
    */
   private class DimmungCurveArrayAdapter extends ArrayAdapter<String> {

      final ArrayList<String> mCurveList;

      public DimmungCurveArrayAdapter(Context context, ArrayList<String> objects) {
         super(context, 0, objects);
         this.mCurveList = objects;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         String itemName = getItem(position);

         if (convertView == null) {
            convertView = new RadioListItem(getContext());
         }

         ((RadioListItem) convertView).setItemName(itemName);

         // The initial curve is checked only while nothing is checked yet, so redrawing rows after
         // the user taps another row does not move the check back. A curve outside 0..4 leaves
         // every row unchecked.
         if (((ListView) parent).getCheckedItemPosition() == AbsListView.INVALID_POSITION &&
                 mActiveMode == position) {
            ((ListView) parent).setItemChecked(position, true);
         }

         return convertView;
      }

      @Override
      public String getItem(int position) {
         // returns the display name of the dimming curve
         return mCurveList.get(position);
      }

      @Override
      public boolean hasStableIds() {
         return true;
      }
   }
}
