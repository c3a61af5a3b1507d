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
     * @return the mode byte, 0..6
     */
    public static byte getByte(final OperatingMode mode)
    {
        byte modeByte;

        switch (mode)
        {
        case LED2:
            modeByte = 1;
            break;
        case PERM_ON:
            modeByte = 2;
            break;
        case ESL1:
            modeByte = 3;
            break;
        case ESL2:
            modeByte = 4;
            break;
        case TWO_TASTE:
            modeByte = 5;
            break;
        case STAIR_LIGHT_TIMER:
            modeByte = 6;
            break;
        case AUTO:
        default:
            modeByte = 0;
            break;
        }

        return modeByte;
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
        OperatingMode mode;

        switch (modeByte & 0x0F)
        {
        case 1:
            mode = LED2;
            break;
        case 2:
            mode = PERM_ON;
            break;
        case 3:
            mode = ESL1;
            break;
        case 4:
            mode = ESL2;
            break;
        case 5:
            mode = TWO_TASTE;
            break;
        case 6:
            mode = STAIR_LIGHT_TIMER;
            break;
        case 0:
        default:
            mode = AUTO;
            break;
        }

        return mode;
    }
}
