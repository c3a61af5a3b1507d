package de.norrolio.nfclib.DataModel;

import de.norrolio.nfclib.CustomDimCurves.Curves;
import de.norrolio.nfclib.CustomDimCurves.DimCurve;
import de.norrolio.nfclib.Helpers.ConversionHelper;
import de.norrolio.nfclib.Helpers.NumericHelper;
import de.norrolio.nfclib.Helpers.xLog;
import de.norrolio.nfclib.InternalConstants;
import de.norrolio.nfclib.NfcCommunication.OperatingMode;

import java.io.Serializable;
import java.util.Arrays;

// TODO: Strukturieren wenn es funktioniert
// TODO Kommentare der Funktionen vereinheitlichen, Deutsch oder Englisch?
// TODO Eepromzugriffe in methoden auslagern
// TODO Doku anpassen


public class DeviceData extends InternalConstants implements Serializable
{

    public static final boolean DEFAULT_DIMMING_CURVE_ENABLED = false;
    public static final OperatingMode DEFAULT_OPERATING_MODE = OperatingMode.AUTO;
    public static final Curves DEFAULT_DIMMING_CURVE = Curves.STANDARD;
    public static final int DEFAULT_DIMMING_CURVE_STARTVALUE_LENGTH = 2;
    public static final int DEFAULT_DIMMING_CURVE_STARTVALUE = 100;
    public static final int DEFAULT_SOFTWARE_VERSION_MAIN = 0;
    public static final int DEFAULT_SOFTWARE_VERSION_SUB = 0;
    public static final int DEFAULT_SERIALNUMBER = 0;
    public static final String DEFAULT_NAME = "UP-Dimmer";
    public static final int DEFAULT_MAXIMUM_DIMMLEVEL = 100;
    public static final int DEFAULT_MAXIMUM_DIMMLEVEL_MIN_VALUE = 75;
    public static final int DEFAULT_MINIMUM_BRIGHTNESS = 10;
    public static final int DEFAULT_MINIMUM_BRIGHTNESS_MAX_VALUE = 75;
    public static final int DEFAULT_MINIMUM_BRIGHTNESS_MIN_VALUE = 1;
    public static final int DEFAULT_INITIAL_BRIGHTNESS = 100;
    public static final int DEFAULT_SCENE_1 = 35;
    public static final int DEFAULT_SCENE_2 = 65;
    public static final int DEFAULT_SLEEPING_FUNCTION = 1;
    public static final int DEFAULT_SLEEPING_TIME = 300;
    public static final int DEFAULT_WAKEUP_FUNCTION = 1;
    public static final int DEFAULT_WAKEUP_TIME = 300;
    public static final int DEFAULT_STAIRCASE_FUNCTION = 1;
    public static final int DEFAULT_STAIRCASE_TIME = 300;
    public static final int DEFAULT_STAIRCASE_DIMMLEVEL = 50;
    public static final int DEFAULT_PERMANENT_ON = 100;
    public static final int DEFAULT_PERMANENT_ON_MIN = 20;
    private int EepromParamBlockCount = 0;
    private ParameterBlock[] EepromParamBlocks = null;
    private boolean customDimCurveActive = DeviceData.DEFAULT_DIMMING_CURVE_ENABLED;
    private Curves dimCurve = null;
    private byte[] oldDeviceDataData = null;
    private byte paramBytesWrite[];
    private byte paramBytesRead[];
    private static DeviceData _instance;


    /**
     * Builds the three EEPROM windows over a 512-byte image filled with 0xFF. Block 0 covers bytes
     * 260 to 287, block 1 covers 304 to 511 and block 2 covers 128 to 227. All starts and lengths
     * are multiples of 4, so the 4-byte block helpers return non-null values for them.
     */
    private DeviceData()
    {
        // oldDeviceDataData keeps the first 0xFF array. paramBytesWrite is then replaced by a new
        // array, so later writes never reach oldDeviceDataData.
        oldDeviceDataData = paramBytesWrite = newByteArray(MAX_DEVICE_PARAMETER_BYTES);
        paramBytesRead = newByteArray(MAX_DEVICE_PARAMETER_BYTES);
        paramBytesWrite = newByteArray(MAX_DEVICE_PARAMETER_BYTES);
        EepromParamBlockCount = MAX_BLOCK_ID;
        this.EepromParamBlocks = new ParameterBlock[EepromParamBlockCount];
        this.EepromParamBlocks[0] = new ParameterBlock(260, 28);
        this.EepromParamBlocks[1] = new ParameterBlock(304, 208);
        this.EepromParamBlocks[2] = new ParameterBlock(128, 100);
        xLog.d("DeviceData()");
    }

    /**
     * Starts from the default layout, then takes the payload as the read image and copies it into
     * the write image. The payload must hold at least 512 bytes, or resetData throws.
     */
    private DeviceData(byte[] payload, byte[] oldData)
    {
        this();

        // The snapshot of the earlier instance's write bytes is stored here, after this() has
        // already put a fresh 0xFF array in this field.
        oldDeviceDataData = oldData;

        paramBytesRead = payload;
        resetData(paramBytesRead);
    }

    /**
     * Returns an array of the given length filled with 0xFF. Throughout this class, 0xFF marks a
     * byte that is unset or not to be changed.
     */
    public static byte[] newByteArray(int length)
    {
        byte[] array = new byte[length];
        Arrays.fill(array, (byte) 0xff);
        return array;
    }

    public static DeviceData getInstance()
    {
        if (_instance == null)
        {
            _instance = new DeviceData();
        }
        return _instance;
    }

    /**
     * Always replaces the singleton with a new instance. The previous instance's write buffer is
     * kept as the old data; it is the same array, not a copy. With no previous instance, the old
     * data is an all-0xFF array.
     */
    public static DeviceData getInstance(byte[] payload)
    {
        byte[] oldData = newByteArray(MAX_DEVICE_PARAMETER_BYTES);
        if (_instance != null)
        {
            oldData = _instance.paramBytesWrite;
        }
        _instance = new DeviceData(payload, oldData);
        return _instance;
    }


    /**
     * paramBytesRead keeps a reference to the payload, while paramBytesWrite gets a copy of its
     * first 512 bytes. Edits to the write image therefore never touch the payload.
     */
    public void resetData(byte payload[])
    {
        paramBytesRead = payload;
        System.arraycopy(paramBytesRead, 0, paramBytesWrite, 0, MAX_DEVICE_PARAMETER_BYTES);
    }


    public byte[] getOldDeviceDataData()
    {
        return oldDeviceDataData;
    }

    @Override
    public String toString()
    {
        return "DeviceData{" +
                "EepromParamBlockCount=" + EepromParamBlockCount +
                ", EepromParamBlocks=" + Arrays.toString(EepromParamBlocks) +
                ", customDimCurveActive=" + customDimCurveActive +
                ", dimCurve=" + dimCurve +
                ", paramBytesRead=" + Arrays.toString(paramBytesRead) +
                ", paramBytesWrite=" + Arrays.toString(paramBytesWrite) +
                '}';
    }

    /**
     * Converts a block's byte length into 4-byte units, for example 28 bytes gives 7 units.
     * Returns null when the length is not a multiple of 4. An invalid blockNumber throws
     * ArrayIndexOutOfBoundsException.
     */
    public Integer getEepromBlockBlockCount(int blockNumber) throws Exception
    {
        Integer returnThis = null;
        int checkModulo = EepromParamBlocks[blockNumber].getBytesCount();
        if (checkModulo % 4 == 0)
        {
            returnThis = EepromParamBlocks[blockNumber].getBytesCount() / 4;
        }
        return returnThis;
    }

    /**
     * Converts a block's start address into a 4-byte unit index, for example address 260 gives 65.
     * Returns null when the address is not a multiple of 4.
     */
    public Integer getEepromBlockStartBlock(int blockNumber) throws Exception
    {
        Integer returnThis = null;
        int checkModulo = EepromParamBlocks[blockNumber].getStartByteAddress();
        if (checkModulo % 4 == 0)
        {
            returnThis = EepromParamBlocks[blockNumber].getStartByteAddress() / 4;
        }
        return returnThis;
    }

    /**
     * Returns a copy of one block's bytes from the write image, so the caller can change it
     * without affecting paramBytesWrite.
     */
    public byte[] getEepromBlockData(int blockNumber) throws Exception
    {
        byte[] tempArray = getWriteParameters();
        byte[] dataArray;
        ParameterBlock block;
        block = this.EepromParamBlocks[blockNumber];
        dataArray = new byte[block.getBytesCount()];
        System.arraycopy(tempArray, block.getStartByteAddress(), dataArray, 0, block.getBytesCount());
        return dataArray;
    }

    public byte[] getWriteParameters()
    {
        return paramBytesWrite;
    }

    /**
     * True as soon as any byte differs from 0xFF. A fully untouched image counts as having nothing
     * to write.
     */
    public boolean hasWriteParameters()
    {
        byte[] writeParams = getWriteParameters();
        return (!Arrays.equals(writeParams, newByteArray(writeParams.length)));
    }

    /**
     * Copies only the bytes inside the three blocks from the write image into the read image.
     * Bytes outside the blocks keep their read values.
     */
    public void reinitArrays()
    {
        for (int i = 0; i < EepromParamBlockCount; i++)
        {
            int startByteIndex = EepromParamBlocks[i].getStartByteAddress();
            int countBytes = EepromParamBlocks[i].getBytesCount();
            System.arraycopy(paramBytesWrite, startByteIndex, paramBytesRead, startByteIndex, countBytes);
        }
    }

    public void setDefaultParameters()
    {
        // This replaces the array reference, so earlier callers that still hold the old
        // getWriteParameters() array no longer see changes.
        paramBytesWrite = newByteArray(paramBytesWrite.length); // set all array entries to 0xFF, so they are not changed
        try
        {
            // Wert Fix Ein
            setFixPermanentOn(DEFAULT_PERMANENT_ON);
            // Dimmername
            setActualDeviceName(DEFAULT_NAME);
            // Mindesthelligkeit
            setMinimumBrightness(DEFAULT_MINIMUM_BRIGHTNESS);
            // Anfangshelligkeit
            setInitialBrightness(DEFAULT_INITIAL_BRIGHTNESS);
            // Maximal-Dimmwert
            setMaximumDimmLevel(DEFAULT_MAXIMUM_DIMMLEVEL);
            // Betriebsart
            setOperatingMode(DEFAULT_OPERATING_MODE);
            // Überblendzeit (Werden über setActualScene und setTreppenlichtZeit, gesetzt)
            setActualScene(0, DEFAULT_SCENE_1);
            // The scenes are set after minimum, initial and maximum brightness, so the clamping
            // done by those setters cannot raise or lower the default scene values afterwards.
            setActualScene(1, DEFAULT_SCENE_2);

            // Schlummerfunktion
            setSleepingFunction(DEFAULT_SLEEPING_FUNCTION);

            // Schlummerzeit
            setActualSchlummerzeit(DEFAULT_SLEEPING_TIME);

            // Aufweckfunktion
            setWakeUpFunction(DEFAULT_WAKEUP_FUNCTION);

            // Aufweckzeit
            setWakeUpTime(DEFAULT_WAKEUP_TIME);

            // Nachlaufzeitfunktion
            setActualTreppenlichtFunktion(DEFAULT_STAIRCASE_FUNCTION);

            // Nachlaufzeit
            setActualTreppenlichtZeit(DEFAULT_STAIRCASE_TIME);

            // Abdimmniveau
            setStairsDownDimmLevel(DEFAULT_STAIRCASE_DIMMLEVEL);

            // Dimmkurve
            setActualCustomDimCurve(DEFAULT_DIMMING_CURVE, false);
            // This runs after setActualCustomDimCurve, so the start value and its duration sit on
            // top of the curve data already written.
            setActualStartwertEigeneDimmkurve(DEFAULT_DIMMING_CURVE_STARTVALUE);
            setStartwertDauer(DEFAULT_DIMMING_CURVE_STARTVALUE_LENGTH);

            // reset the read-only values to initial value
            setParameterValue(EEP_ADR_SERIALNUMBER, DEFAULT_SERIALNUMBER);
            setParameterValue(EEP_ADR_SOFTWARE_VERSION_MAIN, DEFAULT_SOFTWARE_VERSION_MAIN);
            setParameterValue(EEP_ADR_SOFTWARE_VERSION_SUB, DEFAULT_SOFTWARE_VERSION_SUB);

            // Makes the read image match the default write image inside the blocks. As a result, a
            // later getWriteBlock against the read image reports the blocks as unchanged.
            reinitArrays();
            // Sets the mode again after reinitArrays. Its byte 0x108 lies inside block 0, so this
            // write makes that block differ from the read image again.
            setOperatingMode(OperatingMode.AUTO);

        }
        catch (Exception e)
        {
            // Any out-of-range default is only printed. The setters that ran before it keep their
            // values, and the remaining defaults are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Writes the new maximum, then lowers initial brightness and both scenes to it where they are
     * higher. Values already below the maximum stay unchanged. A value outside 0 to 100 throws
     * before anything is changed.
     */
    public void setMaximumDimmLevel(int Prozentwert) throws Exception
    {

        setParameterValue(EEP_ADR_DIM_VALUE_MAXIMUM, Prozentwert);    // max
        int startValue = getInitialBrightness();

        // Check if startValue is higher than the new maxValue and set it to the maxValue
        if (startValue > Prozentwert)
        {
            setInitialBrightness(Prozentwert);
        }
        // Check if scene1 is higher then the new maxValue and set it the maxValue
        int lightScenarioOne = getSzene(0);
        if (lightScenarioOne > Prozentwert)
        {
            setActualScene(0, Prozentwert);
        }
        // Check if scene2 is higher then the new maxValue and set it the maxValue
        int lightScenarioTwo = getSzene(1);
        if (lightScenarioTwo > Prozentwert)
        {
            setActualScene(1, Prozentwert);
        }
    }

    /**
     * Setzt die Mindesthelligkeit des Dimmers und passt dessen derzeitige Werte entsprechend an
     *
     * @param Prozentwert Der Prozentwert der Mindesthelligkeit
     * @throws Exception
     */
    public void setMinimumBrightness(int Prozentwert) throws Exception
    {
        setParameterValue(EEP_ADR_BRIGHTNESS_MINIMUM, Prozentwert);     // min

        //Get fixPermanentOn and change If the value is is lower eqall as new min, fixPermanentOn can't be lower as the min.
        int permOn = getWertFixPermanentEin();
        // The permanent-on value is raised to at least the new minimum, and never below 20. For
        // example, a minimum of 10 with a current permanent-on of 5 gives 20.
        if (permOn < Prozentwert)
        {
            if (Prozentwert >= DEFAULT_PERMANENT_ON_MIN)
            {
                setFixPermanentOn(Prozentwert);
            }
            else
            {
                setFixPermanentOn(DEFAULT_PERMANENT_ON_MIN);
            }
        }

        //Get startValue and change it if it's lower than the new min
        int startValue = getInitialBrightness();
        if (startValue < Prozentwert)
        {
            setInitialBrightness(Prozentwert);
        }

        //Get lightScenario1 and change it if it's lower than the new min
        int lightScenarioOne = getSzene(0);
        if (lightScenarioOne < Prozentwert)
        {
            setActualScene(0, Prozentwert);
        }

        //Get lightScenario2 and change it if it's lower than the new min
        int lightScenarioTwo = getSzene(1);
        if (lightScenarioTwo < Prozentwert)
        {
            setActualScene(1, Prozentwert);
        }

        //Get currentDimmNiveau and change it if it's lower than the new min
        int dimmNivaeu = getStairsDownDimmLevel();
        // Initial brightness may already have lowered the dim level above. This check then raises
        // it back to the minimum if it is now too low.
        if (dimmNivaeu < Prozentwert)
        {
            setStairsDownDimmLevel(Prozentwert);
        }
    }


    /**
     * Setzt den Wert der Permanenten Einsschaltung des Dimmers
     *
     * @param Prozentwert Der Wert der Permanenten Einschaltung
     * @throws Exception
     */
    public void setFixPermanentOn(int Prozentwert) throws Exception
    {
        setParameterValue(EEP_ADR_FIX_PERMANENT_ON, Prozentwert);         // fix permanent ein

    }

    public void setSleepingFunction(int Funktion)
    {
        setFunction(EEP_ADR_COMFORT_FUNCTIONS, Funktion, (byte) 0x01);
    }

    /**
     * Diese Methode setzt die Funktion des Dimmers
     *
     * @param eepAdr   Die Adresse des zu setzenden Wertes
     * @param Funktion 1 or 0 | die Funktion selbst
     * @param value    Die Maske mit der der jeweilige Wert gesetzt wird
     */
    public void setFunction(int eepAdr, int Funktion, byte value)
    {
        // Sets or clears the masked bit in place and leaves the other bits of the byte as they
        // are. Any positive Funktion sets the bit; zero or negative clears it.
        try
        {
            byte[] tempArray = getWriteParameters();

            if (Funktion > 0)
            {
                tempArray[eepAdr] |= value;
            }
            else
            {
                tempArray[eepAdr] &= (~value);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Setzt die Aufweck-Funktion des Dimmers
     *
     * @param Funktion Die Aufweck-Funktion
     */
    public void setWakeUpFunction(int Funktion)
    {
        setFunction(EEP_ADR_COMFORT_FUNCTIONS, Funktion, (byte) 0x02);
    }

    /**
     * Setzt die Treppenlichtfunktion des Dimmers
     *
     * @param Funktion Die Treppenlichtfunktion
     */
    public void setActualTreppenlichtFunktion(int Funktion)
    {
        setFunction(EEP_ADR_STAIRLIGHT_FUNCTION, Funktion, (byte) 0x01);
    }

    /**
     * Setzt die Zeit der Schlummer-Funktion des Dimmers
     *
     * @param Minuten Die Zeit der Schlummer-Funktion
     */
    public void setActualSchlummerzeit(int Minuten)
    {
        setTime(EEP_ADR_NAP_TIME, Minuten);
    }

    /**
     * Setzt die Zeit der Aufweck-Funktion des Dimmers
     *
     * @param TenSekunden Die Zeit der Aufweck-Funktion
     */
    public void setWakeUpTime(int TenSekunden)
    {
        setTime(EEP_ADR_WAKEUP_TIME, TenSekunden);
    }

    /**
     * Setzt die Zeit des Treppenlichtes (nachlaufzeit) des Dimmers
     *
     * @param Minuten Die Zeit des Treppenlichtes (nachlaufzeit)
     */
    public void setActualTreppenlichtZeit(int Minuten)
    {
        setTime(EEP_ADR_STAIRLIGHT_TIME, Minuten);
    }

    private boolean blocksAreDifferent(int blockNumber, byte[] payload)
    {
        return blocksAreDifferent(blockNumber, payload, this.paramBytesWrite);
    }

    /**
     * True when either array is null, their lengths differ, or any byte in the block's range
     * differs or lies outside an array. A blockNumber of EepromParamBlockCount or higher always
     * returns false.
     */
    private boolean blocksAreDifferent(int blockNumber, byte[] array1, byte[] array2)
    {
        boolean returnThis = false;
        if (blockNumber < EepromParamBlockCount)
        {
            int byteIndex = EepromParamBlocks[blockNumber].getStartByteAddress();
            int byteCount = EepromParamBlocks[blockNumber].getBytesCount();
            if ((array2 == null) || (array1 == null))
            {
                returnThis = true;
            }
            // If one array is null, the length access just below still runs and throws
            // NullPointerException, even though returnThis is already true.
            if (array1.length != array2.length)
            {
                returnThis = true;
            }
            if (!returnThis)
            {
                for (int i = 0; i < byteCount; i++)
                {
                    int index = byteIndex + i;
                    try
                    {
                        if ((indexExists(array1, index)) && (indexExists(array2, index)))
                        {
                            int a = array1[index];
                            int b = array2[index];
                            if (a != b)
                            {
                                returnThis = true;
                                break;
                            }
                        }
                        else
                        {
                            returnThis = true;
                            break;
                        }
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return returnThis;
    }

    public boolean indexExists(byte[] list, int index)
    {
        boolean returnThis = false;
        if (list != null)
        {
            if (index >= 0 && index < list.length)
            {
                returnThis = true;
            }
            else
            {
                returnThis = false;
            }
        }
        return returnThis;
    }

    /**
     * Builds one flag per block: 1 means the block differs from the payload. Index 3 is past the
     * three defined blocks, so it is always 0. Without a payload, the first three blocks are all
     * marked.
     */
    public byte[] getWriteBlock(byte[] payload)
    {
        byte[] tempBuffer;
        if (payload != null)
        {
            tempBuffer = new byte[4];
            for (int i = 0; i < tempBuffer.length; i++)
            {
                if (blocksAreDifferent(i, payload))
                {
                    xLog.d("block " + i + " differs");
                    tempBuffer[i] = 1;
                }
                else
                {
                    xLog.d("block " + i + " same");
                    tempBuffer[i] = 0;
                }
            }
        }
        else
        {
            tempBuffer = new byte[]{1, 1, 1, 0};
        }
        return tempBuffer;
    }

    // Sums the 4-byte block counts of the first three parameter blocks that are marked for sending
    // Only has to be used for the write operation, not the correct count of blocks is returned for the read
    public int getOverAllEepromBlockCount(byte[] sendBlocks)
    {
        int count = 0;
        // Only indexes 0 to 2 are read. With the current layout, all three blocks marked gives 7 +
        // 52 + 25 = 84 units.
        for (int i = 0; i < MAX_BLOCK_ID; i++)
        {
            if (sendBlocks[i] > 0)
            {
                try
                {
                    count += getEepromBlockBlockCount(i);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * Gibt den Namen des Dimmers zurück
     *
     * @return Name Der Name des Dimmers
     */
    public String getDeviceName()
    {
        // The length byte at 0x080 is signed. A stored 0xFF reads as -1, which makes the code
        // rewrite the default name first. The name's bytes start two bytes later, at 0x082.
        int charCount = paramBytesWrite[EEP_ADR_DEVICENAME_LENGTH];

        if (charCount <= 0)
        {
            try
            {
                setActualDeviceName(DeviceData.DEFAULT_NAME);
                charCount = paramBytesWrite[EEP_ADR_DEVICENAME_LENGTH];
            }
            catch (Exception e)
            {
                charCount = 0;
                e.printStackTrace();
            }
        }
        byte[] subArray = Arrays.copyOfRange(paramBytesWrite, EEP_ADR_DEVICE_NAME, EEP_ADR_DEVICE_NAME + charCount);
        return ConversionHelper.convertBytesToUTF8String(subArray);
    }

    /**
     * Setzt den Namen des Dimmers
     *
     * @param deviceName Der Name des Dimmers
     * @throws Exception
     */
    public void setActualDeviceName(String deviceName) throws Exception
    {
        // Names longer than 48 characters are cut to 49 characters. A name of exactly 49
        // characters or more keeps 49; a name of 48 or fewer is left as is.
        if (deviceName.length() > MAX_DEVICE_NAME_LENGTH)
        {
            deviceName = deviceName.substring(0, 49);
        }

        byte[] dataArray = ConversionHelper.convertStringToUTF8Bytes(deviceName);
        // The name's bytes end with parameter block 2 (128 to 227), so at most 98 fit; a longer
        // encoding loses whole characters from its end.
        while (dataArray.length > 100 - 2)
        {
            deviceName = deviceName.substring(0, deviceName.offsetByCodePoints(deviceName.length(), -1));
            dataArray = ConversionHelper.convertStringToUTF8Bytes(deviceName);
        }
        byte[] tempArray = getWriteParameters();
        tempArray[EEP_ADR_DEVICENAME_LENGTH] = (byte) dataArray.length;
        // Only as many bytes as the encoded name are copied. Bytes left from a longer earlier name
        // stay in place after the new length.
        System.arraycopy(dataArray, 0, tempArray, EEP_ADR_DEVICE_NAME, dataArray.length);
    }

    // TODO Warnung schreiben wenn etwas geändert wird!!
    /**
     * Get the value of the FixPermanent On
     *
     * @return Wert Der Wert der Permanenten Einschaltung
     * @throws Exception
     */
    public int getWertFixPermanentEin() throws Exception
    {
        // The raw signed byte is clamped to 1..100. A stored 0xFF (-1) therefore reads as 1.
        return NumericHelper.limitValue(getWriteParameters()[EEP_ADR_FIX_PERMANENT_ON], 1, 100);
    }

    /**
     * Get the minimum Brightness
     *
     * @return MindestDimmwert Der Wert der Minimialhelligkeit des Dimmers
     * @throws Exception
     */
    public int getMindestHelligkeit() throws Exception
    {
        return NumericHelper.limitValue(getWriteParameters()[EEP_ADR_BRIGHTNESS_MINIMUM], 1, 100);
    }

    /**
     * Gibt die Anfangshelligkeit des Dimmers zurück
     *
     * @return AnfangsDimmwert Der Wert der Anfangshelligkeit
     * @throws Exception
     */
    public int getInitialBrightness() throws Exception
    {
        return getValue(EEP_ADR_BRIGHTNESS_STARTUP);
    }

    /**
     * Setzt den Anfangswert der Helligkeit des Dimmers
     *
     * @param percentValue Der Wert der Anfangshelligkeit
     * @throws Exception
     */
    public void setInitialBrightness(int percentValue) throws Exception
    {
        // Writes the new initial brightness and lowers the stairs-down dim level to it if that
        // level is higher. Raising initial brightness never raises the dim level.
        setParameterValue(EEP_ADR_BRIGHTNESS_STARTUP, percentValue);
        // Check if currentDimmNiveau is upper then the new startValue and set it to the startValue
        int dimmLevel = getStairsDownDimmLevel();
        if (dimmLevel > percentValue)
        {
            setStairsDownDimmLevel(percentValue);
        }
    }

    /**
     * Gibt den Wert des maximalen Dimmwertes zurück
     *
     * @return MaxDimmWert Der Wert des maximalen Dimmwertes
     * @throws Exception
     */
    public int getMaximalDimmwert() throws Exception
    {
        return getValue(EEP_ADR_DIM_VALUE_MAXIMUM);
    }

    /**
     * Gibt einen Wert des Dimmers zurück
     *
     * @param eepAdr Die Adresse des zu bekommenen Wertes
     * @return Wert Der Wert des Dimmers
     * @throws Exception
     */
    public int getValue(int eepAdr) throws Exception
    {
        byte[] tempArray = getWriteParameters();
        // The byte is clamped to 0..100 as a float and rounded. Unset 0xFF (-1) reads as 0.
        return Math.round(NumericHelper.limitValue(tempArray[eepAdr], 0.0F, 100.0F));

    }

    /**
     * Gibt den Prozentwert der ausgewählten Szene zurück
     *
     * @param number Die ausgewählte Szene
     * @return Szene Der Prozentwert der ausgewählten Szene
     * @throws Exception
     */
    public int getSzene(int number) throws Exception
    {
        if (number < 0 || number > 1)
        {
            throw new Exception("SceneNumber not valid!");
        }
        byte[] tempArray = getWriteParameters();
        int eepAdr = EEP_ADR_SCENE_1;
        if (number == 1)
        {
            eepAdr = EEP_ADR_SCENE_2;
        }
        return NumericHelper.limitValue(tempArray[eepAdr], 0, 100);
    }


    /**
     * Setzt die Szene des Dimmers
     *
     * @param number       Die zu setzende Szene
     * @param percentValue Der Prozentwert der zu setzenden Szene
     * @throws Exception
     */
    // TODO Bei Doku runde klammer immer richtig schliessen (fehler)

    public void setActualScene(int number, int percentValue) throws Exception
    {
        // The scene number is checked before the percentage. An invalid number throws before
        // anything is written.
        if (!isInRange(number, 0, 1))
        {
            throw new NumberFormatException("invalid scenenumber");
        }
        byte[] tempArray = getWriteParameters();
        int eepAdr = EEP_ADR_SCENE_1;
        if (number == 1)
        {
            eepAdr = EEP_ADR_SCENE_2;
        }

        if (!isInRange(percentValue, 0, 100))
        {
            throw new NumberFormatException("invalid percentage value!");
        }
        tempArray[eepAdr] = NumericHelper.loByte(percentValue);

    }

    /**
     * Gibt den Status der Treppenlichtfunktion zurück
     *
     * @return Abdimm Gibt 1 zurück wenn die Funktion aktiv ist; 0 wenn nicht
     * @throws Exception
     */
    public int getTreppenlichtFunktion() throws Exception
    {
        byte value = getWriteParameters()[EEP_ADR_STAIRLIGHT_FUNCTION];
        int returnThis = 0;
        if ((value & 0x01) > 0)
        {
            returnThis = 1;
        }
        return returnThis;
    }

    /**
     * Gibt die Zeit des Treppenlichtes (nachlaufzeit) des Dimmers zurück
     *
     * @return Minuten Die Zeit des Treppenlichtes (nachlaufzeit)
     * @throws Exception
     */
    public int getTreppenlichtZeit() throws Exception
    {
        return getActualTime(EEP_ADR_STAIRLIGHT_TIME);
    }

    /**
     * Gibt die eingestellte Zeit der jeweiligen Funktion zurück
     *
     * @param eepAdr Die Adresse des zu bekommenen Wertes
     * @return Die eingestelle Zeit
     * @throws Exception
     */
    public int getActualTime(int eepAdr) throws Exception
    {
        byte[] tempArray = getWriteParameters();
        // The value is stored little-endian, so the low byte is at eepAdr and the high byte at
        // eepAdr + 1. For example, 300 is stored as 0x2C, 0x01.
        return NumericHelper.fromHiLoByte(tempArray[eepAdr + 1], tempArray[eepAdr]);
    }

    /**
     * Gibt das Abdimmniveau des Treppenlichtes oder der Schlummerfunktion des Dimmers zurück
     *
     * @return Abdimmniveau Das Abdimmniveau
     * @throws Exception
     */
    public int getStairsDownDimmLevel() throws Exception
    {
        // Returns the raw signed byte without clamping, so an unset 0xFF reads as -1.
        return getWriteParameters()[EEP_ADR_STAIRLIGHT_DIMM_LEVEL];
    }


    /**
     * Setzt das Abdimmniveau für das Treppenlichtes oder die Schlummerfunktion des Dimmers
     *
     * @param abdimmNiveau Das Abdimmniveau
     * @throws Exception
     */
    public void setStairsDownDimmLevel(int abdimmNiveau) throws Exception
    {
        setParameterValue(EEP_ADR_STAIRLIGHT_DIMM_LEVEL, abdimmNiveau);
    }

    /**
     * Gibt die Zeit der Aufweckfunktion des Dimmers zurück
     *
     * @return TenSekunden Zeit der Aufweck-Funktion
     * @throws Exception
     */
    public int getAufweckzeit() throws Exception
    {
        return getActualTime(EEP_ADR_WAKEUP_TIME);
    }


    /**
     * Gibt die Zeit der Schlummerfunktion des Dimmers zurück
     *
     * @return Schlummerzeit Die Zeit der Schlummerfunktion
     * @throws Exception
     */
    public int getSchlummerzeit() throws Exception
    {
        return getActualTime(EEP_ADR_NAP_TIME);
    }

    /**
     * Gibt den Status der Aufweckfunktion zurück
     *
     * @return Aktiv Gibt 1 zurück wenn die Funktion aktiv ist; 0 wenn nicht
     * @throws Exception
     */
    public int getAufweckFunktion() throws Exception
    {
        return getFunction(EEP_ADR_COMFORT_FUNCTIONS, (byte) 0x02);
    }

    // byte value is the documented mask for the desired eepromvalue
    /**
     * Diese Methode gibt den Status einer Funktion zurück
     *
     * @param eepAdr Die Adresse des zu bekommenen Wertes
     * @param value  Die Maske mit der der jeweilige Wert verglichen wird
     * @return Status 0 | Funktion nicht aktiv; 1 | Funktion aktiv
     * @throws Exception
     */
    public int getFunction(int eepAdr, byte value) throws Exception
    {
        byte[] tempArray = getWriteParameters();
        byte eepValue = tempArray[eepAdr];
        int returnThis = 0;
        if (((eepValue) & (value)) > 0)
        {
            returnThis = 1;
        }
        return returnThis;
    }

    /**
     * Gibt den Status der Schlummerfunktion zurück
     *
     * @return Schlummerfunktion Gibt 1 für die Schlummerfunktion zurück; 0 wenn nicht
     * @throws Exception
     */
    public int getSchlummerFunktion() throws Exception
    {
        return getFunction(EEP_ADR_COMFORT_FUNCTIONS, (byte) 0x01);
    }


    /**
     * Gibt zurück ob die Eigene Dimmkurve aktiviert ist
     *
     * @return Status Ob die Eigene Dimmkurve aktiviert ist
     * @throws Exception
     */
    public int getEigeneDimmkurveAktiv() throws Exception
    {
        int i = 0;
        byte[] tempArray = getWriteParameters();
        // check if curveData is set
        if ((tempArray[EEP_ADR_DIMM_CURVE] != -1) || (tempArray[EEP_ADR_DIMM_CURVE + 1] != -1))
        {
            byte value = tempArray[EEP_ADR_DIMCURVE_STATE];
            if (((value) & (0x01)) > 0)
            {
                i = 1;
            }
        }
        return i;
    }

    /**
     * Gibt die aktuelle Dimmkurve des Dimmers zurück
     *
     * @return die gespeicherte Dimmkurve
     * @throws Exception
     */
    public Curves getCustomDimCurve() throws Exception
    {
        return Curves.fromInteger(getWriteParameters()[EEP_ADR_DIMCURVE_ID]);
    }

    /**
     * This Method sets the actual dimCurve that the device uses.
     *
     * @param curve
     */
    public void setActualDimCurve(Curves curve)
    {
        if (curve != null)
        {
            try
            {
                byte[] tempArray = getWriteParameters();

                // Writes the passed curve and enables it, except STANDARD. It also sets dimCurve
                // and customDimCurveActive, which the data copy below then uses.
                setActualCustomDimCurve(curve);

                if (customDimCurveActive)
                {
                    tempArray[EEP_ADR_DIMCURVE_STATE] = 1;
                    int[] dimmData = DimCurve.get(dimCurve);
                    // Reads 101 curve points and stores each as a little-endian 16-bit value from
                    // 0x130 to 0x1F9. Negative points are skipped, so the bytes already stored
                    // there stay.
                    for (int i = 0; i <= 100; i++)
                    {
                        int dimmDataValue = dimmData[i];
                        if (dimmDataValue >= 0)
                        {
                            tempArray[(i * 2) + EEP_ADR_DIMM_CURVE] = NumericHelper.loByte(dimmDataValue);
                            tempArray[(i * 2) + EEP_ADR_DIMM_CURVE + 1] = NumericHelper.hiByte(dimmDataValue);
                        }
                    }
                }
                else
                {
                    tempArray[EEP_ADR_DIMCURVE_STATE] = 0;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }


    /**
     * Setzt die Dimmkurve des Dimmers
     *
     * @param curve the curve to set
     */
    public void setActualCustomDimCurve(Curves curve)
    {
        if (curve == Curves.STANDARD)
        {
            setActualCustomDimCurve(curve, false);
        }
        else
        {

            setActualCustomDimCurve(curve, true);
        }
    }

    /**
     * Setzt die eigene Dimmkurve des Dimmers
     *
     * @param curve the curve to set
     */
    private void setActualCustomDimCurve(Curves curve, boolean enabled)
    {
        if (enabled)
        {
            setActualCustomDimCurveActive(1);
        }
        else
        {
            setActualCustomDimCurveActive(0);
        }
        customDimCurveActive = enabled;
        dimCurve = curve;

        try
        {
            byte[] tempArray = getWriteParameters();
            // The curve id goes to 0x1FC, just past the curve table, which ends at 0x1F9.
            tempArray[EEP_ADR_DIMCURVE_ID] = NumericHelper.loByte(Curves.toInteger(curve));
            int[] dimCurveData = DimCurve.get(curve);
            for (int i = 0; i <= 100; i++)
            {
                int dimmDataValue = dimCurveData[i];
                if (dimmDataValue >= 0)
                {
                    tempArray[(i * 2) + EEP_ADR_DIMM_CURVE] = NumericHelper.loByte(dimmDataValue);
                    tempArray[(i * 2) + EEP_ADR_DIMM_CURVE + 1] = NumericHelper.hiByte(dimmDataValue);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Setzt die voreingestellte (kundenspezifische) Dimmkurve aktiv oder inaktiv
     *
     * @param function 0 | inaktiv; 1 | aktiv
     */
    public void setActualCustomDimCurveActive(int function)
    {
        try
        {
            byte[] tempArray = getWriteParameters();
            if (function > 0)
            {
                tempArray[EEP_ADR_DIMCURVE_STATE] = 1;
            }
            else
            {
                tempArray[EEP_ADR_DIMCURVE_STATE] = 0;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Gibt den Startwert der eigenen Dimmkurve zurück
     *
     * @return Startwert Der Startwert der eigenen Dimmkurve
     * @throws Exception
     */
    public int getStartwertEigeneDimmkurve() throws Exception
    {
        return getWriteParameters()[EEP_ADR_DIMCURVE_INITIAL_VALUE];
    }

    /**
     * Setzt den Startwert der eigenen Dimmkurve
     *
     * @param percentValue Der Startwert der eigenen Dimmkurve
     * @throws Exception
     */
    public void setActualStartwertEigeneDimmkurve(int percentValue) throws Exception
    {
        byte[] tempArray = getWriteParameters();

        if (!isInRange(percentValue, 0, 100))
        {
            throw new NumberFormatException();
        }
        tempArray[EEP_ADR_DIMCURVE_INITIAL_VALUE] = NumericHelper.loByte(percentValue);
    }

    /**
     * Gibt den Startwert-Dauer der eigenen Dimmkurve zurück
     *
     * @return StartwertDauer Der Startwert-Dauer der eigenen Dimmkurve
     * @throws Exception
     */
    public int getStartwertDauer() throws Exception
    {
        // The duration is stored in hundredths, so a stored value of 200 reads as 2. Integer
        // division drops the remainder.
        return getActualTime(EEP_ADR_DIMCURVE_INITIAL_VALUE_TIME) / 100;
    }

    /**
     * Setzt den Startwert-Dauer der eigenen Dimmkurve
     */
    public void setStartwertDauer(int startwertDauer)
    {
        setTime(EEP_ADR_DIMCURVE_INITIAL_VALUE_TIME, startwertDauer * 100);
    }

    /**
     * Diese Methode setzt den spezifischen Wert der jeweiligen Zeit der Funktion
     *
     * @param eepAdr Die Adresse des zu setzenden Wertes
     * @param time   Die zu speichernde Zeit (Low-Byte an eepAdr, High-Byte an eepAdr + 1)
     */
    public void setTime(int eepAdr, int time)
    {
        // Only the low 16 bits of time are kept. Negative or overflowing values wrap as loByte and
        // hiByte cut them.
        try
        {
            byte[] tempArray = getWriteParameters();
            tempArray[eepAdr] = NumericHelper.loByte(time);
            tempArray[eepAdr + 1] = NumericHelper.hiByte(time);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getSoftwareVersionMain()
    {
        return getWriteParameters()[EEP_ADR_SOFTWARE_VERSION_MAIN];
    }

    public int getSoftwareVersionSub()
    {
        return getWriteParameters()[EEP_ADR_SOFTWARE_VERSION_SUB];
    }

    public DeviceState getDimmerState()
    {
        int state = getWriteParameters()[EEP_ADR_STATUS_BYTE];
        DeviceState deviceState;
        switch (state)
        {
            case 0:
                deviceState = DeviceState.OK;
                break;
            case 1:
                deviceState = DeviceState.ERROR_SHORT_CIRCUIT;
                break;
            // An unset 0xFF byte counts as OK. Every value other than 0, 1 and -1 is reported as a
            // temperature error.
            case -1:
                deviceState = DeviceState.OK;
                break;
            default:
                deviceState = DeviceState.ERROR_TEMPERATURE;
                break;
        }
        return deviceState;
    }

    public byte[] getParamBytesRead()
    {
        return paramBytesRead;
    }

    public long getSerialNumber()
    {
        // Reads the serial number from the read image, not the write image, so
        // setDefaultParameters resetting 0xF4 has no effect here until reinitArrays or a new
        // payload. 0xF4 (244) lies outside all three blocks, so reinitArrays does not copy it.
        return ConversionHelper.convert9ByteAsciiArraySerialNumberToLong(paramBytesRead, EEP_ADR_SERIALNUMBER);
    }

    public OperatingMode getOperatingMode()
    {
        // Only the low nibble selects the mode. Bit 0x10, which setParameterValue always sets at
        // 0x108, is masked off here.
        byte mode = NumericHelper.loByte(getWriteParameters()[EEP_ADR_OPERATING_MODE] & 0x0F);
        OperatingMode operatingMode = OperatingMode.getMode(mode);
        // rewrite the AUTO mode so that the flag bit 0x10 is set in the stored value
        if (operatingMode == OperatingMode.AUTO)
        {
            // This getter has a side effect: reading AUTO writes the mode byte again.
            setOperatingMode(OperatingMode.AUTO);
        }
        return operatingMode;
    }

    public void setOperatingMode(OperatingMode om)
    {
        try
        {
            setActualBetriebsart(OperatingMode.getByte(om));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setActualBetriebsart(int betriebsart) throws Exception
    {

        // Mode values are limited to 0..9 instead of the default 0..100.
        setParameterValue(EEP_ADR_OPERATING_MODE, betriebsart, 0, 9);
    }

    /**
     * @param eepAdr Die Adresse des Parameters
     * @param value  Soll ein Byte zwischen 0 und 100 sein
     * @throws Exception
     */
    public void setParameterValue(int eepAdr, int value, Integer... range) throws Exception
    {
        // The range defaults to 0..100. A value of -1 is always accepted and stores 0xFF.
        // Out-of-range values throw before anything is written.
        Integer minimum, maximum;
        minimum = range.length > 0 ? range[0] : 0;
        maximum = range.length > 1 ? range[1] : 100;
        byte[] tempArray = getWriteParameters();
        if (isInRange(value, minimum, maximum) || (value == -1))
        {
            tempArray[eepAdr] = NumericHelper.loByte(value);
        }
        else
        {
            throw new NumberFormatException("invalid parameter value!");
        }
        if (eepAdr == EEP_ADR_OPERATING_MODE)
        {
            // Any write to 0x108 gets bit 0x10 set. Because 0x10 | 0xFF is still 0xFF, an unset -1
            // value stays unset.
            tempArray[eepAdr] |= 0x10;
        }
    }

    /**
     * Returns if a value is between the min and max values.
     *
     * @param x The value to compare.
     *
     * @return true if x is between min and max values [min;max], else false.
     */
    public boolean isInRange(int x, int min, int max)
    {
        return ((x >= min) && (x <= max));
    }
}
