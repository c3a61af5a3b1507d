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
     * @return the id, 0..4 in the declared order
     */
    public static int toInteger(final Curves curve)
    {
        // The ordinal is the stored id, so reordering or inserting constants changes what ids
        // already in the eeprom mean.
        return curve.ordinal();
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
        // Negative ids (signed bytes above 0x7F) and ids from 5 up fall back to STANDARD; every id
        // from toInteger reads back as its own curve.
        return ((id >= 0) && (id < values().length)) ? values()[id] : STANDARD;
    }
}
