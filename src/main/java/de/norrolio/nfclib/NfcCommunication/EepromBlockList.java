package de.norrolio.nfclib.NfcCommunication;

import java.util.ArrayList;
import java.util.List;

/** 
 * This class provides a list of device eeproms including its blocks and data.
 */
public class EepromBlockList
{
    /** The block list. */
    private List<EepromBlock> blockList = null;

    /** The eeprom data. */
    private byte[] eepromData = null;

    /************************************
     * CONSTRUCTORS
     ************************************/

    /**
     * Instantiates a new eeprom block list.
     */
    public EepromBlockList()
    {
        blockList = new ArrayList<EepromBlock>();
    }

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Gets the eeprom block list.
     * 
     * @return the eeprom block list
     */
    public List<EepromBlock> getBlockList()
    {
        return blockList;
    }

    /**
     * Calculates and gets the total block count of all sectors in eeprom block list.
     * 
     * @return the eeprom blocks total
     */
    public int getBlocksTotal()
    {
        int returnThis = 0;

        // size() is never negative, so in effect this only checks for null. An empty list gives 0.
        if ((blockList != null) && (blockList.size() >= 0))
        {
            for (int c = 0; c < blockList.size(); c++)
            {
                // The counts are summed as stored, so a block still holding -1 would lower the
                // total.
                returnThis += blockList.get(c).countBlocks;
            }
        }
        return returnThis;
    }

    /**
     * Sets the eeprom data.
     * 
     * @param EepromData
     *            the new eeprom data
     */
    public void setEepromData(final byte[] EepromData)
    {
        // The array is kept by reference. Changes the caller makes later will show up in the
        // subsets.
        eepromData = EepromData;

    }// end of public void setEepromData(...)

    /**
     * Retrieves a part of Eeprom data.
     * 
     * @param index
     *            starting byte index
     * @param count
     *            the count
     * @return null if input is illegal, block data if supplied values are in valid range
     */
    public byte[] getEepromDataSubset(final int index, final int count)
    {
        // Result stays null for illegal input
        byte[] returnThis = null;
        // Source byte index
        int a = 0;
        // Destination byte index
        int dstCtr = 0;

        // Null or empty data always gives null, whatever the index.
        if ((eepromData != null) && (eepromData.length != 0))
        {
            // Check starting index in bounds
            if (index < eepromData.length)
            {
                // Check range in bounds
                if ((index + count) <= eepromData.length)
                {
                    // A negative index or count is not rejected: index < 0 fails when indexing the
                    // array, and count < 0 fails on allocation. A count of 0 with a valid index
                    // gives an empty array.
                    returnThis = new byte[count];
                    // Copies eepromData[index .. index+count-1]. For example, index 8 with count 4
                    // copies bytes 8 to 11.
                    for (a = index; dstCtr < count; dstCtr++, a++)
                    {
                        returnThis[dstCtr] = eepromData[a];
                    }
                }
            }
        }
        else
        {
            returnThis = null;
        }

        return returnThis;

    }// end of public byte[] getEepromDataSubset(...)
}
