package de.norrolio.nfclib.Observers;

/**
 * This interface is implemented by whoever wants to receive the callbacks of the library.
 */
public interface NfcPromoter
{
    /**
     * Handles a callback of the library. It is called on the thread that produced the callback, which is often not
     * the UI thread.
     * 
     * @param callback
     *            the callback
     */
    void handleNfcCallbacks(NfcCallbackInterface callback);
}
