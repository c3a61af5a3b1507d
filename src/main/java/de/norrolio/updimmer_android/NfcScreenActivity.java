package de.norrolio.updimmer_android;

import de.norrolio.nfclib.AbstractNfcActivity;
import de.norrolio.nfclib.NfcStateMachine;
import de.norrolio.nfclib.NfcCommunication.NfcState;
import de.norrolio.nfclib.Observers.NfcCallbackInterface;
import de.norrolio.updimmer_android.helper.AlertDialogHelper;
import de.norrolio.updimmer_android.helper.ProgressDialogHelper;

/**
 * A screen that talks to the dimmer: every NFC callback goes to the state machine, and the screen shows its result
 * on the UI thread.
 */
abstract class NfcScreenActivity extends AbstractNfcActivity {

    @Override
    public void handleNfcCallbacks(final NfcCallbackInterface callback) {
        // The state machine handles the callback first, on the callback's own thread, so it has
        // acted before the UI shows the state.
        NfcStateMachine.switchCallback(this, callback);
        // Callbacks often arrive off the UI thread (see NfcPromoter), so the view work is posted
        // to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(callback.getState());
            }
        });
    }

    /**
     * Shows what a callback means for the user; runs on the UI thread.
     */
    protected abstract void showState(NfcState state);

    /**
     * Hides the progress dialog and shows an error dialog.
     */
    protected void showError(int messageId, int dialogLocation) {
        // The progress dialog is hidden first; otherwise it would stay open behind the error.
        ProgressDialogHelper.hideDialog();
        AlertDialogHelper.showErrorDialog(this, messageId, dialogLocation);
    }
}
