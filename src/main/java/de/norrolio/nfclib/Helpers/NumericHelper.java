package de.norrolio.nfclib.Helpers;

/**
 * This class provides mathematical related constants, enumerations and functions.
 * 
 */
public class NumericHelper
{

    /************************************
     * PUBLIC FUNCTIONS
     ************************************/

    /**
     * HiByte of 2-byte value.
     * 
     * @param value
     *            the value
     * 
     * @return the byte
     */
    public static byte hiByte(final int value)
    {
        // The cast to short keeps only the lower 16 bits, so for 0x1234 this returns 0x12. The
        // shift is arithmetic, which does not matter once the result is cut down to a byte.
        return (byte) (((short) value) >> 8);
    }

    /**
     * Lo-byte of 2-byte value.
     * 
     * @param value
     *            the value
     * 
     * @return the byte
     */
    public static byte loByte(final int value)
    {
        // For 0x1234 this returns 0x34. Values above 127 come back as negative bytes.
        return (byte) (((short) value) & 0xFF);
    }

    /**
     * Converts 2 signed bytes into a short value.
     * 
     * @param HiByte
     *            the hi byte
     * @param LoByte
     *            the lo byte
     * 
     * @return the int
     */
    public static int fromHiLoByte(final byte HiByte, final byte LoByte)
    {
        int HiByteInt;
        int LoByteInt;

        // Consider ugly sign bit
        HiByteInt = signedByteToInt(HiByte);
        // Both bytes are read as unsigned, so the result is always in 0..65535; 0x12 and 0xFF give
        // 4863.
        LoByteInt = signedByteToInt(LoByte);

        return HiByteInt * 256 + LoByteInt;
    }

    /**
     * Calculate signed byte to regular int.
     * 
     * @param value
     *            the value
     * 
     * @return the int
     */
    public static int signedByteToInt(final byte value)
    {
        int signedInt = value;

        // Correct the sign bit
        if (signedInt < 0)
        {
            // Maps -128..-1 onto 128..255, so the result is the unsigned value of the byte.
            signedInt = signedInt + 256;
        }
        return signedInt;
    }

    /**
     * Calculates one byte from 32-bit value.
     * 
     * @param value
     *            the value
     * @param byteNumber
     *            index of the byte, 0 (least significant) to 3
     * 
     * @return the byte, 0 if byteNumber is out of range
     */
    public static byte getByteFrom32BitLong(final long value, final int byteNumber)
    {
        if ((byteNumber >= 0) && (byteNumber <= 3))
            return (byte) (0xFFL & (value >> (8 * (byteNumber))));
        else
            return 0;
    }

    /**
     * Limits value 'value' to limits 'min' and 'max' and returns it.
     * 
     * @param value
     *            the value
     * @param min
     *            the min
     * @param max
     *            the max
     * 
     * @return the float
     */
    public static float limitValue(final float value, final float min, final float max)
    {
        // When min > max, min wins. A NaN value fails both comparisons and is returned unchanged.
        return min > value ? min : (value > max ? max : value);
    }

    /**
     * Limits value 'value' to limits 'min' and 'max' and returns it.
     * 
     * @param value
     *            the value
     * @param min
     *            the min
     * @param max
     *            the max
     * 
     * @return the int
     */
    public static int limitValue(final int value, final int min, final int max)
    {
        // When min > max, min wins, because it is tested first.
        return (value < min) ? min : ((value > max) ? max : value);
    }

    /**
     * Masks an error number with a fixed bit pattern.
     * 
     * @param errorMessageUnmasked
     *            error number
     * @return return number
     */
    public static long maskErrorMessage(final long errorMessageUnmasked)
    {
        // This is a bitwise OR, so bits already set in the input stay set and the mask bits are
        // always set. It cannot be reversed to recover the input.
        return (0x88150BAL | errorMessageUnmasked);
    }

}
