/*
 * Stand-in for android.support.v4.app.ActivityOptionsCompat of the support-v4 library (the r7
 * release the build uses has no such class). Only the members this app calls, on the platform
 * android.app.ActivityOptions.
 */
package android.support.v4.app;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

/**
 * Options for starting an activity, wrapping the platform ActivityOptions.
 */
public class ActivityOptionsCompat {
    private final ActivityOptions mOptions;

    private ActivityOptionsCompat(ActivityOptions options) {
        mOptions = options;
    }

    /**
     * Options that show the given animations when the new activity starts.
     *
     * @param context    Context whose package holds the animation resources.
     * @param enterResId Animation resource for the incoming activity.
     * @param exitResId  Animation resource for the outgoing activity.
     */
    public static ActivityOptionsCompat makeCustomAnimation(Context context, int enterResId, int exitResId) {
        // Needs API 16; the support library returns options with a null bundle below that.
        return new ActivityOptionsCompat(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
    }

    /**
     * @return The options as Bundle for Context.startActivity(Intent, Bundle).
     */
    public Bundle toBundle() {
        return mOptions.toBundle();
    }
}
