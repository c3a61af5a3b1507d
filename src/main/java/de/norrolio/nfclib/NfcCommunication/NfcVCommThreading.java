package de.norrolio.nfclib.NfcCommunication;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import de.norrolio.nfclib.AbstractNfcActivity;
import de.norrolio.nfclib.Helpers.xLog;
import de.norrolio.nfclib.InternalConstants;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class provides the threads for communication over NFC device, such as reading
 * or writing
 * data blocks.
 */
public class NfcVCommThreading extends InternalConstants implements Runnable
{
    /** The device. */
    private NfcDevice device;

    /** The nfc tag. */
    private Tag nfcTag;

    /** The command id. */
    private int commandId;

    /** Parameters for reading device. */
    private EepromBlockList blockList;

    /** Runs the commands one after another, in the order they were started. */
    private static final ExecutorService COMMANDS = Executors.newSingleThreadExecutor();

    /** A user defined block transmit from application. */
    private int blockId;

    /** The param value long. */
    private long paramValueLong;

    /** The param value int. */
    private int paramValueInt;

    /************************************
     * CONSTRUCTORS
     ************************************/

    /**
     * Instantiates a new NfcV communication threading.
     * 
     * @param NfcTag
     *            the nfc tag
     * @param CommandId
     *            the command id
     */
    public NfcVCommThreading(final Tag NfcTag, final int CommandId)
    {
        device = null;
        nfcTag = NfcTag;
        commandId = CommandId;
    }

    /**
     * Instantiates a new NfcV communication threading.
     * 
     * @param Device
     *            the device
     * @param CommandId
     *            the command id
     * @param blockId
     *            the block id
     */
    public NfcVCommThreading(final NfcDevice Device, final int CommandId, final int blockId)
    {
        device = Device;
        nfcTag = null;
        commandId = CommandId;
        this.blockId = blockId;
    }

    /**
     * Instantiates a new NfcV communication threading.
     * 
     * @param Device
     *            the device
     * @param CommandId
     *            the command id
     */
    public NfcVCommThreading(final NfcDevice Device, final int CommandId)
    {
        device = Device;
        nfcTag = null;
        commandId = CommandId;
    }

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Starts the NfcV thread.
     * 
     * @param NfcTag
     *            the nfc tag
     */
    public static void start(final Tag NfcTag)
    {
        NfcVCommThreading nfcCommThread;

        // command 1: get device info
        nfcCommThread = new NfcVCommThreading(NfcTag, THREAD_GET_DEVICE_INFO);

        // start thread
        // Command 1 uses only the tag. device stays null in this thread.
        COMMANDS.execute(nfcCommThread);
    }// end public static void start(...)

    /**
     * Reads n blocks from device, handles device only!
     * 
     * @param device
     *            the device
     * @param startBlock
     *            Block to start reading at. The block is included.
     * @param numberOfBlocks
     *            number of blocks to read.
     */
    public static void readBlocks(final NfcDevice device, final int startBlock, final int numberOfBlocks)
    {
        NfcVCommThreading nfcCommThread;

        // command 2: read blocks
        nfcCommThread = new NfcVCommThreading(device, THREAD_READ_BLOCKS);

        // Calculate block list to send over NFC; each command keeps its own block list
        nfcCommThread.blockList = calculateReadBlockList(device, startBlock, numberOfBlocks);

        // start thread for reading
        COMMANDS.execute(nfcCommThread);

    }// end of public static void readBlocks(...)

    /**
     * Calculate read block list.
     * 
     * @param Device
     *            the device
     * @param startReadBlock
     *            the start block
     * @param NumberOfReadBlocks
     *            the number of read blocks
     * @return the calculated read block list
     */
    public static EepromBlockList calculateReadBlockList(final NfcDevice Device, int startReadBlock,
            final int NumberOfReadBlocks)
    {
        int c = 0;
        int sectorStartBlock = 0;
        int sectorEndBlock = 0;
        int count = 0;
        final EepromBlockList blockListTemp = new EepromBlockList();

        // last block to read; the range is split at sector boundaries
        final int endBlock = (startReadBlock + NumberOfReadBlocks) - 1;

        // Each iteration handles one sector, so a range can be split at most getSectorCount()
        // times. For example, with sector size 8, start 6 and 5 blocks, the result is (6,2) then
        // (8,3).
        for (c = 0; c < Device.getSectorCount(); c++)
        {
            // which startSectorBlock?
            sectorStartBlock = startReadBlock / Device.getSectorSize();
            // -> end of this sector
            sectorEndBlock = ((sectorStartBlock + 1) * Device.getSectorSize()) - 1;

            // end of read block before end of this sector?
            if (endBlock <= sectorEndBlock)
            {
                // block read is small enough to fit in one sector, just read until endBlock
                count = (endBlock - startReadBlock) + 1;
                // The range now ends inside this sector, so this is the last entry.
                blockListTemp.getBlockList().add(new EepromBlock(startReadBlock, count));
                // No further sector to add
                break;
            }// end if (endBlock <= sectorEndBlock)
             // start sector block and end block not in same sector -> read whole sector
            else
            {
                // block read exceeds end of this sector, read until end of sector
                // and read rest of blocks from next sector in next iteration
                count = (sectorEndBlock - startReadBlock) + 1;
                // Add this, so it will be read separately
                blockListTemp.getBlockList().add(new EepromBlock(startReadBlock, count));
            }
            // startReadBlock for next sector
            // this start behind endOfSectorBlock is for next sector
            startReadBlock = sectorEndBlock + 1;
        }// end for all sectors to read

        return blockListTemp;
    }

    /**
     * Writes n blocks to device, handles device only!
     * 
     * @param Device
     *            the device
     * @param StartBlock
     *            Block to start writing at. The block is included.
     * @param NumberOfBlocks
     *            number of blocks to write.
     * @param dataToWrite
     *            the data to write
     * @param blockTransmitId
     *            the block transmit id
     */
    public static void writeBlocks(final NfcDevice Device, final int StartBlock, final int NumberOfBlocks,
            final byte[] dataToWrite, final int blockTransmitId)
    {
        try
        {
            NfcVCommThreading nfcCommThread = null;

            final EepromBlockList blockList = new EepromBlockList();
            // Plan whole block write to device
            blockList.getBlockList().add(new EepromBlock(StartBlock, NumberOfBlocks));
            // Keep the data array
            blockList.setEepromData(dataToWrite);

            // command 3: write blocks, with its own block list
            nfcCommThread = new NfcVCommThreading(Device, THREAD_WRITE_BLOCKS, blockTransmitId);
            nfcCommThread.blockList = blockList;

            // start thread for writing
            COMMANDS.execute(nfcCommThread);
        }// end try
        catch (final Exception exc)
        {
            exc.printStackTrace();
        }
    }// end of public static void writeBlocks(...)

    /**
     * Authenticates against the NFC device, handles device only!
     * 
     * @param Device
     *            the device
     * @param passwordNumber
     *            the password number
     * @param passwordHexKey
     *            the password hex key
     */
    public static void authenticate(final NfcDevice Device, final int passwordNumber, final long passwordHexKey)
    {
        try
        {
            NfcVCommThreading nfcCommThread = null;

            // command 5: present password, with its own parameters
            nfcCommThread = new NfcVCommThreading(Device, THREAD_PRESENT_PASSWORD);
            nfcCommThread.paramValueInt = passwordNumber;
            nfcCommThread.paramValueLong = passwordHexKey;
            // start thread
            COMMANDS.execute(nfcCommThread);
        }// end try
        catch (final Exception exc)
        {
            exc.printStackTrace();
        }
    }// end of public static void authenticate(...)

    @Override
    public void run()
    {
        switch (commandId)
        {
        case THREAD_GET_DEVICE_INFO:
            xLog.d("THREAD_GET_DEVICE_INFO");

            try
            {
                NfcVCommLowLevel.initializeNfcDevice(NfcV.get(nfcTag));
            }
            catch (final Exception exc)
            {
                exc.printStackTrace();
                AbstractNfcActivity.promote(NfcState.ERROR, "error while initializing device");
            }
            break;

        case THREAD_READ_BLOCKS:
            xLog.d("THREAD_READ_BLOCKS");
            // Uses the blockList prepared by readBlocks.
            readMultipleBlocks();
            break;

        case THREAD_WRITE_BLOCKS:
            xLog.d("THREAD_WRITE_BLOCKS");
            if (device != null)
            {
                // Uses the blockList, which writeBlocks set before starting this thread.
                writeBlocks();
            }// end if (device != null)
            else
            {
                new Exception("device == null!").printStackTrace();
            }
            break;

        case THREAD_WRITE_PASSWORD:
            xLog.d("THREAD_WRITE_PASSWORD");
            // No static method in this class starts command 4. paramValueInt and paramValueLong
            // must be set before it runs.
            writeSectorPassword();
            break;

        case THREAD_PRESENT_PASSWORD:
            xLog.d("THREAD_PRESENT_PASSWORD");
            authenticate();
            break;

        default:
            break;
        }// end switch (commandId)
    }

    /**
     * Reads data blocks from device in blockList.
     */
    private void readMultipleBlocks()
    {
        EepromBlock block = null;
        final byte[] responseByteBuffer;
        byte[] blockByteBuffer = null;
        int bytesPerBlock = 0;

        int expectedBytes = 0;
        int c = 0;
        int actualIndexResponseBuffer = 0;

        // total number of bytes to receive= number of blocks * bytes per block
        try
        {
            bytesPerBlock = device.getBlockSize();
            // The buffer holds only the data bytes of all segments joined together, without the
            // per-segment status bytes.
            final int byteCount = blockList.getBlocksTotal() * bytesPerBlock;
            responseByteBuffer = new byte[byteCount];

            // Get data from remaining blocks (reading each sector)
            for (c = 0; c < blockList.getBlockList().size(); c++)
            {
                // Get element
                block = blockList.getBlockList().get(c);

                // Read data from device
                blockByteBuffer = NfcVCommLowLevel.readData(block.startBlock, block.countBlocks - 1, device);

                // The second argument to readData is countBlocks - 1. The reply must then hold a
                // status byte followed by countBlocks * blockSize data bytes, or the whole read
                // fails.
                if (blockByteBuffer == null || blockByteBuffer.length < 1)
                {
                    throw new Exception("Nothing received from Nfc device");
                }

                // Is there an error message from NFC device?
                if (blockByteBuffer[0] != 0x00)
                {
                    throw new Exception("Error from Nfc device, code: " + String.valueOf(blockByteBuffer[0]));
                }

                // Expected number of bytes
                expectedBytes = block.countBlocks * bytesPerBlock;
                // First byte is the status code, followed by the block data
                if (blockByteBuffer.length != (expectedBytes + 1))
                {
                    throw new Exception("Wrong number of bytes received");
                }

                // return array without status byte
                System.arraycopy(blockByteBuffer, 1, responseByteBuffer, actualIndexResponseBuffer, expectedBytes);
                actualIndexResponseBuffer += expectedBytes;

            }// end for (all blocks)

            // DATA_RECEIVED is sent only if every segment was read; any failure produces a single
            // ERROR instead.
            AbstractNfcActivity.promote(NfcState.DATA_RECEIVED, responseByteBuffer);

        }// end try
        catch (final Exception exc)
        {
            exc.printStackTrace();
            AbstractNfcActivity.promote(NfcState.ERROR, "error while reading data");
            new Exception("error while reading data").printStackTrace();

        }// end catch (Exception exc)

    }// end of private void readMultipleBlocks(...)

    /**
     * Writes data blocks to device using data from blockList.
     */
    private void writeBlocks()
    {
        int c = 0;
        int bytesPerBlock = 0;
        byte[] response = null;
        byte[] dataToWrite;
        EepromBlock block;
        xLog.d();
        try
        {
            bytesPerBlock = device.getBlockSize();
            // Only the first entry is used. The write planner always creates exactly one entry.
            block = blockList.getBlockList().get(0);

            // Write one block after the other
            for (c = 0; c < block.getBlockCount(); c++)
            {
                final int actualBlock = block.getStartBlock() + c;
                // Read data to write from the array
                dataToWrite = blockList.getEepromDataSubset(c * bytesPerBlock, bytesPerBlock);

                xLog.d("Block-" + c + ": " + Arrays.toString(dataToWrite));

                // Data received?
                if (dataToWrite != null)
                {
                    // Write it to a chip block
                    response = NfcVCommLowLevel.writeSingleBlock(actualBlock, dataToWrite, device);
                    // Response invalid?
                    if (response == null || response.length < 1)
                    {
                        AbstractNfcActivity.promote(NfcState.ERROR, "Response is null or length < 1");
                        // A missing reply or a nonzero status stops the whole write.
                        break;
                    }// end if (response == null || response.length < 1)

                    // Response of NFC device valid?
                    if (response[0] == 0)
                    {
                        // Notify user only if interested
                        if (blockId >= 0)
                        {
                            // For example, with 4 blocks, after the second block this reports
                            // 50.0. This is only sent when blockId >= 0.
                            float percentFloat = ((float) (c + 1) / block.getBlockCount()) * 100;
                            AbstractNfcActivity.promote(NfcState.WRITE_PROGRESS, String.valueOf(percentFloat));
                        }

                    }// end if (response[0] == 0)
                    else
                    {
                        AbstractNfcActivity.promote(NfcState.ERROR, "First byte != 0");
                        break;
                    }

                }// end if (dataToWrite != null)
                 // Else, no data for this block: skip it
                else
                {
                    xLog.d("Block " + c + " skipped (is null!)");
                }
            }

            // Did chip reply?
            if (response == null)
            {
                AbstractNfcActivity.promote(NfcState.ERROR, "Write failed");
                return;
            }

            // A failed block stopped the loop and reported ERROR; no success message follows it
            if ((response.length < 1) || (response[0] != 0))
            {
                return;
            }

            // Notify user, if he set a blockTransmitId >= 0
            if (blockId >= 0)
            {
                AbstractNfcActivity.promote(NfcState.WRITE_BLOCK_SUCCESS, blockId + "");
            }

            // -2 is the only id that gives WRITE_SUCCESS. Other negative ids give no final message
            // at all.
            if (blockId == -2)
            {
                AbstractNfcActivity.promote(NfcState.WRITE_SUCCESS);
            }

        }// end try
        catch (final Exception exc)
        {
            exc.printStackTrace();
            AbstractNfcActivity.promote(NfcState.ERROR, "error while writing data");
        }
    }

    /**
     * Writes password to a sector.
     */
    private void writeSectorPassword()
    {
        try
        {
            // The last argument, 1000, is passed through unchanged to writePassword.
            final byte[] response = NfcVCommLowLevel.writePassword(paramValueInt, paramValueLong, device, 1000);

            AbstractNfcActivity.promote(NfcState.WRITE_SUCCESS, response);

        }
        catch (final Exception exc)
        {
            exc.printStackTrace();
        }
    }// end of private void writeSectorPassword(...)

    /**
     * Authenticates against the NFC device.
     */
    private void authenticate()
    {
        final byte[] response = NfcVCommLowLevel.matchPassword(paramValueInt, paramValueLong, device, 1000);
        // null: the failed transmission was already promoted by matchPassword
        if (response == null)
        {
            return;
        }
        if ((response.length > 0) && (response[0] == 0x00))
        {
            AbstractNfcActivity.promote(NfcState.AUTHENTICATED);
        }
        else
        {
            AbstractNfcActivity.promote(NfcState.ERROR, "Invalid Password?!");
        }
    }

}
