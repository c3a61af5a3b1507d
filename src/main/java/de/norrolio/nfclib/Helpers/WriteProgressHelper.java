package de.norrolio.nfclib.Helpers;

import de.norrolio.nfclib.DataModel.DeviceData;

/**
 * This helper class calculates the progress of a device write operation in percentage.
 */
public class WriteProgressHelper
{

    /** The send blocks. */
    private static byte[] sendBlocks;

    /** The write counter. */
    private static int writeCounter = 0;

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Sets the send blocks.
     * 
     * @param blocks
     *            the blocks
     */
    public static void setSendBlocks(final byte[] blocks)
    {
        // Only the reference is stored, and it is static: the value is shared across the whole
        // process, not per write.
        sendBlocks = blocks;
    }

    /**
     * Increments the write counter.
     */
    public static void incrementWriteCounter()
    {
        // The counter is static and not synchronized, so it should be driven from one thread only.
        writeCounter++;
    }

    /**
     * Reset write counter for next write to NFC device.
     */
    public static void resetWriteCounter()
    {
        writeCounter = 0;
    }

    /**
     * Calculates and returns write progress in percentage with already incremented write counter.
     * 
     * @return the percent value
     */
    public static int getCalculatedWriteProgress()
    {
        // If the block count is 0, onePercent becomes Infinity and Math.round gives
        // Integer.MAX_VALUE. For example, with 40 blocks and 10 writes the result is 25.
        final float onePercent = 100.0f / DeviceData.getInstance().getOverAllEepromBlockCount(sendBlocks);
        final float progressValue = onePercent * writeCounter;
        return Math.round(progressValue);
    }
}
