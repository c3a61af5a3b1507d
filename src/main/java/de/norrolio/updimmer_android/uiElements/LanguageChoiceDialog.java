/*
 * Shows the app languages offered by LanguageHelper as a single-choice list and returns the picked
 * language code to the target fragment. onCreateDialog finds the row of the current language and
 * stores it in mActiveMode. Row taps update mActiveMode, and each row redraw sets the list's check
 * state from it. The OK button reads the checked row's code from the adapter and sends it with the
 * preferences fragment's request code. The correct locale is applied both when the fragment is
 * created and before each new row view, so that the row titles are in the expected language.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.fragments.PreferencesFragment;
import de.norrolio.updimmer_android.helper.LanguageHelper;

public class LanguageChoiceDialog extends AppCompatDialogFragment {
    private static final String ARGUMENT_CURRENT_LANGUAGE = "current_language";

    private ListView mListView;
    /**
     * Row to check; it starts at 1, so if the current language is not in the available list, the
     * second row is checked.
     */
    private int mActiveMode = 1;

    /**
     * Creates a new instance of this dialog and prepares it with the
     * desired parameters.
     *
     * @param currentLanguage the currently active app language
     * @return a LanguageChoiceDialog instance
     */
    public static LanguageChoiceDialog newInstance(String currentLanguage) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_CURRENT_LANGUAGE, currentLanguage);
        LanguageChoiceDialog dialog = new LanguageChoiceDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Send the result of this dialog back to the calling fragment.
     *
     * @param languageCode , the IETF language code
     */
    private void sendResult(String languageCode) {
        // Without a target fragment the selection is not delivered. Otherwise the result carries
        // the code under "extra_selected_language".
        if (getTargetFragment() != null) {
            Intent i = new Intent();
            i.putExtra("extra_selected_language", languageCode);
            getTargetFragment().onActivityResult(PreferencesFragment.REQUEST_CODE_LANGUAGE_CHOICE, Activity.RESULT_OK, i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before any view is built, so that the dialog's strings are resolved in the
        // chosen locale.
        LanguageHelper.ensuresCorrectLocale(getContext());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_list, null);
        TextView title = (TextView) v.findViewById(R.id.dialog_title);
        title.setText(R.string.language_dialog_title);
        String currentLanguage = getArguments().getString(ARGUMENT_CURRENT_LANGUAGE);
        String[] availableLanguages = LanguageHelper.getAvailableAppLanguages(getActivity());
        // find currently active language
        for (int i = 0; i < availableLanguages.length; i++) {
            // Matches the language codes exactly. The loop does not stop at the first match, so if
            // a code appears twice, its last row is used.
            String shortCode = availableLanguages[i];
            if (shortCode.equals(currentLanguage)) {
                mActiveMode = i;
            }
        }
        mListView = (ListView) v.findViewById(R.id.dialog_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new LanguageChoiceAdapter(getActivity(), availableLanguages));
        // A tapped row becomes the one that redraws keep checked.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mActiveMode = position;
            }
        });

        final Button mOKButton = (Button) v.findViewById(R.id.dialog_button_ok);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageChoiceAdapter adapter = (LanguageChoiceAdapter) mListView.getAdapter();

                // The checked position here is the one getView last set from mActiveMode; the
                // adapter maps it back to the language code.
                String languageCode = adapter.getItem(mListView.getCheckedItemPosition());
                sendResult(languageCode);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private class LanguageChoiceAdapter extends ArrayAdapter<String> {

        final String[] mLanguageList;

        public LanguageChoiceAdapter(Context context, String[] objects) {
            super(context, 0, objects);
            this.mLanguageList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = getItem(position);

            if (convertView == null) {
                // Runs only when a new row view is created, not when a recycled one is reused.
                LanguageHelper.ensuresCorrectLocale(getContext());
                convertView = new RadioListItem(getContext());
            }

            // The code is translated into a display name from string resources. A code not listed
            // below keeps an empty title.
            String title = "";
            switch (item) {
                case "de":
                    title = getResources().getString(R.string.language_german);
                    break;
                case "en":
                    title = getResources().getString(R.string.language_english);
                    break;
                case "fr":
                    title = getResources().getString(R.string.language_french);
                    break;
                case "es":
                    title = getResources().getString(R.string.language_spanish);
                    break;
                case "it":
                    title = getResources().getString(R.string.language_italian);
                    break;
                case "nl":
                    title = getResources().getString(R.string.language_dutch);
                    break;
            }

            ((RadioListItem) convertView).setItemName(title);

            // Every redraw sets the check to mActiveMode, the last tapped or the original language.
            if (mActiveMode == position) {
                ((ListView) parent).setItemChecked(position, true);
                ((RadioListItem) convertView).setChecked(true);
            } else {
                ((ListView) parent).setItemChecked(position, false);
                ((RadioListItem) convertView).setChecked(false);
            }

            return convertView;
        }

        @Override
        public String getItem(int position) {
            // returns the short IETF language identifier
            return mLanguageList[position];
        }

        @Override
        public boolean hasStableIds() {
            // Row ids are not declared stable, unlike in the other selector dialogs.
            return false;
        }

        @Override
        public int getCount() {
            // The count is taken from the stored code array.
            return mLanguageList.length;
        }
    }
}
