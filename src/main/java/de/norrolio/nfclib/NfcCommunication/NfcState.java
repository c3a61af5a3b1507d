package de.norrolio.nfclib.NfcCommunication;

/**
 * This enumeration provides all possible states your NFC interaction can cover.
 */
public enum NfcState
{
    //
    // Common internal states
    // please keep this list in the same order
    //
    /** A error message occurred using this NFC-device in your application. */
    ERROR,

    /** In case your applications writes the NFC ID. */
    WRITE_ID,

    /** Used when your application operated successfully with this NFC device. */
    SUCCESS,

    /** Used to bundle all unknown states while handling NFC. */
    UNKNOWN,

    /**
     * Internal, called when NFC tag is in range. Do not use this state in your application.
     */
    GOT_INTENT,

    /**
     * Internal, called when unknown NFC tag is connected. Do not use this state in your application.
     */
    UNKNOWN_DEVICE_DETECTED,

    /**
     * Internal, called when NFC is not available for actual device. Do not use this state in your application.
     */
    NO_NFC_DEVICE,

    /**
     * Used to tell your application we are currently reading the device data.
     */
    NORROLIO_DEVICE_DETECTED,

    /**
     * Called by Thread after reading. Tell the application that it is currently reading data from the device.
     */
    READ,

    /**
     * Used to tell your application we are currently writing the device data.
     */
    WRITE,

    /**
     * Called when the NFC tag gets out of range, to tell your application you should stop any
     * NFC-Reading or writing procedures.
     */
    PAUSE,

    /**
     * Called when NFC tag is in range, Tell your application to try to read the data again.
     */
    RESUME,

    /**
     * Used while the application is initializing the NFC communication.
     */
    CREATE,

    /**
     * Used when the library has gathered all data from your NFC device.
     */
    GOT_DEVICE_DATA,

    //
    // Servicetool related.
    //
    /**
     * Used when the app is establishing the NFC device communication. Primarily used internally in the library.
     */
    CONNECTING,

    // write password to NFC device
    /** Use when your application need to write a NFC password. */
    WRITE_PASSWORD,
    // send password to NFC device before we can access special informations

    /** If your NFC device is password protected use this parameter. */
    PASSWORD,
    /** Used when the Application has got in range of a NFC device. */
    FIRST_CONTACT,

    /** Used when the device is ready for communication. */
    DEVICE_INITIALIZED,

    /** Should be used in your ServiceTools apps to communicate a received message from the NFC board. */
    RESPONSE_RECEIVED,

    /**
     * Used when your application has just authenticated against the NFC device.
     */
    AUTHENTICATED,

    /**
     * Used when your application has just denied using the NFC device because of a wrong password.
     */
    PASSWORD_NOT_MATCH,

    /**
     * Used when your application has just granted using the NFC device because of a given and correct password.
     */
    PASSWORD_MATCH,

    /**
     * Used when data blocks were read from the NFC device.
     */
    DATA_RECEIVED,

    /**
     * Used to notice your application that we are ready to send data.
     */
    START_SENDING,

    /**
     * Used to send write progress percent value to service part.
     */
    WRITE_PROGRESS,

    /**
     * Used when send blocks array from device data is null or empty.
     */
    NOTHING_TO_SEND,

    /**
     * Used when write error while writing data to NFC device.
     */
    WRITE_ERROR,

    /**
     * Used when write operation was successful.
     */
    WRITE_SUCCESS,

    /**
     * Used when the NFC tag is lost during our work.
     */
    TAG_LOST,

    /**
     * Used when has been successful writing of a block.
     */
    WRITE_BLOCK_SUCCESS,

    /**
     * Used when a NFC board was previously connected successful and will be used to interact.
     */
    NFC_CONNECTED,

    /**
     * Used when a NFC board gets disconnected from the device.
     */
    NFC_DISCONNECTED,

    /**
     * Used when the thread is idle and waiting for new commands.
     */
    IDLE,

    /**
     * Used when the thread gets stopped.
     */
    STOP,
    
}
