package de.norrolio.updimmer_android.helper;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Used to manage the typefaces inside the app.
 */
public class Typefaces
{
    /**
     * File name of the font under the assets folder "fonts/".
     */
    private static final String NETTO_REGULAR = "NettoOffcPro.ttf";

    /**
     * Returns the typeface to a specified font.
     *
     * @param context From which this call originated.
     * @param font    Name of the desired font.
     * @return Created asset with the wanted typeface.
     */
    private static Typeface getTypeface(Context context, String font)
    {
        // A new Typeface is created from the asset on every call, and nothing is cached.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
    }

    public static Typeface getNettoRegular(Context c)
    {
        return getTypeface(c, NETTO_REGULAR);
    }
}
