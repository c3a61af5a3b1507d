/*
 * Hosts the app preferences page under a toolbar, loading the stored language before the layout is
 * inflated. The preferences fragment is added only on a fresh start, and the toolbar's home item
 * closes the screen.
 */
package de.norrolio.updimmer_android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import de.norrolio.updimmer_android.fragments.PreferencesFragment;
import de.norrolio.updimmer_android.helper.LanguageHelper;
import de.norrolio.updimmer_android.helper.LayoutHelper;

/**
 * Hosts the app preferences: language, sound and vibration.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageHelper.loadLanguage(this);
        setContentView(R.layout.activity_preferences);
        LayoutHelper.setUpToolbar(this, true);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.preferences_container, new PreferencesFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
