/*
 * Shows the dimmer's name, operating mode and status in one of three layouts, chosen by the
 * display mode passed to newInstance. The device state from DeviceData sets the status text and
 * restyles the status text and info button. On the start screen a tap opens the settings activity.
 * On the settings and tablet layouts the name can be edited in place, and tapping the mode opens a
 * light-mode selector dialog. The dialog reports back through onActivityResult with request code
 * 2; the fragment then writes the chosen mode to DeviceData and broadcasts action_mode_change.
 * Name and mode are reloaded from DeviceData when the view is built and again on every resume.
 */
package de.norrolio.updimmer_android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.nfclib.DataModel.DeviceState;
import de.norrolio.nfclib.NfcCommunication.OperatingMode;
import de.norrolio.updimmer_android.R;
import de.norrolio.updimmer_android.SettingsActivity;
import de.norrolio.updimmer_android.uiElements.DimmerInfoDialog;
import de.norrolio.updimmer_android.uiElements.LightModeSelectorDialog;

public class DimmerInfoFragment extends Fragment {

    private ImageView mContinueArrowButton;
    private TextView mDimmerStatusText;

    /**
     * findViewById returns null when the chosen layout has no view with that id. The code checks
     * this field and mDimmerStatusText for null before it uses them.
     */
    private TextView mInfoButton;
    private EditText mDimmerNameEditText;
    private TextView mDimmerNameText;
    private TextView mDimmerModeText;


    /**
     * Xml-Layout definitions
     */
    public static final int MODE_START_SCREEN = 1;
    public static final int MODE_SETTINGS_SCREEN = 2;
    public static final int MODE_TABLET_LAYOUT_COMPONENT = 3;

    /**
     * Extras for the setResult method if the dialog is used
     */
    public static final String EXTRA_LIGHT_MODE_ID = "light_mode_id";
    public static final String EXTRA_LIGHT_MODE_NAME = "light_mode_name";

    /**
     * ARG BUNDLE keys
     */
    private static final String DISPLAY_MODE = "mode";

    /**
     * The display mode is stored in the arguments so onCreateView can choose the layout from it.
     * Values other than the three MODE constants fall back to the start-screen layout.
     */
    public static DimmerInfoFragment newInstance(int displayModeRequest ){
        Bundle arguments = new Bundle();
        arguments.putInt(DISPLAY_MODE, displayModeRequest);
        DimmerInfoFragment fragment = new DimmerInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    // Maps an operating mode to its index in the light mode selection.
    private static int toIntegerInUsedRange(OperatingMode om)
    {
        // The index order must match fromIntegerToUsedMode so a mode survives the round trip
        // through the selector dialog: PERM_ON goes out as 2 and comes back as PERM_ON. Modes not
        // listed map to 0, which reads back as AUTO.
        int retValue = 0;
        switch(om)
        {
            case AUTO: retValue = 0;
                break;
            case LED2: retValue = 1;
                break;
            case PERM_ON: retValue = 2;
                break;
            case ESL1: retValue = 3;
                break;
            case ESL2: retValue = 4;
                break;
            case TWO_TASTE: retValue = 5;
                break;
            case STAIR_LIGHT_TIMER: retValue = 6;
                break;
            default: retValue = 0;
                break;
        }

        return retValue;
    }

    // Maps an index of the light mode selection back to its operating mode.
    private static OperatingMode fromIntegerToUsedMode(int i)
    {
        // Indices outside 0 to 6 give AUTO.
        OperatingMode om = OperatingMode.AUTO;
        switch(i)
        {
            case 0: om = OperatingMode.AUTO;
                break;
            case 1: om = OperatingMode.LED2;
                break;
            case 2: om = OperatingMode.PERM_ON;
                break;
            case 3: om = OperatingMode.ESL1;
                break;
            case 4: om = OperatingMode.ESL2;
                break;
            case 5: om = OperatingMode.TWO_TASTE;
                break;
            case 6: om = OperatingMode.STAIR_LIGHT_TIMER;
                break;
            default: om = OperatingMode.AUTO;
                break;
        }

        return om;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from updateUI is printed so that resuming the fragment still completes.
        try {
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for converting an operating mode to its name (String)
     * @param om The operating mode.
     * @return The respective operating mode name as defined in the resources.
     */
    private String operatingModeToString(OperatingMode om)
    {
        // Modes not listed show the AUTO title.
        String retValue = "";
        switch(om)
        {
            case AUTO: retValue = getString(R.string.light_mode_auto_title);
            break;
            case LED2: retValue = getString(R.string.light_mode_led_title);
            break;
            case PERM_ON: retValue = getString(R.string.light_mode_permon_title);
            break;
            case ESL1: retValue = getString(R.string.light_mode_esl1_title);
            break;
            case ESL2: retValue = getString(R.string.light_mode_esl2_title);
            break;
            case TWO_TASTE: retValue = getString(R.string.light_mode_two_switch_title);
            break;
            case STAIR_LIGHT_TIMER: retValue = getString(R.string.light_mode_stairlight_title);
            break;
            default: retValue = getString(R.string.light_mode_auto_title);
            break;
        }

        return retValue;
    }

    private void updateUI(){
            // Name and mode are read fresh from DeviceData on each call, so a change stored
            // elsewhere shows up on the next resume.
            String dimmerName = DeviceData.getInstance().getDeviceName();
            mDimmerNameText.setText(dimmerName);

            OperatingMode modeFromDevice = DeviceData.getInstance().getOperatingMode();
            mDimmerModeText.setText(operatingModeToString(modeFromDevice));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, the code given to the light mode selector dialog with its target,
        // is handled. Any other code, or a result other than OK, leaves the UI and the device
        // unchanged.
        switch(requestCode){
            // request code of the light mode selector dialog
            case 2:
                if(resultCode == Activity.RESULT_OK){
                    // An empty name keeps the current mode text, but the device mode is still set
                    // from the id.
                    String name = data.getStringExtra(EXTRA_LIGHT_MODE_NAME);
                    // update the UI
                    if(!name.isEmpty()){
                        mDimmerModeText.setText(name);
                    }

                    // To operatin mode
                    int mode = data.getIntExtra(EXTRA_LIGHT_MODE_ID, 0);
                    // A missing id extra reads as 0, which maps to AUTO.
                    DeviceData.getInstance().setOperatingMode(fromIntegerToUsedMode(mode));

                    // Sent through the application context to tell other components that the
                    // operating mode changed.
                    Intent modeChangedIntent = new Intent("action_mode_change");
                    getActivity().getApplicationContext().sendBroadcast(modeChangedIntent);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing key reads as 0, which is none of the MODE constants, so the default layout is
        // used.
        int mode = getArguments().getInt(DISPLAY_MODE);
        int layoutID = 0;

        switch(mode){
            case MODE_START_SCREEN:
                layoutID = R.layout.fragment_dimmer_info;
                break;
            case MODE_SETTINGS_SCREEN:
                layoutID = R.layout.fragment_dimmer_info_settings;
                break;
            case MODE_TABLET_LAYOUT_COMPONENT:
                layoutID = R.layout.fragment_component_dimmer_info_settings;
                break;
            default:
                layoutID = R.layout.fragment_dimmer_info;
                break;
        }

        // Inflated with a null root, so the layout parameters declared on the root element in XML
        // are not applied.
        View v = inflater.inflate(layoutID, null);

        mInfoButton = (TextView)v.findViewById(R.id.dimmer_info_button);
        mDimmerStatusText = (TextView)v.findViewById(R.id.dimmer_info_status_text);
        mDimmerNameText = (TextView)v.findViewById(R.id.dimmer_info_dimmername_text);
        mDimmerModeText = (TextView)v.findViewById(R.id.dimmer_info_mode_text);
        mDimmerNameEditText = (EditText)v.findViewById(R.id.dimmer_info_dimmername_edit);
        mContinueArrowButton = (ImageView) v.findViewById(R.id.dimmer_info_arrow);
        View mClickView = v.findViewById(R.id.dimmer_info_click_view);

        // Must run after the lookups above because it writes into the name and mode text views.
        updateUI();

        DeviceState deviceState;
        // If reading the state fails, it is shown as UNKNOWN.
        try {
            deviceState = DeviceData.getInstance().getDimmerState();
        } catch (Exception e) {
            deviceState = DeviceState.UNKNOWN;
        }

        String status;
        // OK and the two error states also restyle the status text and info button through
        // errorMode. UNKNOWN and unlisted states keep the styling the layout defines.
        switch(deviceState) {
            case OK:
                status = getString(R.string.dimmer_status_ok);
                errorMode(false);
                break;

            case ERROR_SHORT_CIRCUIT:
                status = getString(R.string.dimmer_status_short_circuit);
                errorMode(true);
                break;

            case ERROR_TEMPERATURE:
                status = getString(R.string.dimmer_status_temperature);
                errorMode(true);
                break;

            case UNKNOWN:
                status = getString(R.string.dimmer_status_unknown);
                break;

            default:
                status = getString(R.string.dimmer_status_unknown);
                break;
        }

                // Which listeners are attached depends on the display mode: the start screen only
                // navigates, while the settings and tablet layouts allow editing. The status text
                // is filled in only on the start screen.
                switch(mode){
                    case MODE_START_SCREEN:
                        mContinueArrowButton.setVisibility(View.VISIBLE);
                        mDimmerStatusText.setText(status);

                            mClickView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the settings activity with the new screen sliding in
                                    // from the right while the current one holds.
                                    Intent i = new Intent(getActivity(), SettingsActivity.class);
                                    Bundle opts = ActivityOptionsCompat.makeCustomAnimation(getActivity(),
                                            R.anim.slide_in_right, R.anim.hold).toBundle();
                                    ActivityCompat.startActivity(getActivity(), i, opts);
                                }
                            });

                        break;

                    case MODE_TABLET_LAYOUT_COMPONENT:
                    case MODE_SETTINGS_SCREEN:
                        // Swaps the label for the edit field, copies the name in, puts the cursor
                        // after the last character and asks for the soft keyboard. For a
                        // 6-character name the cursor goes to index 6.
                        mDimmerNameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDimmerNameEditText.setVisibility(View.VISIBLE);
                                mDimmerNameText.setVisibility(View.INVISIBLE);
                                mDimmerNameEditText.setText(mDimmerNameText.getText());
                                mDimmerNameEditText.requestFocus();
                                mDimmerNameEditText.setSelection(mDimmerNameText.getText().length());
                                InputMethodManager imm = (InputMethodManager) getActivity().
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mDimmerNameEditText,InputMethodManager.SHOW_IMPLICIT);
                            }
                        });

                        mDimmerModeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog starts with the index of the current device mode
                                // selected. Making this fragment its target with request code 2 is
                                // what sends the chosen mode back into onActivityResult.
                                FragmentManager fm = getActivity().getSupportFragmentManager();

                                // Get the current mode of the dimmer and show it in the dialog
                                OperatingMode modeFromDevice = DeviceData.getInstance().getOperatingMode();

                                AppCompatDialogFragment dialog = LightModeSelectorDialog.newInstance(toIntegerInUsedRange(modeFromDevice));
                                dialog.setTargetFragment(DimmerInfoFragment.this, 2);
                                dialog.show(fm, "Dimmer Info");
                            }
                        });

                            mDimmerNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    // Pressing done with text in the field swaps back to the
                                    // label, hides the keyboard and saves the name. Pressing done
                                    // with an empty field changes nothing and leaves the field
                                    // open. Returning true marks every editor action as handled,
                                    // not only done.
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        if (!v.getText().toString().equals("")) {
                                            mDimmerNameText.setVisibility(View.VISIBLE);
                                            mDimmerNameEditText.setVisibility(View.GONE);
                                            InputMethodManager imm = (InputMethodManager) getActivity().
                                                    getSystemService(Context.INPUT_METHOD_SERVICE);

                                            imm.hideSoftInputFromWindow(mDimmerNameEditText.getWindowToken(), 0);

                                            updateDeviceName(mDimmerNameEditText.getText().toString());
                                        }
                                    }
                                    return true;
                                }
                            });

                            // Also saves on every text change, so the name is written to
                            // DeviceData while the user types, not only on done. updateDeviceName
                            // ignores empty text.
                            mDimmerNameEditText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    updateDeviceName(s.toString());
                                }
                            });

                        break;
                    default:
                        break;
                }


            // Copied into a final local so the click listener can capture it.
            final String statusText = status;
            // The info button opens a dialog that shows the same status text.
            if(mInfoButton != null){

                mInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        DimmerInfoDialog.newInstance(statusText, true).show(fm, "Dimmer Info");
                    }
                });
            }

            return v;
    }

    /**
     * An empty name is skipped, so this path cannot clear the device name. If the setter throws,
     * the label is left unchanged because setText comes after it.
     */
    private void updateDeviceName(String newName){
        if(!newName.isEmpty() && !newName.equals("")){
            try {
                DeviceData.getInstance().setActualDeviceName(newName);
                mDimmerNameText.setText(newName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In error mode the status text turns red and the info button gets the error background with
     * no label. Otherwise the default gray, background and button text are set. Views the layout
     * lacks are skipped.
     */
    private void errorMode(boolean active){
        if(active){
            if(mDimmerStatusText != null) {
                mDimmerStatusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.norrolio_red));
            }
            if(mInfoButton != null){
                mInfoButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.error_info_button_background));
                mInfoButton.setText("");
            }
        }

        else{
            if(mDimmerStatusText != null) {
                mDimmerStatusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.norrolio_dark_gray));
            }
            if(mInfoButton != null){
                mInfoButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dimmer_info_button_background));
                mInfoButton.setText(getString(R.string.dimmer_info_fragment_button_text));
            }
        }
    }
}
