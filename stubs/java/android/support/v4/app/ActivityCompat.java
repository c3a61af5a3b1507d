/*
 * Stand-in for android.support.v4.app.ActivityCompat of the support-v4 library. This source class
 * replaces the one in the r7 jar: it keeps r7's public methods (r7's TaskStackBuilder calls
 * startActivities) and adds startActivity(Activity, Intent, Bundle), which r7 lacks. All bodies use
 * the platform Activity API.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Static helpers for Activity features.
 */
public class ActivityCompat {

    /**
     * Asks the activity to recreate its options menu.
     *
     * @return true, the platform always supports it.
     */
    public static boolean invalidateOptionsMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        return true;
    }

    /**
     * Starts the given activities as a synthetic back stack, the last one on top.
     *
     * @return true, the platform always supports it.
     */
    public static boolean startActivities(Activity activity, Intent[] intents) {
        activity.startActivities(intents);
        return true;
    }

    /**
     * Starts an activity with options, for example a custom animation from ActivityOptionsCompat.
     *
     * @param options Options bundle, may be null.
     */
    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        // Needs API 16; the support library drops the options on older platforms instead.
        activity.startActivity(intent, options);
    }
}
