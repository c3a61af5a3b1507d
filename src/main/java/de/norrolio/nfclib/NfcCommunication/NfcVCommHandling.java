package de.norrolio.nfclib.NfcCommunication;

import android.nfc.Tag;

import de.norrolio.nfclib.AbstractNfcActivity;
import de.norrolio.nfclib.Helpers.xLog;
import de.norrolio.nfclib.InternalConstants;

/**
 * This class handles the NfcV tech data and flow invoked by the Android Framework.
 */
public class NfcVCommHandling extends InternalConstants
{

    /** The nfc device. */
    private NfcDevice nfcDevice = null;

    /** The nfc tag. */
    private Tag nfcTag = null;

    /************************************
     * CONSTRUCTORS
     ************************************/

    /**
     * Instantiates a new NfcV communication handler.
     */
    public NfcVCommHandling()
    {
        // The device stays null until setNfcDevice is called, and both the read and write checks
        // fail until then.
        nfcDevice = null;
        nfcTag = null;
    }

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Sets the NFC tag.
     * 
     * @param NfcTag
     *            the new NFC tag
     */
    public void setNfcTag(final Tag NfcTag)
    {
        nfcTag = NfcTag;
    }

    /**
     * Gets the NFC device.
     * 
     * @return the NFC device
     * 
     */
    public NfcDevice getNfcDevice()
    {
        return nfcDevice;
    }

    /**
     * Sets the NFC device to a new NFC device.
     * 
     * @param nfcDevice
     *            the nfc device
     */
    public void setNfcDevice(final NfcDevice nfcDevice)
    {
        this.nfcDevice = nfcDevice;
    }

    /**
     * Starts the NfcV thread.
     */
    public void startThread()
    {
        xLog.d();
        // The tag must have been set with setNfcTag beforehand. The thread passes it to NfcV.get
        // without any null check.
        NfcVCommThreading.start(nfcTag);
    }

    /**
     * Reads n blocks from device.
     * 
     * @param startBlock
     *            Block to start reading at. The block is included.
     * @param numberOfBlocks
     *            number of blocks to read, must be greater than zero.
     */
    public void readBlocks(final int startBlock, final int numberOfBlocks)
    {

        // Errors are reported through promote inside the check, so an invalid request simply does
        // nothing here.
        if (checkReadBlocksData(startBlock, numberOfBlocks))
        {

            xLog.d("StartBlock: " + startBlock + ", numberOfBlocks: " + numberOfBlocks);
            // Reading runs on the command thread, and the result arrives later as DATA_RECEIVED or
            // ERROR.
            NfcVCommThreading.readBlocks(nfcDevice, startBlock, numberOfBlocks);

        }
    }

    /**
     * Check read blocks data.
     * 
     * @param startBlock
     *            the start block
     * @param numberOfBlocks
     *            the number of blocks
     * 
     * @return true, if data is well
     */
    private boolean checkReadBlocksData(final int startBlock, final int numberOfBlocks)
    {
        // init
        boolean returnThis = true;

        // Is NfcDevice ok?
        if (nfcDevice == null)
        {
            // Returns early, because every check below needs the device.
            AbstractNfcActivity.promote(NfcState.ERROR, "Nfc-Device not valid");
            // No further checks possible without a device
            return false;
        }// end if (nfcDevice == null)

        // check if data is valid
        if (nfcDevice.isMemoryOrganizationValid() == false)
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "No valid Eeprom memory information");
            // The remaining checks still run even after a failure, so every problem found is
            // reported, not just the first.
            returnThis = false;
        }// end if (isMemoryOrganizationValid() == false)

        // check if startBlock is inbounds
        if ((startBlock < 0) || (numberOfBlocks <= 0))
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "Invalid read data");
            returnThis = false;
        }// end if ((startBlock < 0) || (numberOfBlocks <= 0))

        // check if max. endBlock is inbounds
        final int endBlock = (startBlock + numberOfBlocks) - 1;
        // endBlock is zero-based, so reading 4 blocks from block 60 on a 64-block memory (60..63)
        // passes, while starting at 61 fails. A very large count can overflow and slip past this
        // check.
        if (endBlock >= nfcDevice.getOverallBlockCount())
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "Read blocks exceed eeprom range");
            returnThis = false;
        }// end if (endBlock...)
        return returnThis;
    }

    /**
     * Starts the write of n blocks of the payload starting at 'startBlock'.
     * 
     * @param startBlock
     *            the start block
     * @param numberOfBlocks
     *            number of blocks to write
     * @param payload
     *            the payload
     * @param blockTransmitId
     *            the block transmit id
     */
    public void writeBlocks(final int startBlock, final int numberOfBlocks, final byte[] payload, final int blockTransmitId)
    {
        // On failure, the errors have already been promoted inside the check. Only a stack trace
        // is logged here.
        if (checkWriteBlocks(startBlock, numberOfBlocks, payload))
        {
            try
            {
                // start writing blocks
                NfcVCommThreading.writeBlocks(nfcDevice, startBlock, numberOfBlocks, payload, blockTransmitId);
            }
            catch (final Exception exc)
            {
                exc.printStackTrace();
            }
        }// end if (checkWriteBlocks(...))
        else
        {
            //
            // LOG EXCEPTION
            //
            new Exception("checkWriteBlocks failed").printStackTrace();
        }
    }// end of public void writeBlocks(...)

    /**
     * Check write data.
     * 
     * @param StartBlock
     *            the start block
     * @param NumberOfBlocks
     *            the number of blocks
     * @param payload
     *            the payload
     * 
     * @return true, if data is well
     */
    private boolean checkWriteBlocks(final int StartBlock, final int NumberOfBlocks, final byte payload[])
    {
        // init
        boolean returnThis = true;

        // Is NfcDevice ok?
        if (nfcDevice == null)
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "Nfc-Device not valid");
            // No further checks possible without a device
            return false;
        }// end if (nfcDevice == null)

        // check if data is valid
        if (nfcDevice.isMemoryOrganizationValid() == false)
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "No valid Eeprom memory information");
            returnThis = false;
        }// end if (isMemoryOrganizationValid() == false)

        // check if StartBlock is inbounds
        if ((StartBlock < 0) || (NumberOfBlocks <= 0))
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "Invalid write data");
            returnThis = false;
        }// end if ((StartBlock < 0) || (NumberOfBlocks <= 0))

        // check if max. endBlock is inbounds
        final int endBlock = (StartBlock + NumberOfBlocks) - 1;
        if (endBlock >= nfcDevice.getOverallBlockCount())
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "Write blocks exceed eeprom range");
            returnThis = false;
        }// end if (endBlock...)

        // check payload
        final int bytesExpected = NumberOfBlocks * nfcDevice.getBlockSize();
        // The payload must cover exactly the whole range. For example, 4 blocks of 4 bytes need
        // exactly 16 bytes.
        if ((payload == null) || (payload.length != bytesExpected))
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "Illegal number of bytes to write");
            returnThis = false;
        }

        return returnThis;
    }

    /**
     * Authenticates against the NFC device.
     * 
     * @param passwordNumber
     *            the password number
     * @param passwordHexKey
     *            the password hex key
     */
    public void authenticate(final int passwordNumber, final long passwordHexKey)
    {
        try
        {
            // nfcDevice is not checked here, unlike for read and write.
            NfcVCommThreading.authenticate(nfcDevice, passwordNumber, passwordHexKey);
        }
        catch (final Exception exc)
        {
            exc.printStackTrace();
            AbstractNfcActivity.promote(NfcState.ERROR, "authentication failed");
        }

    }// end of public void authenticate(...)
}
