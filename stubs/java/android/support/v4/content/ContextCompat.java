/*
 * Stand-in for android.support.v4.content.ContextCompat of the support-v4 library (the r7 release
 * the build uses has no such class). Only the members this app calls, on the platform API.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource access helpers, answered by the platform Context (API 23 and newer).
 */
public class ContextCompat {

    /**
     * @param context Context whose theme and configuration resolve the colour.
     * @param id      Colour resource id.
     * @return The colour as ARGB integer.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    /**
     * @param context Context whose theme and configuration resolve the drawable.
     * @param id      Drawable resource id.
     * @return A new drawable for the resource.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
