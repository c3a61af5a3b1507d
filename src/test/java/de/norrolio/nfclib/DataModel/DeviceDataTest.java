/*
 * Checks DeviceData on the image of the simulated dimmer. Each test builds a fresh model with
 * model(), edits it through its setters and reads the resulting bytes from getWriteParameters at
 * fixed addresses. The write array is fetched once and read after later setter calls, so the
 * assertions rely on the setters writing into that same array. getWriteBlock compares the write
 * array with a given image and flags each of four sections, and the block getters give each
 * section's place in 4-byte chip blocks.
 */
package de.norrolio.nfclib.DataModel;

import de.norrolio.nfclib.CustomDimCurves.Curves;
import de.norrolio.nfclib.CustomDimCurves.DimCurve;
import de.norrolio.nfclib.Helpers.NumericHelper;
import de.norrolio.nfclib.NfcCommunication.OperatingMode;
import de.norrolio.updimmer_android.AppDriver;

import dimmersim.SimulatedDimmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The model rules the app rests on: bounds, mode byte, dimming curve, name, changed blocks and the factory defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {

    /** The image a read of stubs/dimmer/dimmer.properties gives. */
    private static byte[] image() throws Exception {
        return SimulatedDimmer.load(new File("stubs/dimmer/dimmer.properties")).memory();
    }

    /** A fresh model over the image, as the app makes it after a read. */
    private static DeviceData model(byte[] image) throws Exception {
        // resetAppState sets the static DeviceData._instance to null, so getInstance starts with
        // no stored model rather than one left over from an earlier test.
        AppDriver.resetAppState();
        return DeviceData.getInstance(image);
    }

    private static int word(byte[] bytes, int address) {
        // Passes the byte after address as the high byte and the byte at address as the low byte,
        // so a 16-bit value stored low byte first reads back whole, as 65535 does for curve point
        // 100.
        return NumericHelper.fromHiLoByte(bytes[address + 1], bytes[address]);
    }

    @Test
    public void minimumAndMaximumPullTheOtherLevelsAlong() throws Exception {
        // the image: permanent-on 100, minimum 10, start 80, maximum 100, scenes 35/65, staircase level 30
        DeviceData data = model(image());
        // Fetched once: every later assertion reads w after a setter, so it holds only while the
        // setters keep writing into this array.
        byte[] w = data.getWriteParameters();
        data.setFixPermanentOn(5);
        // Raising the minimum from 10 to 12 leaves start 80, scene 35 and staircase 30, all above
        // it, untouched; 0x104 reads 20 after the permanent-on value 5 was set.
        data.setMinimumBrightness(12);
        assertEquals(20, w[0x104]);
        assertEquals(12, w[0x105]);
        assertEquals(80, w[0x106]);
        assertEquals(35, w[0x109]);
        assertEquals(30, w[0x113]);

        // A minimum of 70 pulls every level below it up to 70: 0x104, scene 35, scene 65 and
        // staircase 30, while start 80 stays.
        data.setMinimumBrightness(70);
        assertEquals(70, w[0x104]);
        assertEquals(80, w[0x106]);
        assertEquals(70, w[0x109]);
        assertEquals(70, w[0x10a]);
        assertEquals(70, w[0x113]);

        data = model(image());
        w = data.getWriteParameters();
        // A maximum of 50 pulls start 80 and scene 65 down to 50, while scene 35 and staircase 30,
        // already below it, stay.
        data.setMaximumDimmLevel(50);
        assertEquals(50, w[0x107]);
        assertEquals(50, w[0x106]);
        assertEquals(35, w[0x109]);
        assertEquals(50, w[0x10a]);
        assertEquals(30, w[0x113]);
    }

    @Test
    public void outOfRangeValuesThrowAndChangeNothing() throws Exception {
        DeviceData data = model(image());
        // A copy, because the live array would change along with any write; comparing against it
        // shows the failing calls wrote nothing.
        byte[] before = data.getWriteParameters().clone();
        call(() -> data.setParameterValue(0x105, 101));
        call(() -> data.setParameterValue(0x105, -2));
        call(() -> data.setMinimumBrightness(101));
        call(() -> data.setMaximumDimmLevel(-5));
        // Scene index 2 lies past scenes 0 and 1, so it fails whatever the level.
        call(() -> data.setActualScene(2, 50));
        call(() -> data.setActualScene(0, 101));
        call(() -> data.setActualBetriebsart(10));
        assertArrayEquals(before, data.getWriteParameters());

        // -1 is let through and marks the byte unset
        data.setParameterValue(0x105, -1);
        assertEquals(-1, data.getWriteParameters()[0x105]);
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only on NumberFormatException. fail() throws an AssertionError, which is an Error and
     * not an Exception, so it escapes the second catch; any other exception is rethrown as an
     * AssertionError, so a wrong exception type also fails the test.
     */
    private static void call(Call call) {
        try {
            call.run();
            fail("no NumberFormatException");
        } catch (NumberFormatException expected) {
            // the rule
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void modeByteCarriesTheFlagAndUnknownReadsAsAuto() throws Exception {
        DeviceData data = model(image());
        byte[] w = data.getWriteParameters();
        for (OperatingMode mode : OperatingMode.values()) {
            data.setOperatingMode(mode);
            // The mode's byte is written with 0x10 set as a flag, and each mode must read back as
            // itself from that byte.
            assertEquals(mode.name(), OperatingMode.getByte(mode) | 0x10, w[0x108]);
            assertEquals(mode, data.getOperatingMode());
        }

        byte[] unset = image();
        // 0xFF as the mode byte reads as AUTO, and the model writes 0x10 back in its place.
        unset[0x108] = (byte) 0xFF;
        data = model(unset);
        assertEquals(OperatingMode.AUTO, data.getOperatingMode());
        assertEquals(0x10, data.getWriteParameters()[0x108]);

        byte[] unknown = image();
        // 0x19 has the flag set but matches no mode, and it too falls back to AUTO.
        unknown[0x108] = 0x19;
        data = model(unknown);
        assertEquals(OperatingMode.AUTO, data.getOperatingMode());
        assertEquals(0x10, data.getWriteParameters()[0x108]);
    }

    @Test
    public void dimmingCurveWritesIdFlagAndPoints() throws Exception {
        // the image has the built-in curve: id 0, flag off, no points stored
        DeviceData data = model(image());
        byte[] w = data.getWriteParameters();
        // With the built-in curve loaded, enabling the custom curve is refused and the flag stays
        // 0.
        data.setActualCustomDimCurveActive(1);
        assertEquals(0, data.getEigeneDimmkurveAktiv());

        // LINEAR writes its id 4 at 0x1FC, sets the flag at 0x114 and stores point i as a word at
        // 0x130 + 2i: point 50 is 32768 and point 100 is 65535.
        data.setActualCustomDimCurve(Curves.LINEAR);
        assertEquals(4, w[0x1FC]);
        assertEquals(1, w[0x114]);
        assertEquals(0, word(w, 0x130));
        assertEquals(32768, word(w, 0x130 + 50 * 2));
        assertEquals(65535, word(w, 0x130 + 100 * 2));
        assertEquals(Curves.LINEAR, data.getCustomDimCurve());
        assertEquals(1, data.getEigeneDimmkurveAktiv());

        // 0x130 to 0x1FA is 202 bytes, the 101 points 0 to 100.
        byte[] table = Arrays.copyOfRange(w, 0x130, 0x1FA);
        // Going back to STANDARD clears the id and the flag but keeps the stored points byte for
        // byte.
        data.setActualCustomDimCurve(Curves.STANDARD);
        assertEquals(0, w[0x1FC]);
        assertEquals(0, w[0x114]);
        assertArrayEquals(table, Arrays.copyOfRange(w, 0x130, 0x1FA));
        assertEquals(Curves.STANDARD, data.getCustomDimCurve());
        assertEquals(0, data.getEigeneDimmkurveAktiv());

        // the curve the device uses: the one passed, enabled, with its points
        data.setActualDimCurve(Curves.LED_A);
        assertEquals(1, w[0x1FC]);
        assertEquals(1, w[0x114]);
        assertEquals(DimCurve.get(Curves.LED_A)[50], word(w, 0x130 + 50 * 2));
    }

    @Test
    public void nameIsStoredAsUtf8BytesWithItsLength() throws Exception {
        DeviceData data = model(image());
        assertEquals("Living room", data.getDeviceName());
        data.setActualDeviceName("Küche");
        byte[] w = data.getWriteParameters();
        byte[] bytes = "Küche".getBytes(StandardCharsets.UTF_8);
        // "Küche" has five characters but six UTF-8 bytes, because ü takes two; the length at 0x80
        // counts bytes, and the text starts at 0x82.
        assertEquals(6, w[0x80]);
        assertArrayEquals(bytes, Arrays.copyOfRange(w, 0x82, 0x82 + 6));
        assertEquals("Küche", data.getDeviceName());

        // a long name of three-byte characters keeps the whole characters that fit the 98 bytes
        data.setActualDeviceName("€".repeat(49));
        // 49 euro signs take 147 bytes. 32 whole ones fill 96 of the 98 bytes, and a 33rd would
        // need 99. The byte at 0x104 keeps its 100, so the cut name leaves the settings alone.
        assertEquals(96, w[0x80]);
        assertEquals("€".repeat(32), data.getDeviceName());
        assertEquals(100, w[0x104]);

        byte[] unset = image();
        // A length byte of 0xFF gives the default name, and that name's length is written back.
        unset[0x80] = (byte) 0xFF;
        data = model(unset);
        assertEquals(DeviceData.DEFAULT_NAME, data.getDeviceName());
        assertEquals(DeviceData.DEFAULT_NAME.length(), data.getWriteParameters()[0x80]);
    }

    @Test
    public void writeBlockFlagsExactlyTheEditedSections() throws Exception {
        DeviceData data = model(image());
        // Against the bytes as read, nothing differs; against null, the first three of the four
        // sections are flagged.
        assertArrayEquals(new byte[]{0, 0, 0, 0}, data.getWriteBlock(data.getParamBytesRead()));
        assertArrayEquals(new byte[]{1, 1, 1, 0}, data.getWriteBlock(null));

        data.setOperatingMode(OperatingMode.LED2);
        assertArrayEquals(new byte[]{1, 0, 0, 0}, data.getWriteBlock(data.getParamBytesRead()));
        // Block 0 begins at address 260 (0x104), so index 0x108 - 260 is the mode byte; 0x11 is
        // LED2's byte with the 0x10 flag.
        assertEquals(0x11, data.getEepromBlockData(0)[0x108 - 260]);

        data = model(image());
        data.setActualCustomDimCurve(Curves.LINEAR);
        // Turning the flag off again still leaves the curve id and points changed, so only the
        // curve section is flagged.
        data.setActualCustomDimCurveActive(0);
        assertArrayEquals(new byte[]{0, 1, 0, 0}, data.getWriteBlock(data.getParamBytesRead()));

        data = model(image());
        data.setActualDeviceName("Kitchen");
        assertArrayEquals(new byte[]{0, 0, 1, 0}, data.getWriteBlock(data.getParamBytesRead()));
        byte[] block = data.getEepromBlockData(2);
        assertEquals(100, block.length);
        // The name block is 100 bytes and starts with the length, 7 for "Kitchen".
        assertEquals(7, block[0]);

        // Each pair is a start block and a count of 4-byte blocks: 65*4 = 0x104 for 28 bytes of
        // settings, 76*4 = 0x130 for 208 bytes of curve up to 0x1FF, and 32*4 = 0x80 for the
        // 100-byte name.
        int[][] plan = {{65, 7}, {76, 52}, {32, 25}};
        for (int i = 0; i < 3; i++) {
            assertEquals(plan[i][0], (int) data.getEepromBlockStartBlock(i));
            assertEquals(plan[i][1], (int) data.getEepromBlockBlockCount(i));
        }
    }

    @Test
    public void defaultParametersGiveTheFactorySettings() throws Exception {
        DeviceData data = model(image());
        // Resets the model to the DEFAULT_ constants, including the name and the built-in curve
        // with its flag off; the lines below read them back and check the raw serial, mode and
        // 0x116 bytes.
        data.setDefaultParameters();
        assertEquals(DeviceData.DEFAULT_PERMANENT_ON, data.getWertFixPermanentEin());
        assertEquals(DeviceData.DEFAULT_NAME, data.getDeviceName());
        assertEquals(DeviceData.DEFAULT_MINIMUM_BRIGHTNESS, data.getMindestHelligkeit());
        assertEquals(DeviceData.DEFAULT_INITIAL_BRIGHTNESS, data.getInitialBrightness());
        assertEquals(DeviceData.DEFAULT_MAXIMUM_DIMMLEVEL, data.getMaximalDimmwert());
        assertEquals(DeviceData.DEFAULT_SCENE_1, data.getSzene(0));
        assertEquals(DeviceData.DEFAULT_SCENE_2, data.getSzene(1));
        assertEquals(DeviceData.DEFAULT_SLEEPING_FUNCTION, data.getSchlummerFunktion());
        assertEquals(DeviceData.DEFAULT_SLEEPING_TIME, data.getSchlummerzeit());
        assertEquals(DeviceData.DEFAULT_WAKEUP_FUNCTION, data.getAufweckFunktion());
        assertEquals(DeviceData.DEFAULT_WAKEUP_TIME, data.getAufweckzeit());
        assertEquals(DeviceData.DEFAULT_STAIRCASE_FUNCTION, data.getTreppenlichtFunktion());
        assertEquals(DeviceData.DEFAULT_STAIRCASE_TIME, data.getTreppenlichtZeit());
        assertEquals(DeviceData.DEFAULT_STAIRCASE_DIMMLEVEL, data.getStairsDownDimmLevel());
        assertEquals(DeviceData.DEFAULT_DIMMING_CURVE, data.getCustomDimCurve());
        assertEquals(0, data.getEigeneDimmkurveAktiv());
        assertEquals(DeviceData.DEFAULT_DIMMING_CURVE_STARTVALUE, data.getStartwertEigeneDimmkurve());
        assertEquals(DeviceData.DEFAULT_DIMMING_CURVE_STARTVALUE_LENGTH, data.getStartwertDauer());
        assertEquals(DeviceData.DEFAULT_SOFTWARE_VERSION_MAIN, data.getSoftwareVersionMain());
        assertEquals(DeviceData.DEFAULT_SOFTWARE_VERSION_SUB, data.getSoftwareVersionSub());
        byte[] w = data.getWriteParameters();
        assertEquals(DeviceData.DEFAULT_SERIALNUMBER, w[244]);
        assertEquals(0x10, w[0x108]);
        assertEquals(200, word(w, 0x116));

        // against the dimmer as read, the settings and the name sections are to be written
        assertArrayEquals(new byte[]{1, 0, 1, 0}, data.getWriteBlock(image()));
        // the sections are copied into the read image; the mode set again afterwards is the same AUTO byte (0x10),
        // so no section differs from it
        assertArrayEquals(new byte[]{0, 0, 0, 0}, data.getWriteBlock(data.getParamBytesRead()));
    }
}
