/*
 * Checks that calculateReadBlockList splits a read of 4-byte blocks at the 32-block sector
 * boundaries. plan builds a device with no tag, sets 4 sectors of 32 blocks, and writes each piece
 * as "(start,count)".
 */
package de.norrolio.nfclib.NfcCommunication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The read is split at the sector boundaries of the chip (M24LR04E: 4 sectors of 32 blocks of 4 bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPlanTest {

    private static String plan(int start, int count) {
        NfcDevice device = new NfcDevice(null);
        device.setMemoryOrganization(4, 32, 4);
        StringBuilder text = new StringBuilder();
        for (EepromBlock block : NfcVCommThreading.calculateReadBlockList(device, start, count).getBlockList()) {
            text.append("(").append(block.getStartBlock()).append(",").append(block.getBlockCount()).append(")");
        }
        return text.toString();
    }

    @Test
    public void readIsSplitAtSectorBoundaries() {
        assertEquals("(0,32)(32,32)(64,32)(96,32)", plan(0, 128));
        assertEquals("(65,7)", plan(65, 7));
        // Blocks 30 to 34 cross the boundary at 32: two before it, three after.
        assertEquals("(30,2)(32,3)", plan(30, 5));
    }
}
