package de.norrolio.nfclib.Helpers;

import java.nio.charset.Charset;

/**
 * This class provides all functions to convert from and to NFC data.
 * 
 */
public class ConversionHelper
{
    /************************************
     * CONSTANTS
     ************************************/

    /** The Constant UTF8_CHARSET. */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Convert byte to hex-formatted string. Just calls
     * "convertByteToHexString(byte byteToConvert, boolean leadingSpace, boolean trailingSpace)"
     * with no leading and trailing space.
     * 
     * @param byteToConvert
     *            byte to be converted
     * @return String with the hex-number (2 digits)
     */
    public static String convertByteToHexString(final byte byteToConvert)
    {
        // Same as calling the three-argument form with no spaces, so the result is always exactly
        // two lowercase hex digits.
        return convertByteToHexString(byteToConvert, false, false);
    }

    /**
     * Convert byte to hex-formatted string.
     * 
     * @param byteToConvert
     *            byte to be converted
     * @param trailingSpace
     *            with trailing space
     * @param leadingSpace
     *            with leading space
     * 
     * @return String with the hex-number (2 digits)
     */
    public static String convertByteToHexString(final byte byteToConvert, final boolean leadingSpace,
            final boolean trailingSpace)
    {
        String convertedByte = "";

        if (leadingSpace)
        {
            convertedByte += " ";// at the beginning of the string add a space
        }

        // Bytes are signed in Java, so negative values are shifted into 128..255 first; for
        // example -1 gives 255, written "ff". That range always yields two digits, so no padding
        // is needed here.
        if (byteToConvert < 0)
        {
            convertedByte += Integer.toString(256 + byteToConvert, 16);
        }
        else if (byteToConvert <= 15)
        {
            // Values 0..15 give a single hex digit, so a zero is prepended; 10 becomes "0a".
            convertedByte += "0" + Integer.toString(byteToConvert, 16);
        }
        else
        {
            convertedByte += Integer.toString(byteToConvert, 16);
        }

        if (trailingSpace)
        {
            convertedByte += " ";// at the end of the string add a space
        }

        return convertedByte;
    }

    /**
     * Reads the bytes inside the input byte buffer (starting at index, using up to blocks bytes) as characters and
     * returns a string from them. Reading stops at the first character outside the range 32..127 or when the given
     * length was reached.
     * 
     * @param bufferToConvert
     *            byte array containing the bytes to be converted
     * @param index
     *            start of conversion
     * @param blocks
     *            number of bytes to convert
     * @return the characters read so far, an empty string if none were read
     */
    public static String convertAsciiArrayToStringWithNullTermination(final byte[] bufferToConvert, final int index,
            final int blocks)
    {
        String str = "";

        // Indexes at or past the end of the buffer are skipped rather than thrown on, so a length
        // that runs past the array just gives a shorter string. A negative index is not checked
        // and would throw.
        for (int i = 0; i < blocks; i++)
        {
            // Check for validity
            if (index + i < bufferToConvert.length)
            {
                // Valid ASCII character?
                if ((bufferToConvert[index + i] >= 32) && (bufferToConvert[index + i] <= 127))
                {
                    // Since Java bytes top out at 127, this only ever accepts 32..127, which
                    // excludes the control characters and any high-bit byte.
                    str += (char) bufferToConvert[index + i];
                }
                else
                    return str;
            }
        }
        return str;
    }

    /**
     * Converts a String to a long value. Each of the first 4 characters counts for one byte, starting from the
     * left (first character in string = MSB). Further characters are ignored; a shorter string leaves the less
     * significant bytes 0.
     * 
     * @param text
     *            String to be converted to long value
     * @return 4-byte value of string, 0 if text is null
     */
    public static long convertStringToAsciiLong(final String text)
    {
        long valueTotal = 0;
        // The factor starts at 256^3, so the first character lands in the top byte. For "AB",
        // 'A'=65 and 'B'=66 give 65*16777216 + 66*65536 = 1094844416.
        long faktor = 256L * 256L * 256L;
        long value;
        char[] cArray;
        int i;
        int ascii;

        // convert String into char Array
        if (text != null)
        {
            cArray = text.toCharArray();

            for (i = 0; i < cArray.length; i++)
            {
                // A char can be up to 65535, so a non-ASCII character spills into the next higher
                // byte instead of being clipped to 8 bits.
                ascii = cArray[i];

                // is the character in the memory spectrum?
                if (i < 4)
                {
                    // convert single byte to number
                    value = ascii;

                    // multiply each nibble by corresponding factor
                    value = value * faktor;
                    // add the nibble-value to the total value
                    valueTotal += value;
                }

                // set factor so much, that next nibble will be multiplied by
                // value/256
                faktor = faktor / 256L;
            }
        }

        return valueTotal;
    }

    /**
     * Converts 9-byte-serial number to a long number.
     * 
     * @param bufferToConvert
     *            byte array containing the bytes to be converted
     * @param index
     *            start of conversion
     * @return value
     */
    public static long convert9ByteAsciiArraySerialNumberToLong(final byte[] bufferToConvert, final int index)
    {

        long valueTotal = 0;
        // The first of the 9 digits weighs 10^8, so "123456789" yields 123456789. A non-digit
        // counts as 0 at its position.
        long faktor = 100000000;
        long value;

        // Number of blocks
        for (int c = 0; c < 9; c++)
        {
            // Reads bufferToConvert[index] to [index+8], so at least 9 bytes must exist from index
            // on, or this throws.
            value = convertASCIINumericValueByteToLong(bufferToConvert[index + c]);

            // multiply each nibble by corresponding factor
            value = value * faktor;

            // add the nibble-value to the total value
            valueTotal += value;

            faktor = faktor / 10;
        }

        return valueTotal;
    }

    /**
     * Converts single Byte which contains the ASCII-code for a numeric value to a long value. If the input
     * byte contains other values, the function returns zero.
     * 
     * @param byteToConvert
     *            byte to be converted
     * @return value
     */
    public static long convertASCIINumericValueByteToLong(final byte byteToConvert)
    {
        // Only '0'..'9' map to 0..9. Every other byte, including a minus sign or a space, silently
        // gives 0.
        if ((byteToConvert >= 0x30) && (byteToConvert <= 0x39))
            return byteToConvert - 0x30;
        // Invalid ASCII numeric value
        else
            return 0;
    }

    /**
     * Converts a Byte-Array (UTF-8 coded) to a String.
     * 
     * @param dataBuffer
     *            the data buffer
     * 
     * @return the string
     */
    public static String convertBytesToUTF8String(final byte[] dataBuffer)
    {
        return new String(dataBuffer, UTF8_CHARSET);
    }

    /**
     * Converts a String to a Byte-Array (UTF-8 coded).
     * 
     * @param string
     *            the string
     * 
     * @return the byte[]
     */
    public static byte[] convertStringToUTF8Bytes(final String string)
    {
        // Throws NullPointerException if string is null.
        return string.getBytes(UTF8_CHARSET);
    }

}
