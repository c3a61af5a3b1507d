/*
 * Stand-in for android.support.v7.app.AppCompatActivity of the appcompat-v7 support library, which
 * the build cannot download. It extends r7's FragmentActivity (getSupportFragmentManager comes from
 * there) and maps the support action bar onto the platform one (Activity.setActionBar and
 * getActionBar). Only the members this app calls.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * Fragment activity with a toolbar as its action bar. The theme must not supply a window decor
 * action bar (use a NoActionBar theme), otherwise the platform refuses setSupportActionBar.
 */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    /**
     * Uses the given toolbar as this activity's action bar.
     *
     * @param toolbar The toolbar from the layout, or null to remove it again.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * @return The action bar, or null when the activity has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar platformActionBar = getActionBar();
        if (platformActionBar == null) {
            mSupportActionBar = null;
        } else if (mSupportActionBar == null || !mSupportActionBar.wraps(platformActionBar)) {
            // A new toolbar gives a new platform action bar, so the wrapper follows it.
            mSupportActionBar = new ActionBar(platformActionBar);
        }
        return mSupportActionBar;
    }
}
