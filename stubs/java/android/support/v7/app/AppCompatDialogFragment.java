/*
 * Stand-in for android.support.v7.app.AppCompatDialogFragment of the appcompat-v7 support library,
 * which the build cannot download. It is r7's DialogFragment plus getContext(), which r7's Fragment
 * does not have.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment; subclasses build their dialog in onCreateDialog.
 */
public class AppCompatDialogFragment extends DialogFragment {

    /**
     * @return The context the fragment runs in: its activity, or null while not attached.
     */
    public Context getContext() {
        return getActivity();
    }
}
