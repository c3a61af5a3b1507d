package de.norrolio.nfclib.NfcCommunication;

/**
 * This enumeration provides the operating modes (light modes) of the dimmer and their mode byte stored at eeprom
 * address 0x108.
 */
public enum OperatingMode
{
    /** Automatic detection of the load. */
    AUTO,

    /** LED mode 2. */
    LED2,

    /** Permanently on. */
    PERM_ON,

    /** Energy saving lamp mode 1. */
    ESL1,

    /** Energy saving lamp mode 2. */
    ESL2,

    /** Operation with two push-buttons. */
    TWO_TASTE,

    /** Staircase light timer. */
    STAIR_LIGHT_TIMER;

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Gets the mode byte of an operating mode, as stored in the low nibble of eeprom address 0x108.
     * 
     * @param mode
     *            the operating mode
     * @return the mode byte, 0..6 in the declared order
     */
    public static byte getByte(final OperatingMode mode)
    {
        // The ordinal is the mode byte, so reordering constants changes what stored bytes mean.
        // Values 0..6 fit the low nibble.
        return (byte) mode.ordinal();
    }

    /**
     * Gets the operating mode of a mode byte. Only the low nibble counts; flags in the high nibble are ignored.
     * 
     * @param modeByte
     *            the mode byte
     * @return the operating mode, AUTO for every unknown value (such as an unset 0x0F)
     */
    public static OperatingMode getMode(final byte modeByte)
    {
        // Masking drops high-nibble flags, so 0x83 reads as ESL1. The result is never negative,
        // even for a negative byte.
        final int index = modeByte & 0x0F;
        // Indexes 7..15 have no mode and fall back to AUTO.
        return (index < values().length) ? values()[index] : AUTO;
    }
}
