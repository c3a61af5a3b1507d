/*
 * Settings screen of the dimmer just read: one info fragment, whose mode depends on the screen
 * width, and five settings pages, which are rebuilt whenever an "action_mode_change" broadcast
 * arrives. While in front the screen is registered for NFC callbacks in idle mode. The write item
 * switches to write mode, shows the progress dialog and starts the action. NfcScreenActivity then
 * hands each resulting state to showState on the UI thread, which turns progress, success,
 * nothing-to-send and failures into dialog updates.
 */
package de.norrolio.updimmer_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.norrolio.nfclib.Helpers.WriteProgressHelper;
import de.norrolio.nfclib.NfcCommunication.NfcState;
import de.norrolio.updimmer_android.fragments.BrightnessSettingsFragment;
import de.norrolio.updimmer_android.fragments.ComfortFeaturesFragment;
import de.norrolio.updimmer_android.fragments.DimmerInfoFragment;
import de.norrolio.updimmer_android.fragments.DimmingCurveFragment;
import de.norrolio.updimmer_android.fragments.ScenariosFragment;
import de.norrolio.updimmer_android.fragments.StaircaseLightFragment;
import de.norrolio.updimmer_android.helper.AlertDialogHelper;
import de.norrolio.updimmer_android.helper.LanguageHelper;
import de.norrolio.updimmer_android.helper.LayoutHelper;
import de.norrolio.updimmer_android.helper.NotificationHelper;
import de.norrolio.updimmer_android.helper.ProgressDialogHelper;
import de.norrolio.updimmer_android.uiElements.SimpleDialog;

/**
 * Settings screen of the dimmer just read: its info and the settings pages in one column. The
 * write action writes the edited settings to the dimmer.
 */
public class SettingsActivity extends NfcScreenActivity {

    /**
     * Reloads the settings pages when the light mode changed, so they match the new mode.
     */
    private final BroadcastReceiver mModeChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // New fragment instances are built for all five pages, so each page is set up again
            // for the new light mode.
            showSettingsPages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageHelper.loadLanguage(this);
        setContentView(R.layout.activity_settings);
        LayoutHelper.setUpToolbar(this, true);

        // A width of at least 600 dp picks the tablet component: a device whose smallest width is
        // 600 dp gets MODE_TABLET_LAYOUT_COMPONENT, and one at 411 dp gets MODE_SETTINGS_SCREEN.
        int infoMode = getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? DimmerInfoFragment.MODE_TABLET_LAYOUT_COMPONENT : DimmerInfoFragment.MODE_SETTINGS_SCREEN;
        // Unlike PreferencesActivity there is no savedInstanceState check, so every onCreate,
        // including one after rotation, replaces any restored fragments with new ones.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_dimmer_info_container, DimmerInfoFragment.newInstance(infoMode))
                .commit();
        showSettingsPages();
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity; the action string must match the one the sender broadcasts.
        registerReceiver(mModeChangeListener, new IntentFilter("action_mode_change"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mModeChangeListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume, as MainActivity does, so callbacks reach
        // whichever screen is in front.
        register(this);
        // A dimmer touched while editing must not overwrite the edits.
        setIdleMode();
    }

    /**
     * All five pages are replaced in one transaction, so they change together.
     */
    private void showSettingsPages() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_brightness_container, BrightnessSettingsFragment.newInstance())
                .replace(R.id.settings_scenarios_container, ScenariosFragment.newInstance())
                .replace(R.id.settings_comfort_container, ComfortFeaturesFragment.newInstance())
                .replace(R.id.settings_staircase_container, StaircaseLightFragment.newInstance())
                .replace(R.id.settings_dimming_curve_container, DimmingCurveFragment.newInstance())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_write:
                // Write mode is set before doAction, so the action started below writes rather
                // than reads.
                setWriteMode();
                ProgressDialogHelper.showWritingMode(this);
                // A dimmer already in range is written at once, otherwise when it comes into range.
                doAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void showState(NfcState state) {
        switch (state) {
            case WRITE_PROGRESS:
                // The percentage is read from WriteProgressHelper, not from the callback, which
                // carries only the state.
                ProgressDialogHelper.updateWritingMode(this, WriteProgressHelper.getCalculatedWriteProgress());
                break;
            case WRITE_SUCCESS:
                ProgressDialogHelper.hideDialog();
                AlertDialogHelper.showSuccessDialog(this, R.string.dialog_write_success,
                        SimpleDialog.DIALOG_LOCATION_SETTINGS);
                NotificationHelper.vibrateAndPlaySound(this);
                break;
            // Reported when the edited settings give nothing to write; it is shown as a plain
            // dialog, not as an error.
            case NOTHING_TO_SEND:
                ProgressDialogHelper.hideDialog();
                AlertDialogHelper.showDefaultDialog(this, R.string.dialog_nothing_to_write_title,
                        R.string.dialog_nothing_to_write, SimpleDialog.DIALOG_LOCATION_SETTINGS);
                break;
            case ERROR:
                showError(R.string.dialog_write_error, SimpleDialog.DIALOG_LOCATION_SETTINGS);
                break;
            case TAG_LOST:
                showError(R.string.dialog_tag_lost, SimpleDialog.DIALOG_LOCATION_SETTINGS);
                break;
            // A foreign tag touched during writing ends the write with an error dialog.
            case UNKNOWN_DEVICE_DETECTED:
                showError(R.string.dialog_unknown_device, SimpleDialog.DIALOG_LOCATION_SETTINGS);
                break;
            default:
                break;
        }
    }
}
