/*
 * Stand-in for android.support.v7.widget.Toolbar of the appcompat-v7 support library, which the
 * build cannot download. It is the platform android.widget.Toolbar under the support name, so
 * layouts can inflate it and AppCompatActivity.setSupportActionBar can take it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A toolbar that can act as the activity's action bar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
