package de.norrolio.updimmer_android.helper;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;

import de.norrolio.updimmer_android.R;

public class LayoutHelper
{
    /**
     * Sets the default toolbar program.
     *
     * @param activity The activity that is associated with the toolbar.
     * @param backIcon If true then the "<" icon is activated for easy return to the previous
     *                 activity.
     */
    public static void setUpToolbar(AppCompatActivity activity, boolean backIcon)
    {
        setUpToolbar(activity, backIcon, 0);
    }

    /**
     * Sets the specified toolbar program.
     *
     * @param activity    The activity that is associated with the toolbar.
     * @param backIcon    If true then the "<" icon is activated for easy return to the previous
     *                    activity.
     * @param rgbaInteger Background color to set the toolbar to. 0 for the default color.
     */
    public static void setUpToolbar(AppCompatActivity activity, boolean backIcon, int rgbaInteger)
    {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.norrolio_toolbar);

        // 0 is the "keep default" sentinel, so fully transparent black cannot be chosen as a
        // color.
        if (rgbaInteger != 0)
            toolbar.setBackgroundColor(rgbaInteger);

        // Must come before setTitle and getSupportActionBar so that both act on this toolbar.
        activity.setSupportActionBar(toolbar);
        // Clears the title text.
        activity.setTitle("");

        ActionBar actionBar = activity.getSupportActionBar();

        // getSupportActionBar can be null, so the back arrow is enabled only when a bar exists.
        if (backIcon && actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        overwriteBlackStatusBarIcons(activity);
    }

    /**
     * Changes the color of the status bar at the top of the screen to a blue color.
     * @param activity - The activity to perfom the color change on.
     */
    private static void overwriteBlackStatusBarIcons(AppCompatActivity activity)
    {
        // Only done on Marshmallow and newer devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // setStatusBarColor exists from API 21. The check here is stricter and uses API 23.
            Window window = activity.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.norrolio_blue));
        }
    }
}
