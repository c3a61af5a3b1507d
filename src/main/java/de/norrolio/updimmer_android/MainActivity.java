package de.norrolio.updimmer_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.norrolio.nfclib.NfcCommunication.NfcState;
import de.norrolio.updimmer_android.fragments.DimmerInfoFragment;
import de.norrolio.updimmer_android.helper.LanguageHelper;
import de.norrolio.updimmer_android.helper.LayoutHelper;
import de.norrolio.updimmer_android.helper.NfcChecker;
import de.norrolio.updimmer_android.helper.NotificationHelper;
import de.norrolio.updimmer_android.helper.ProgressDialogHelper;
import de.norrolio.updimmer_android.uiElements.SimpleDialog;

/**
 * Start screen: asks the user to hold the phone to the dimmer, reads it when it comes into range
 * and shows its name, light mode and status.
 */
public class MainActivity extends NfcScreenActivity {

    /** The language the screen was built in. */
    private String mLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is loaded before setContentView so the layout is inflated in it. mLanguage
        // is taken afterwards so it matches what was loaded.
        LanguageHelper.loadLanguage(this);
        mLanguage = LanguageHelper.getCurrentLanguageCode(this);
        setContentView(R.layout.activity_main);
        LayoutHelper.setUpToolbar(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the preferences with another language chosen: rebuild the screen in it.
        if (!mLanguage.equals(LanguageHelper.getCurrentLanguageCode(this))) {
            // Compared in each onResume, because the preferences screen changes the language while
            // this screen is stopped.
            recreate();
        }
        // Registration and read mode are set again on every resume, because SettingsActivity
        // switches to idle or write mode while it is in front.
        register(this);
        setReadMode();
        NfcChecker.checkForNfcModuleOrDisabled(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_preferences) {
            startActivity(new Intent(this, PreferencesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showState(NfcState state) {
        switch (state) {
            case GOT_INTENT:
                // The progress dialog stays up until a result state below hides it.
                ProgressDialogHelper.showReadingMode(this);
                break;
            case NORROLIO_DEVICE_DETECTED:
                // The dialog is hidden before the new fragment is shown.
                ProgressDialogHelper.hideDialog();
                // A new fragment on every read, so it shows the dimmer just read.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_dimmer_container,
                                DimmerInfoFragment.newInstance(DimmerInfoFragment.MODE_START_SCREEN))
                        .commit();
                // The user gets feedback only after a successful read.
                NotificationHelper.vibrateAndPlaySound(this);
                break;
            case ERROR:
                showError(R.string.dialog_read_error, SimpleDialog.DIALOG_LOCATION_START);
                break;
            case UNKNOWN_DEVICE_DETECTED:
                showError(R.string.dialog_unknown_device, SimpleDialog.DIALOG_LOCATION_START);
                break;
            case TAG_LOST:
                showError(R.string.dialog_tag_lost, SimpleDialog.DIALOG_LOCATION_START);
                break;
            // Other states, such as write states, mean nothing on this screen.
            default:
                break;
        }
    }
}
