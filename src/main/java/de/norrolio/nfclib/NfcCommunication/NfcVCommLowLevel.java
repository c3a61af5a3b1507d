package de.norrolio.nfclib.NfcCommunication;

import android.nfc.TagLostException;
import android.nfc.tech.NfcV;

import de.norrolio.nfclib.AbstractNfcActivity;
import de.norrolio.nfclib.Helpers.ConversionHelper;
import de.norrolio.nfclib.Helpers.NumericHelper;
import de.norrolio.nfclib.Helpers.xLog;
import de.norrolio.nfclib.InternalConstants;

import java.util.Arrays;

/**
 * This class provides the ISO 15693 commands sent to the NFC device over NfcV. All requests are non-addressed and use
 * the high data rate. Each command returns the raw answer of the tag, status byte first (0x00 ok, 0x01 followed by an
 * error code); if the transmission fails, TAG_LOST or ERROR is promoted and null is returned.
 */
public class NfcVCommLowLevel
{
    /************************************
     * CONSTANTS
     ************************************/

    /** Request flags: non-addressed, high data rate. */
    private static final byte REQUEST_FLAGS = 0x02;

    /** Command code Get System Information. */
    private static final byte CMD_GET_SYSTEM_INFO = 0x2B;

    /** Command code Read Multiple Blocks. */
    private static final byte CMD_READ_MULTIPLE_BLOCKS = 0x23;

    /** Command code Write Single Block. */
    private static final byte CMD_WRITE_SINGLE_BLOCK = 0x21;

    /** Custom command code Write Password of the chip maker. */
    private static final byte CMD_WRITE_PASSWORD = (byte) 0xB1;

    /** Custom command code Present Password of the chip maker. */
    private static final byte CMD_PRESENT_PASSWORD = (byte) 0xB3;

    /** IC manufacturer code of the chip maker, sent with its custom commands and found in UID byte 6. */
    private static final byte IC_MANUFACTURER_CODE = 0x02;

    /** Information flag: DSFID present. */
    private static final int INFO_FLAG_DSFID = 0x01;

    /** Information flag: AFI present. */
    private static final int INFO_FLAG_AFI = 0x02;

    /** Information flag: memory size present. */
    private static final int INFO_FLAG_MEMORY_SIZE = 0x04;

    /** Information flag: IC reference present. */
    private static final int INFO_FLAG_IC_REFERENCE = 0x08;

    /** Length of the UID in bytes. */
    private static final int UID_LENGTH = 8;

    /** Sector size of the M24LR04E in blocks. */
    private static final int SECTOR_SIZE = 32;

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Reads the system information of the tag (Get System Information, frame {0x02, 0x2B}), builds the NfcDevice from
     * it and hands it to the activity. Then promotes DEVICE_INITIALIZED, or UNKNOWN_DEVICE_DETECTED if the UID does
     * not start with InternalConstants.UID_START_ENG. Every failure is promoted here: TAG_LOST if the tag left the
     * field, ERROR otherwise.
     * 
     * @param nfcV
     *            the connected tag
     */
    public static void initializeNfcDevice(final NfcV nfcV)
    {
        final NfcDevice device;
        final String uid;

        try
        {
            // Non-addressed request: whichever tag is in the field answers, so no UID is needed
            // beforehand.
            final byte[] response = nfcV.transceive(new byte[] { REQUEST_FLAGS, CMD_GET_SYSTEM_INFO });

            // A null or empty answer has no status byte to check.
            if ((response == null) || (response.length < 1))
            {
                AbstractNfcActivity.promote(NfcState.ERROR, "Nothing received from Nfc device");
                return;
            }

            // Is there an error message from NFC device?
            if (response[0] != 0x00)
            {
                // The code is printed as a signed decimal byte, so 0x0F shows as 15 and 0x80 as
                // -128.
                AbstractNfcActivity.promote(NfcState.ERROR, "Error from Nfc device, code: "
                        + ((response.length > 1) ? String.valueOf(response[1]) : "none"));
                return;
            }

            // Answer: status, information flags, UID, then the optional fields named by the flags
            final int infoFlags = response.length > 1 ? response[1] : 0;
            // The minimum is 10 bytes: status, flags and 8 UID bytes. Example: flags 0x0F need 10
            // + 1 + 1 + 2 + 1 = 15 bytes.
            int expectedBytes = 2 + UID_LENGTH;
            if ((infoFlags & INFO_FLAG_DSFID) != 0)
            {
                expectedBytes += 1;
            }
            if ((infoFlags & INFO_FLAG_AFI) != 0)
            {
                expectedBytes += 1;
            }
            if ((infoFlags & INFO_FLAG_MEMORY_SIZE) != 0)
            {
                expectedBytes += 2;
            }
            if ((infoFlags & INFO_FLAG_IC_REFERENCE) != 0)
            {
                expectedBytes += 1;
            }

            // Checking the full length here keeps every indexed read below inside the array.
            if (response.length < expectedBytes)
            {
                AbstractNfcActivity.promote(NfcState.ERROR, "System information too short");
                return;
            }

            // The device is built only after all checks passed, so no partly filled device reaches
            // the activity.
            device = new NfcDevice(nfcV);

            // UID is sent least significant byte first, its string is written most significant first
            final byte[] uidBytes = Arrays.copyOfRange(response, 2, 2 + UID_LENGTH);
            String uidString = "";
            // Walks the UID bytes from index 7 down to 0, so the string is the reverse of the
            // received order.
            for (int c = UID_LENGTH - 1; c >= 0; c--)
            {
                uidString += ConversionHelper.convertByteToHexString(uidBytes[c], false, true);
            }
            uid = uidString;
            device.setUid(uid, uidBytes);

            // The fields are read in the same order as they are counted above (DSFID, AFI, memory
            // size, IC reference); both orders must stay the same.
            int index = 2 + UID_LENGTH;
            if ((infoFlags & INFO_FLAG_DSFID) != 0)
            {
                device.setDsfid(ConversionHelper.convertByteToHexString(response[index]));
                index++;
            }
            if ((infoFlags & INFO_FLAG_AFI) != 0)
            {
                device.setAfi(ConversionHelper.convertByteToHexString(response[index]));
                index++;
            }
            if ((infoFlags & INFO_FLAG_MEMORY_SIZE) != 0)
            {
                // number of blocks - 1, then block size in bytes - 1 (low 5 bits)
                final int numberOfBlocks = (response[index] & 0xFF) + 1;
                final int blockSize = (response[index + 1] & 0x1F) + 1;

                device.setMemorySize(response[index], response[index + 1]);
                device.setBlockSizeStr(ConversionHelper.convertByteToHexString((byte) blockSize));
                // Example: raw bytes 0x7F and 0x03 give 128 blocks of 4 bytes, and 128 / 32 = 4
                // sectors; the integer division drops a partial sector.
                device.setMemoryOrganization(blockSize, SECTOR_SIZE, numberOfBlocks / SECTOR_SIZE);
                index += 2;
            }
            if ((infoFlags & INFO_FLAG_IC_REFERENCE) != 0)
            {
                device.setIcReference(ConversionHelper.convertByteToHexString(response[index]));
            }

            device.setTechno("ISO 15693");
            // Index 6 of the UID as received is its second-highest byte. Otherwise the
            // manufacturer is not set here.
            if (uidBytes[6] == IC_MANUFACTURER_CODE)
            {
                device.setManufacturer("STMicroelectronics");
            }
            device.setProductName(InternalConstants.PRODUCT_NAME);
            device.setMultipleReadSupported(true);
            device.setBasedOnTwoBytesAddress(false);
            device.setMemoryExceed2048bytesSize(false);
        }// end try
        catch (final Exception exc)
        {
            // Covers both transceive and parsing failures; either way nothing is handed to the
            // activity.
            promoteFailure(exc, "Get system information failed");
            return;
        }

        // Reached only after the try completed, so device and uid are both assigned.
        xLog.d("UID: " + uid);
        // The device is stored before either state is promoted, so a handler of that state can
        // already reach it.
        AbstractNfcActivity.setNfcDevice(device);

        if (uid.startsWith(InternalConstants.UID_START_ENG))
        {
            AbstractNfcActivity.promote(NfcState.DEVICE_INITIALIZED);
        }
        else
        {
            // An unknown device is still stored; its UID goes out as the message.
            AbstractNfcActivity.promote(NfcState.UNKNOWN_DEVICE_DETECTED, uid.trim());
        }
    }// end of public static void initializeNfcDevice(...)

    /**
     * Reads blocks from the device (Read Multiple Blocks, frame {0x02, 0x23, startBlock, numberOfBlocksMinusOne}).
     * The blocks must lie in one sector.
     * 
     * @param startBlock
     *            the first block to read
     * @param numberOfBlocksMinusOne
     *            the number of blocks to read, minus one
     * @param device
     *            the device
     * @return the answer {0x00, data...} or {0x01, errorCode}; null if the transmission failed
     */
    public static byte[] readData(final int startBlock, final int numberOfBlocksMinusOne, final NfcDevice device)
    {
        // Both values are cast to a byte, so startBlock must be 0..255. A count field of 0 reads
        // one block.
        return send(device, new byte[] { REQUEST_FLAGS, CMD_READ_MULTIPLE_BLOCKS, (byte) startBlock,
                (byte) numberOfBlocksMinusOne }, "Read multiple blocks failed");
    }// end of public static byte[] readData(...)

    /**
     * Writes one block to the device (Write Single Block, frame {0x02, 0x21, block, data...}).
     * 
     * @param block
     *            the block to write
     * @param data
     *            the block data, one block (4 bytes on the M24LR04E)
     * @param device
     *            the device
     * @return the answer {0x00} or {0x01, errorCode}; null if the transmission failed
     */
    public static byte[] writeSingleBlock(final int block, final byte[] data, final NfcDevice device)
    {
        // Example: a 4-byte block gives a 7-byte frame. data must not be null.
        final byte[] frame = new byte[3 + data.length];
        frame[0] = REQUEST_FLAGS;
        frame[1] = CMD_WRITE_SINGLE_BLOCK;
        frame[2] = (byte) block;
        System.arraycopy(data, 0, frame, 3, data.length);
        return send(device, frame, "Write single block failed");
    }// end of public static byte[] writeSingleBlock(...)

    /**
     * Presents a password to the device, which grants the access rights of its sectors (the chip maker's Present
     * Password, frame {0x02, 0xB3, 0x02, passwordNumber, password as 4 bytes least significant first}).
     * 
     * @param passwordNumber
     *            the password number
     * @param password
     *            the 32-bit password
     * @param device
     *            the device
     * @param timeout
     *            not used: NfcV has no settable transceive timeout
     * @return the answer {0x00} or {0x01, errorCode}; null if the transmission failed
     */
    public static byte[] matchPassword(final int passwordNumber, final long password, final NfcDevice device,
            final int timeout)
    {
        // timeout is ignored; the frame is sent like every other command.
        return send(device, passwordFrame(CMD_PRESENT_PASSWORD, passwordNumber, password), "Present password failed");
    }// end of public static byte[] matchPassword(...)

    /**
     * Writes a new password to the device; the old one must have been presented before (the chip maker's Write
     * Password, frame {0x02, 0xB1, 0x02, passwordNumber, password as 4 bytes least significant first}).
     * 
     * @param passwordNumber
     *            the password number
     * @param password
     *            the new 32-bit password
     * @param device
     *            the device
     * @param timeout
     *            not used: NfcV has no settable transceive timeout
     * @return the answer {0x00} or {0x01, errorCode}; null if the transmission failed
     */
    public static byte[] writePassword(final int passwordNumber, final long password, final NfcDevice device,
            final int timeout)
    {
        return send(device, passwordFrame(CMD_WRITE_PASSWORD, passwordNumber, password), "Write password failed");
    }// end of public static byte[] writePassword(...)

    /************************************
     * PRIVATE METHODS
     ************************************/

    /**
     * Sends a frame to the device's tag.
     * 
     * @param device
     *            the device
     * @param frame
     *            the request frame
     * @param failure
     *            what failed, for the promoted message
     * @return the answer of the tag; null if the transmission failed (TAG_LOST or ERROR promoted)
     */
    private static byte[] send(final NfcDevice device, final byte[] frame, final String failure)
    {
        try
        {
            // Any exception, TagLostException or otherwise, is promoted and turned into a null
            // answer.
            return device.getCurrentTag().transceive(frame);
        }
        catch (final Exception exc)
        {
            promoteFailure(exc, failure);
            return null;
        }
    }

    /**
     * Builds the frame of a password command.
     * 
     * @param command
     *            the command code
     * @param passwordNumber
     *            the password number
     * @param password
     *            the 32-bit password
     * @return the frame
     */
    private static byte[] passwordFrame(final byte command, final int passwordNumber, final long password)
    {
        // The frame is always 8 bytes. passwordNumber keeps only its low 8 bits, and the password
        // bytes follow getByteFrom32BitLong indices 0..3.
        return new byte[] { REQUEST_FLAGS, command, IC_MANUFACTURER_CODE, (byte) passwordNumber,
                NumericHelper.getByteFrom32BitLong(password, 0), NumericHelper.getByteFrom32BitLong(password, 1),
                NumericHelper.getByteFrom32BitLong(password, 2), NumericHelper.getByteFrom32BitLong(password, 3) };
    }

    /**
     * Promotes a failed transmission: TAG_LOST if the tag left the field, ERROR otherwise.
     * 
     * @param exc
     *            the exception
     * @param message
     *            what failed
     */
    private static void promoteFailure(final Exception exc, final String message)
    {
        // TagLostException is an IOException; testing it first separates a tag that left the field
        // from other I/O failures.
        if (exc instanceof TagLostException)
        {
            xLog.d(message + ": tag lost");
            AbstractNfcActivity.promote(NfcState.TAG_LOST, message + ": tag lost");
        }
        else
        {
            exc.printStackTrace();
            // The message carries exc.toString(), the exception class plus its message.
            AbstractNfcActivity.promote(NfcState.ERROR, message + ": " + exc);
        }
    }
}
