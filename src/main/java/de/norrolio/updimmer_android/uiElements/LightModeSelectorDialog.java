/*
 * Lists the light modes as single-choice rows, each with an info button that opens a description,
 * and returns the chosen mode's title and position to the target fragment. Titles and descriptions
 * come from two parallel resource arrays, which are copied into per-row maps of string resource
 * ids and then recycled. The mode passed to newInstance is checked when the list first draws, and
 * it is also the fallback result when OK is pressed with no row checked. On small screens, and on
 * normal screens of low vertical density, the list height is capped.
 */
package de.norrolio.updimmer_android.uiElements;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.helper.AlertDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LightModeSelectorDialog extends AppCompatDialogFragment {
   private final static String ARGUMENT_SELECTED_MODE = "selected_mode";

   private final static String MAP_TITLE = "title";
   private final static String MAP_CONTENT = "content";

   /**
    * Mode position from the arguments; it is used both for the initial check and as the OK
    * fallback.
    */
   private int mActiveMode;
   private ListView mListView;
   private TypedArray modeTitles;
   private TypedArray modeDescriptions;

   public static LightModeSelectorDialog newInstance(int modeID) {
      Bundle arguments = new Bundle();
      arguments.putInt(ARGUMENT_SELECTED_MODE, modeID);
      LightModeSelectorDialog dialog = new LightModeSelectorDialog();
      dialog.setArguments(arguments);
      return dialog;
   }

   /**
    * Delivers request code 2 with the mode's display name and its list position; without a target
    * fragment nothing is sent.
    */
   private void sendResult(String name, int position) {
      if (getTargetFragment() != null) {
         Intent i = new Intent();
         i.putExtra("light_mode_name", name);
         i.putExtra("light_mode_id", position);
         getTargetFragment().onActivityResult(2, Activity.RESULT_OK, i);
      }
   }

   @NonNull
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_list, null);
      TextView title = (TextView) v.findViewById(R.id.dialog_title);
      title.setText(R.string.dialog_light_mode_selector_title);

      Bundle arguments = getArguments();
      mActiveMode = arguments.getInt(ARGUMENT_SELECTED_MODE);
      // build a hash map that contains both title and content string refs

      ArrayList<HashMap<String, Integer>> items = new ArrayList<>();
      // The two arrays are paired by index. An entry that is not a resource falls back to the
      // default title or description string.
      modeTitles = getResources().obtainTypedArray(R.array.th_betriebsart_selection);
      modeDescriptions = getResources().obtainTypedArray(R.array.th_betriebsart_description);

      // The row count follows the titles array, so the descriptions array must be at least as
      // long.
      for (int i = 0; i < modeTitles.length(); i++) {
         HashMap<String, Integer> item = new HashMap<>();
         item.put(MAP_TITLE, modeTitles.getResourceId(i, R.string.light_mode_default_title));
         item.put(MAP_CONTENT, modeDescriptions.getResourceId(i, R.string.light_mode_default_description));
         items.add(item);
      }
      // The values are copied into the items, so the typed arrays are not needed any more.
      modeTitles.recycle();
      modeDescriptions.recycle();
      mListView = (ListView) v.findViewById(R.id.dialog_list);
      mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      LightModeArrayAdapter adapter = new LightModeArrayAdapter(getActivity(), items);
      mListView.setAdapter(adapter);

      // limit the list height on small and low-density normal screens
      int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      // && binds tighter than ||, so this reads (normal size and ydpi below 300) or small size;
      // for example, a normal screen at 280 ydpi is capped, while one at 400 is not.
      if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL && getResources().getDisplayMetrics().ydpi < 300 ||
              screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
         // The height is four and a half row heights; for example, a 48 px row height gives 216
         // px.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                 (int) (4.5 * getResources().getDimension(R.dimen.list_item_height)));
         mListView.setLayoutParams(params);
      }

      final Button mOKButton = (Button) v.findViewById(R.id.dialog_button_ok);

      final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).create();
      dialog.setCanceledOnTouchOutside(true);
      dialog.setCancelable(true);

      mOKButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            LightModeArrayAdapter adapter = (LightModeArrayAdapter) mListView.getAdapter();
            int currentPosition = mListView.getCheckedItemPosition();
            // With nothing checked, the initially passed mode is sent.
            if (currentPosition == AbsListView.INVALID_POSITION) {
               currentPosition = mActiveMode;
            }

            // The map holds a resource id, which is resolved to the mode's display name before
            // sending.
            int nameResourceID = adapter.getItem(currentPosition).get(MAP_TITLE);
            String selectedMode = getString(nameResourceID);
            sendResult(selectedMode, currentPosition);
            dialog.dismiss();
         }
      });
      return dialog;
   }

   private class LightModeArrayAdapter extends ArrayAdapter<HashMap<String, Integer>> {
      final ArrayList<HashMap<String, Integer>> mModeList;

      public LightModeArrayAdapter(Context context, ArrayList<HashMap<String, Integer>> objects) {
         super(context, 0, objects);
         this.mModeList = objects;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // Final, so that the info button's listener can capture it.
         final HashMap<String, Integer> item = getItem(position);

         if (convertView == null) {
            convertView = new RadioListInfoItem(getContext());
         }

         // The listener is set again on each bind, so a recycled row opens the description of the
         // item it now shows.
         ImageView infoButton = (ImageView) convertView.findViewById(R.id.dialog_light_mode_item_info_button);
         infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showInfoDialog(item.get(MAP_TITLE), item.get(MAP_CONTENT));
            }
         });


         ((RadioListInfoItem) convertView).setItemName(getString(item.get(MAP_TITLE)));

         // The initial mode is checked only while nothing is checked, so a row the user tapped
         // stays checked when rows redraw.
         if (((ListView) parent).getCheckedItemPosition() == AbsListView.INVALID_POSITION &&
                 mActiveMode == position) {
            ((ListView) parent).setItemChecked(position, true);
         }

         return convertView;
      }

      @Override
      public HashMap<String, Integer> getItem(int position) {
         // returns the title and content string refs of the element
         return mModeList.get(position);
      }

      @Override
      public boolean hasStableIds() {
         return true;
      }

      /**
       * Opens a separate info dialog with the given title and content string resources.
       */
      private void showInfoDialog(int title, int content) {
         AlertDialogHelper.showInfoDialog(getActivity(), title, content);
      }
   }
}
