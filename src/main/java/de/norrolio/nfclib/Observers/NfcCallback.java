package de.norrolio.nfclib.Observers;

import de.norrolio.nfclib.NfcCommunication.NfcState;

/**
 * This class holds one callback of the library: a state of the NFC interaction and an optional message.
 */
public class NfcCallback implements NfcCallbackInterface
{
    /** The state. */
    private final NfcState state;

    /** The message. */
    private final String message;

    /************************************
     * CONSTRUCTORS
     ************************************/

    /**
     * Instantiates a new callback without a message.
     * 
     * @param state
     *            the state
     */
    public NfcCallback(final NfcState state)
    {
        // A callback without a message carries null, and getMessage returns it as is.
        this(state, null);
    }

    /**
     * Instantiates a new callback.
     * 
     * @param state
     *            the state
     * @param message
     *            the message
     */
    public NfcCallback(final NfcState state, final String message)
    {
        // Both fields are final, so a callback built on the NFC thread can be read on the UI
        // thread without further synchronisation.
        this.state = state;
        this.message = message;
    }

    /************************************
     * PUBLIC METHODS
     ************************************/

    @Override
    public NfcState getState()
    {
        return state;
    }

    @Override
    public String getMessage()
    {
        return message;
    }
}
