/*
 * Stand-in for android.support.v7.app.ActionBar of the appcompat-v7 support library, which the
 * build cannot download. It wraps the platform android.app.ActionBar and offers only the members
 * this app calls.
 */
package android.support.v7.app;

/**
 * The action bar of an AppCompatActivity, backed by the platform action bar.
 */
public class ActionBar {
    private final android.app.ActionBar mPlatformActionBar;

    ActionBar(android.app.ActionBar platformActionBar) {
        mPlatformActionBar = platformActionBar;
    }

    /** @return true if this wraps the given platform action bar. */
    boolean wraps(android.app.ActionBar platformActionBar) {
        return mPlatformActionBar == platformActionBar;
    }

    /**
     * Shows or hides the "up" arrow at the home position. Tapping it reaches the activity as
     * the menu item android.R.id.home.
     */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mPlatformActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
