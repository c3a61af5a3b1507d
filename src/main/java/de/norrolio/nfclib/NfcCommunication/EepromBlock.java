package de.norrolio.nfclib.NfcCommunication;

/**
 * This class provides a block of the device eeprom which should be read or written including its start block and
 * length.
 */
public class EepromBlock
{
    /************************************
     * MEMBERS
     ************************************/

    /** The start block. */
    public int startBlock = -1;

    /** The count blocks. */
    public int countBlocks = -1;

    /************************************
     * CONSTRUCTORS
     ************************************/

    /**
     * Instantiates a new eeprom block.
     * 
     * @param StartBlock
     *            the start block
     * @param CountBlocks
     *            the count blocks
     */
    public EepromBlock(final int StartBlock, final int CountBlocks)
    {
        // The fields are public, and code elsewhere reads startBlock and countBlocks directly
        // rather than through the getters.
        startBlock = StartBlock;
        countBlocks = CountBlocks;
    }

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Gets the eeprom start block.
     * 
     * @return the eeprom start block
     */
    public int getStartBlock()
    {
        return startBlock;
    }

    /**
     * Gets the eeprom block count.
     * 
     * @return the eeprom block count
     */
    public int getBlockCount()
    {
        return countBlocks;
    }
}
