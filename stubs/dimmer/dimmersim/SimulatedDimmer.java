// Stand-in for the dimmer (a device): a simulated ST M24LR04E NFC-V (ISO 15693) tag that holds the dimmer's
// parameter memory. It is test code; the app talks to it through ShadowNfcTag.
package dimmersim;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.os.Bundle;

import de.norrolio.nfclib.CustomDimCurves.Curves;
import de.norrolio.nfclib.CustomDimCurves.DimCurve;
import de.norrolio.nfclib.InternalConstants;
import de.norrolio.nfclib.NfcCommunication.OperatingMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The simulated dimmer: an M24LR04E with 512 bytes of EEPROM (128 blocks of 4 bytes, 4 sectors of 32 blocks), an
 * 8-byte UID, DSFID, AFI, IC reference and password 1. It answers the ISO 15693 frames the app sends, status byte
 * first, as the chip does. Writing needs password 1 presented on the current connection. The connection belongs to
 * the dimmer (the tag), not to one NfcV object.
 */
public class SimulatedDimmer
{
    /************************************
     * CONSTANTS
     ************************************/

    /** Number of blocks. */
    public static final int BLOCK_COUNT = 128;

    /** Bytes per block. */
    public static final int BLOCK_SIZE = 4;

    /** Blocks per sector. */
    public static final int SECTOR_SIZE = 32;

    /** IC reference of the M24LR04E. */
    private static final byte IC_REFERENCE = 0x5A;

    /** IC manufacturer code of the chip maker, sent with its custom commands. */
    private static final byte IC_MANUFACTURER_CODE = 0x02;

    /** Request flag: addressed, the UID follows the command (and the manufacturer code). */
    private static final int FLAG_ADDRESS = 0x20;

    /** Length of the UID. */
    private static final int UID_LENGTH = 8;

    /** Command codes. */
    private static final int CMD_READ_MULTIPLE_BLOCKS = 0x23;
    private static final int CMD_WRITE_SINGLE_BLOCK = 0x21;
    private static final int CMD_GET_SYSTEM_INFO = 0x2B;
    private static final int CMD_WRITE_PASSWORD = 0xB1;
    private static final int CMD_PRESENT_PASSWORD = 0xB3;

    /** Answers. */
    private static final byte[] OK = { 0x00 };
    private static final byte[] ERROR_NOT_SUPPORTED = { 0x01, 0x01 };
    private static final byte[] ERROR_NOT_RECOGNISED = { 0x01, 0x02 };
    private static final byte[] ERROR_PASSWORD = { 0x01, 0x0F };
    private static final byte[] ERROR_BLOCK_NOT_AVAILABLE = { 0x01, 0x10 };
    private static final byte[] ERROR_BLOCK_LOCKED = { 0x01, 0x12 };

    /** Tech code of NfcV in a Tag. */
    private static final int TECH_NFC_V = 5;

    /** The registered dimmers, by tag id (hex). */
    private static final Map<String, SimulatedDimmer> REGISTRY = new HashMap<String, SimulatedDimmer>();

    /************************************
     * FIELDS
     ************************************/

    /** UID, least significant byte first (the Tag id). */
    private final byte[] uid;

    /** The dsfid. */
    private final byte dsfid;

    /** The afi. */
    private final byte afi;

    /** Password 1, 32 bits. */
    private long password1;

    /** The EEPROM. */
    private final byte[] memory;

    /** Whether the dimmer is in the phone's range. */
    private boolean inRange = true;

    /** Whether the tag is connected. */
    private boolean connected = false;

    /** Whether password 1 was presented on this connection. */
    private boolean passwordPresented = false;

    /** Answered commands until the dimmer leaves the range, 0 for never. */
    private int commandsUntilTakenAway = 0;

    /** Written block numbers in order. */
    private final List<Integer> writtenBlocks = new ArrayList<Integer>();

    /** Worn blocks: writes answer success but keep the old bytes. */
    private final Set<Integer> brokenBlocks = new HashSet<Integer>();

    /** Write-protected blocks: writes answer the locked-block error. */
    private final Set<Integer> lockedBlocks = new HashSet<Integer>();

    /** The tag, made on first use. */
    private Tag tag;

    /************************************
     * CONSTRUCTORS
     ************************************/

    /**
     * Instantiates a new simulated dimmer.
     * 
     * @param uid
     *            UID, least significant byte first
     * @param dsfid
     *            the dsfid
     * @param afi
     *            the afi
     * @param password1
     *            password 1
     * @param memory
     *            the 512 bytes of EEPROM
     */
    private SimulatedDimmer(final byte[] uid, final byte dsfid, final byte afi, final long password1,
            final byte[] memory)
    {
        this.uid = uid.clone();
        this.dsfid = dsfid;
        this.afi = afi;
        this.password1 = password1;
        this.memory = memory.clone();
    }

    /************************************
     * REGISTRY
     ************************************/

    /**
     * Registers a dimmer under its tag id; it replaces a dimmer registered before with the same id.
     * 
     * @param dimmer
     *            the dimmer
     * @return the dimmer
     */
    public static SimulatedDimmer register(final SimulatedDimmer dimmer)
    {
        synchronized (REGISTRY)
        {
            REGISTRY.put(hex(dimmer.uid), dimmer);
        }
        return dimmer;
    }

    /**
     * Looks up the dimmer registered for a tag id.
     * 
     * @param tagId
     *            the tag id
     * @return the dimmer, null if none
     */
    public static SimulatedDimmer lookup(final byte[] tagId)
    {
        synchronized (REGISTRY)
        {
            return REGISTRY.get(hex(tagId));
        }
    }

    /************************************
     * LOADING
     ************************************/

    /**
     * Loads a dimmer from a properties file (see stubs/dimmer/dimmer.properties). The memory starts erased (0xFF);
     * each value is written at the address the app reads it from. A missing parameter key leaves its bytes erased.
     * 
     * @param file
     *            the properties file (UTF-8)
     * @return the dimmer, in range, not registered
     * @throws IOException
     *             if the file cannot be read
     */
    public static SimulatedDimmer load(final File file) throws IOException
    {
        final Properties p = new Properties();
        final Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try
        {
            p.load(reader);
        }
        finally
        {
            reader.close();
        }

        // uid is written most significant byte first, the chip sends it least significant first
        final byte[] uidMsbFirst = parseHex(required(p, "uid"));
        if (uidMsbFirst.length != UID_LENGTH)
        {
            throw new IllegalArgumentException("uid needs 8 bytes: " + p.getProperty("uid"));
        }
        final byte[] uidLsbFirst = new byte[UID_LENGTH];
        for (int c = 0; c < UID_LENGTH; c++)
        {
            uidLsbFirst[c] = uidMsbFirst[UID_LENGTH - 1 - c];
        }
        final byte dsfid = (byte) Integer.parseInt(strip0x(p.getProperty("dsfid", "00")), 16);
        final byte afi = (byte) Integer.parseInt(strip0x(p.getProperty("afi", "00")), 16);
        final long password = Long.parseLong(strip0x(required(p, "password1")), 16);

        final byte[] m = new byte[BLOCK_COUNT * BLOCK_SIZE];
        Arrays.fill(m, (byte) 0xFF);

        // name: length byte, then the UTF-8 bytes two addresses later
        final String name = p.getProperty("name");
        if (name != null)
        {
            final byte[] nameBytes = name.trim().getBytes(StandardCharsets.UTF_8);
            m[InternalConstants.EEP_ADR_DEVICENAME_LENGTH] = (byte) nameBytes.length;
            System.arraycopy(nameBytes, 0, m, InternalConstants.EEP_ADR_DEVICE_NAME, nameBytes.length);
        }

        // serial: 9 ASCII digits
        final String serial = p.getProperty("serial");
        if (serial != null)
        {
            if (!serial.trim().matches("[0-9]{9}"))
            {
                throw new IllegalArgumentException("serial needs 9 digits: " + serial);
            }
            final byte[] digits = serial.trim().getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(digits, 0, m, InternalConstants.EEP_ADR_SERIALNUMBER, 9);
        }

        // software version main.sub
        final String version = p.getProperty("software_version");
        if (version != null)
        {
            final String[] parts = version.trim().split("\\.");
            m[InternalConstants.EEP_ADR_SOFTWARE_VERSION_MAIN] = (byte) Integer.parseInt(parts[0]);
            m[InternalConstants.EEP_ADR_SOFTWARE_VERSION_SUB] = (byte) Integer.parseInt(parts[1]);
        }

        // light mode: mode byte with the flag bit 0x10
        final String lightMode = p.getProperty("light_mode");
        if (lightMode != null)
        {
            final OperatingMode mode = OperatingMode.values()[Integer.parseInt(lightMode.trim())];
            m[InternalConstants.EEP_ADR_OPERATING_MODE] = (byte) (OperatingMode.getByte(mode) | 0x10);
        }

        putByte(m, p, "permanent_on", InternalConstants.EEP_ADR_FIX_PERMANENT_ON);
        putByte(m, p, "minimum_brightness", InternalConstants.EEP_ADR_BRIGHTNESS_MINIMUM);
        putByte(m, p, "start_brightness", InternalConstants.EEP_ADR_BRIGHTNESS_STARTUP);
        putByte(m, p, "maximum_brightness", InternalConstants.EEP_ADR_DIM_VALUE_MAXIMUM);
        putByte(m, p, "scene_1", InternalConstants.EEP_ADR_SCENE_1);
        putByte(m, p, "scene_2", InternalConstants.EEP_ADR_SCENE_2);

        // comfort functions: bit 0 snooze, bit 1 wake-up
        if ((p.getProperty("snooze") != null) || (p.getProperty("wake_up") != null))
        {
            int functions = 0;
            if (onOff(p, "snooze"))
            {
                functions |= 0x01;
            }
            if (onOff(p, "wake_up"))
            {
                functions |= 0x02;
            }
            m[InternalConstants.EEP_ADR_COMFORT_FUNCTIONS] = (byte) functions;
        }
        putTime(m, p, "wake_up_time", InternalConstants.EEP_ADR_WAKEUP_TIME, 1);
        putTime(m, p, "snooze_time", InternalConstants.EEP_ADR_NAP_TIME, 1);

        // staircase light: function bit 0, run-on time, dim-down level
        if (p.getProperty("staircase_function") != null)
        {
            m[InternalConstants.EEP_ADR_STAIRLIGHT_FUNCTION] = (byte) (onOff(p, "staircase_function") ? 0x01 : 0x00);
        }
        putTime(m, p, "staircase_time", InternalConstants.EEP_ADR_STAIRLIGHT_TIME, 1);
        putByte(m, p, "staircase_level", InternalConstants.EEP_ADR_STAIRLIGHT_DIMM_LEVEL);

        // dimming curve: id, its points as the app stores them, the active flag, start value and start time
        final String curveId = p.getProperty("dimming_curve");
        if (curveId != null)
        {
            final Curves curve = Curves.values()[Integer.parseInt(curveId.trim())];
            m[InternalConstants.EEP_ADR_DIMCURVE_ID] = (byte) Curves.toInteger(curve);
            final int[] points = DimCurve.get(curve);
            for (int c = 0; c < points.length; c++)
            {
                if (points[c] >= 0)
                {
                    m[InternalConstants.EEP_ADR_DIMM_CURVE + (c * 2)] = (byte) (points[c] & 0xFF);
                    m[InternalConstants.EEP_ADR_DIMM_CURVE + (c * 2) + 1] = (byte) ((points[c] >> 8) & 0xFF);
                }
            }
        }
        if (p.getProperty("dimming_curve_active") != null)
        {
            m[InternalConstants.EEP_ADR_DIMCURVE_STATE] = (byte) (onOff(p, "dimming_curve_active") ? 0x01 : 0x00);
        }
        putByte(m, p, "curve_start_value", InternalConstants.EEP_ADR_DIMCURVE_INITIAL_VALUE);
        // seconds, stored in hundredths
        putTime(m, p, "curve_start_time", InternalConstants.EEP_ADR_DIMCURVE_INITIAL_VALUE_TIME, 100);

        putByte(m, p, "status", InternalConstants.EEP_ADR_STATUS_BYTE);

        return new SimulatedDimmer(uidLsbFirst, dsfid, afi, password, m);
    }// end of public static SimulatedDimmer load(...)

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Makes an NfcV Tag with this dimmer's UID as id, as Android's NFC service delivers it.
     * 
     * @return the tag
     */
    public synchronized Tag tag()
    {
        if (tag == null)
        {
            final Bundle extras = new Bundle();
            extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0x00);
            extras.putByte(NfcV.EXTRA_DSFID, dsfid);
            tag = Tag.createMockTag(uid.clone(), new int[] { TECH_NFC_V }, new Bundle[] { extras }, 0L);
        }
        return tag;
    }

    /**
     * Gets a copy of the EEPROM.
     * 
     * @return 512 bytes
     */
    public synchronized byte[] memory()
    {
        return memory.clone();
    }

    /**
     * Reads one EEPROM byte.
     * 
     * @param address
     *            the byte address, 0..511
     * @return the byte, unsigned
     */
    public synchronized int read(final int address)
    {
        return memory[address] & 0xFF;
    }

    /**
     * Takes the dimmer out of range now: the connection and the presented password are gone.
     */
    public synchronized void takeAway()
    {
        inRange = false;
        connected = false;
        passwordPresented = false;
        commandsUntilTakenAway = 0;
    }

    /**
     * Takes the dimmer out of range after it answered that many more commands.
     * 
     * @param commands
     *            answered commands until it leaves, 0 for now
     */
    public synchronized void takeAwayAfter(final int commands)
    {
        if (commands <= 0)
        {
            takeAway();
        }
        else
        {
            commandsUntilTakenAway = commands;
        }
    }

    /**
     * Gets the block numbers written so far, in the order written (refused writes are not counted).
     * 
     * @return the block numbers
     */
    public synchronized List<Integer> writtenBlocks()
    {
        return new ArrayList<Integer>(writtenBlocks);
    }

    /**
     * Wears out a block: writes to it answer success, but the memory keeps its old bytes.
     * 
     * @param block
     *            the block number
     */
    public synchronized void breakBlock(final int block)
    {
        brokenBlocks.add(block);
    }

    /**
     * Write-protects a block: writes to it answer the locked-block error and change nothing.
     * 
     * @param block
     *            the block number
     */
    public synchronized void lockBlock(final int block)
    {
        lockedBlocks.add(block);
    }

    /************************************
     * CONNECTION (used by ShadowNfcTag)
     ************************************/

    /**
     * Connects the tag; a new connection forgets a presented password, a repeated connect is harmless.
     * 
     * @throws TagLostException
     *             if the dimmer is out of range
     */
    synchronized void connect() throws TagLostException
    {
        if (!inRange)
        {
            throw new TagLostException("Tag was lost.");
        }
        if (!connected)
        {
            connected = true;
            passwordPresented = false;
        }
    }

    /**
     * Checks if the tag is connected and in range.
     * 
     * @return true, if connected
     */
    synchronized boolean isConnected()
    {
        return connected && inRange;
    }

    /**
     * Closes the connection.
     */
    synchronized void close()
    {
        connected = false;
    }

    /**
     * Sends a frame to the connected dimmer and returns its answer.
     * 
     * @param frame
     *            the request frame
     * @return the answer, status byte first
     * @throws IOException
     *             TagLostException if out of range or not connected; IOException if the tag does not answer (an
     *             addressed frame with another UID)
     */
    synchronized byte[] transceive(final byte[] frame) throws IOException
    {
        if (!inRange || !connected)
        {
            throw new TagLostException("Tag was lost.");
        }
        final byte[] answer = answer(frame);
        if (answer == null)
        {
            throw new IOException("Transceive failed");
        }
        if ((commandsUntilTakenAway > 0) && (--commandsUntilTakenAway == 0))
        {
            takeAway();
        }
        return answer;
    }

    /************************************
     * COMMAND HANDLING
     ************************************/

    /**
     * Answers one ISO 15693 request frame as the chip does.
     * 
     * @param frame
     *            flags, command, [manufacturer code,] [UID,] parameters
     * @return the answer, status byte first; null if the frame is addressed to another tag (no answer)
     */
    synchronized byte[] answer(final byte[] frame)
    {
        if ((frame == null) || (frame.length < 2))
        {
            return ERROR_NOT_RECOGNISED;
        }
        final int command = frame[1] & 0xFF;
        final boolean custom = (command == CMD_PRESENT_PASSWORD) || (command == CMD_WRITE_PASSWORD);
        int index = 2;

        // custom commands carry the manufacturer code
        if (custom)
        {
            if (frame.length < 3)
            {
                return ERROR_NOT_RECOGNISED;
            }
            if (frame[2] != IC_MANUFACTURER_CODE)
            {
                return ERROR_NOT_SUPPORTED;
            }
            index = 3;
        }

        // addressed form: the UID follows, another tag's UID gets no answer
        if ((frame[0] & FLAG_ADDRESS) != 0)
        {
            if (frame.length < index + UID_LENGTH)
            {
                return ERROR_NOT_RECOGNISED;
            }
            if (!Arrays.equals(Arrays.copyOfRange(frame, index, index + UID_LENGTH), uid))
            {
                return null;
            }
            index += UID_LENGTH;
        }

        final byte[] parameters = Arrays.copyOfRange(frame, index, frame.length);

        switch (command)
        {
        case CMD_GET_SYSTEM_INFO:
            return getSystemInformation(parameters);
        case CMD_READ_MULTIPLE_BLOCKS:
            return readMultipleBlocks(parameters);
        case CMD_WRITE_SINGLE_BLOCK:
            return writeSingleBlock(parameters);
        case CMD_PRESENT_PASSWORD:
            return presentPassword(parameters);
        case CMD_WRITE_PASSWORD:
            return writePassword(parameters);
        default:
            return ERROR_NOT_SUPPORTED;
        }
    }// end of byte[] answer(...)

    /**
     * Get System Information.
     * 
     * @param parameters
     *            none
     * @return status, info flags, UID, DSFID, AFI, blocks - 1, block size - 1, IC reference
     */
    private byte[] getSystemInformation(final byte[] parameters)
    {
        if (parameters.length != 0)
        {
            return ERROR_NOT_RECOGNISED;
        }
        final byte[] answer = new byte[2 + UID_LENGTH + 5];
        answer[0] = 0x00;
        // DSFID, AFI, memory size and IC reference present
        answer[1] = 0x0F;
        System.arraycopy(uid, 0, answer, 2, UID_LENGTH);
        answer[10] = dsfid;
        answer[11] = afi;
        answer[12] = (byte) (BLOCK_COUNT - 1);
        answer[13] = (byte) (BLOCK_SIZE - 1);
        answer[14] = IC_REFERENCE;
        return answer;
    }

    /**
     * Read Multiple Blocks; the range must lie in one sector.
     * 
     * @param parameters
     *            first block, number of blocks - 1
     * @return status, data
     */
    private byte[] readMultipleBlocks(final byte[] parameters)
    {
        if (parameters.length != 2)
        {
            return ERROR_NOT_RECOGNISED;
        }
        final int first = parameters[0] & 0xFF;
        final int last = first + (parameters[1] & 0xFF);
        if ((last >= BLOCK_COUNT) || ((first / SECTOR_SIZE) != (last / SECTOR_SIZE)))
        {
            return ERROR_BLOCK_NOT_AVAILABLE;
        }
        final int length = ((last - first) + 1) * BLOCK_SIZE;
        final byte[] answer = new byte[1 + length];
        answer[0] = 0x00;
        System.arraycopy(memory, first * BLOCK_SIZE, answer, 1, length);
        return answer;
    }

    /**
     * Write Single Block; needs password 1 presented on this connection.
     * 
     * @param parameters
     *            block, 4 data bytes
     * @return status
     */
    private byte[] writeSingleBlock(final byte[] parameters)
    {
        if (parameters.length != 1 + BLOCK_SIZE)
        {
            return ERROR_NOT_RECOGNISED;
        }
        final int block = parameters[0] & 0xFF;
        if (block >= BLOCK_COUNT)
        {
            return ERROR_BLOCK_NOT_AVAILABLE;
        }
        // In this stub every block needs password 1. The M24LR04E asks for it only in sectors
        // whose security status protects them, and this stub keeps no such status.
        if (!passwordPresented || lockedBlocks.contains(block))
        {
            return ERROR_BLOCK_LOCKED;
        }
        // a worn cell answers success but keeps its old bytes
        if (!brokenBlocks.contains(block))
        {
            System.arraycopy(parameters, 1, memory, block * BLOCK_SIZE, BLOCK_SIZE);
        }
        writtenBlocks.add(block);
        return OK;
    }

    /**
     * Present Password.
     * 
     * @param parameters
     *            password number, password (4 bytes, least significant first)
     * @return status
     */
    private byte[] presentPassword(final byte[] parameters)
    {
        if (parameters.length != 5)
        {
            return ERROR_NOT_RECOGNISED;
        }
        if ((parameters[0] == 1) && (password(parameters) == password1))
        {
            passwordPresented = true;
            return OK;
        }
        return ERROR_PASSWORD;
    }

    /**
     * Write Password; needs the password presented on this connection.
     * 
     * @param parameters
     *            password number, new password (4 bytes, least significant first)
     * @return status
     */
    private byte[] writePassword(final byte[] parameters)
    {
        if (parameters.length != 5)
        {
            return ERROR_NOT_RECOGNISED;
        }
        if ((parameters[0] == 1) && passwordPresented)
        {
            password1 = password(parameters);
            return OK;
        }
        return ERROR_PASSWORD;
    }

    /************************************
     * PRIVATE HELPERS
     ************************************/

    /**
     * Gets the 32-bit password from parameters 1..4 (least significant first).
     */
    private static long password(final byte[] parameters)
    {
        long value = 0;
        for (int c = 4; c >= 1; c--)
        {
            value = (value << 8) | (parameters[c] & 0xFF);
        }
        return value;
    }

    /**
     * Writes one byte value of a key, if present.
     */
    private static void putByte(final byte[] m, final Properties p, final String key, final int address)
    {
        final String value = p.getProperty(key);
        if (value != null)
        {
            m[address] = (byte) Integer.parseInt(value.trim());
        }
    }

    /**
     * Writes a 16-bit value of a key, little endian, multiplied by factor, if present.
     */
    private static void putTime(final byte[] m, final Properties p, final String key, final int address,
            final int factor)
    {
        final String value = p.getProperty(key);
        if (value != null)
        {
            final int stored = Integer.parseInt(value.trim()) * factor;
            m[address] = (byte) (stored & 0xFF);
            m[address + 1] = (byte) ((stored >> 8) & 0xFF);
        }
    }

    /**
     * Reads an on/off key (on, off, 1, 0); missing is off.
     */
    private static boolean onOff(final Properties p, final String key)
    {
        final String value = p.getProperty(key, "off").trim().toLowerCase();
        if (value.equals("on") || value.equals("1"))
        {
            return true;
        }
        if (value.equals("off") || value.equals("0"))
        {
            return false;
        }
        throw new IllegalArgumentException(key + " must be on or off: " + value);
    }

    /**
     * Gets a key that must be there.
     */
    private static String required(final Properties p, final String key)
    {
        final String value = p.getProperty(key);
        if (value == null)
        {
            throw new IllegalArgumentException("missing key: " + key);
        }
        return value;
    }

    /**
     * Parses hex bytes written with or without spaces ("e0 02 ...").
     */
    private static byte[] parseHex(final String text)
    {
        final String digits = text.replaceAll("[\\s:]", "");
        if ((digits.length() % 2) != 0)
        {
            throw new IllegalArgumentException("odd number of hex digits: " + text);
        }
        final byte[] bytes = new byte[digits.length() / 2];
        for (int c = 0; c < bytes.length; c++)
        {
            bytes[c] = (byte) Integer.parseInt(digits.substring(c * 2, (c * 2) + 2), 16);
        }
        return bytes;
    }

    /**
     * Removes surrounding spaces and a leading 0x.
     */
    private static String strip0x(final String text)
    {
        final String value = text.trim();
        return value.toLowerCase().startsWith("0x") ? value.substring(2) : value;
    }

    /**
     * Writes bytes as hex.
     */
    private static String hex(final byte[] bytes)
    {
        final StringBuilder text = new StringBuilder();
        for (final byte b : bytes)
        {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }
}
