package de.norrolio.nfclib.Observers;

import de.norrolio.nfclib.NfcCommunication.NfcState;

/**
 * This interface describes a callback the library hands to the application: a state of the NFC interaction and an
 * optional message.
 */
public interface NfcCallbackInterface
{
    /**
     * Gets the state.
     * 
     * @return the state
     */
    NfcState getState();

    /**
     * Gets the message.
     * 
     * @return the message, null if the callback carries none
     */
    String getMessage();
}
