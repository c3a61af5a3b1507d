package de.norrolio.nfclib.CustomDimCurves;

/**
 * This enumeration provides the dimming curves of the dimmer and their id stored at eeprom address 0x1FC.
 */
public enum Curves
{
    /** The dimmer's built-in curve. */
    STANDARD,

    /** Quadratic curve for LED loads. */
    LED_A,

    /** Cubic curve for LED loads. */
    LED_B,

    /** Square root curve for fans. */
    FAN,

    /** Linear curve. */
    LINEAR;

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Gets the id of a curve, as stored at eeprom address 0x1FC.
     * 
     * @param curve
     *            the curve
     * @return the id, 0..4
     */
    public static int toInteger(final Curves curve)
    {
        int id;

        switch (curve)
        {
        case LED_A:
            id = 1;
            break;
        case LED_B:
            id = 2;
            break;
        case FAN:
            id = 3;
            break;
        case LINEAR:
            id = 4;
            break;
        case STANDARD:
        default:
            id = 0;
            break;
        }

        return id;
    }

    /**
     * Gets the curve of an id.
     * 
     * @param id
     *            the id, as read from the eeprom (a signed byte)
     * @return the curve, STANDARD for every unknown value (such as an unset 0xFF, read as -1)
     */
    public static Curves fromInteger(final int id)
    {
        Curves curve;

        switch (id)
        {
        case 1:
            curve = LED_A;
            break;
        case 2:
            curve = LED_B;
            break;
        case 3:
            curve = FAN;
            break;
        case 4:
            curve = LINEAR;
            break;
        case 0:
        default:
            curve = STANDARD;
            break;
        }

        return curve;
    }
}
