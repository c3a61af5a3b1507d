/*
 * Holds the library's fixed values: command ids, byte flags, identifying strings, the limits used
 * when reading and writing blocks, and the EEPROM byte addresses of the device parameters.
 */
package de.norrolio.nfclib;

/**
 * Diese Klasse enthält alle wichtigen Konstanten des Systems
 */
public class InternalConstants {

    public final static String UID_START_ENG = "e0 02";

    /**
     * readAllBlocks divides this by the device's block size to get the number of blocks to read.
     */
    public static final int MAX_DEVICE_PARAMETER_BYTES = 512;
    public static final int MAX_DEVICE_NAME_LENGTH = 48;
    /**
     * Used two ways: it is the exclusive limit for block ids in the WRITE_BLOCK_SUCCESS chain (0
     * to 2), and the inclusive last index in finalizeBlock (0 to 3).
     */
    public static final int MAX_BLOCK_ID = 3;

    /**
     * Distinct command codes from 1 to 5.
     */
    public final static int THREAD_GET_DEVICE_INFO = 1;
    public final static int THREAD_READ_BLOCKS = 2;
    public final static int THREAD_WRITE_BLOCKS = 3;
    public final static int THREAD_WRITE_PASSWORD = 4;
    public final static int THREAD_PRESENT_PASSWORD = 5;

    public static final byte zeroByte                       =   0x00;
    public static final byte oneByte                        =   0x01;
    public static final byte enable                         =   0x01;
    public static final byte disable                        =   0x00;

    public static final String ARTICLE_NUMBER               = "5440001";
    public static final String PRODUCT_NAME                 = "m24lr04e";

    /**
     * Byte addresses within the parameter area, all below 512, so readAllBlocks covers every one.
     * They are not declared in address order.
     */
    public static final int EEP_ADR_FIX_PERMANENT_ON        =   260;
    public static final int EEP_ADR_BRIGHTNESS_MINIMUM      =   261;
    public static final int EEP_ADR_BRIGHTNESS_STARTUP      =   262;
    public static final int EEP_ADR_DIM_VALUE_MAXIMUM       =   263;
    public static final int EEP_ADR_OPERATING_MODE          =   264;
    public static final int EEP_ADR_SCENE_1                 =   265;
    public static final int EEP_ADR_SCENE_2                 =   266;
    public static final int EEP_ADR_DIMCURVE_INITIAL_VALUE  =   277;
    public static final int EEP_ADR_DIMCURVE_INITIAL_VALUE_TIME = 278;
    public static final int EEP_ADR_COMFORT_FUNCTIONS       =   267;
    public static final int EEP_ADR_WAKEUP_TIME             =   268;
    public static final int EEP_ADR_NAP_TIME                =   270;
    public static final int EEP_ADR_STAIRLIGHT_FUNCTION     =   272;
    public static final int EEP_ADR_STAIRLIGHT_TIME         =   273;
    public static final int EEP_ADR_STAIRLIGHT_DIMM_LEVEL   =   275;
    public static final int EEP_ADR_DIMCURVE_STATE          =   276;
    public static final int EEP_ADR_DIMM_CURVE              =   304;
    public static final int EEP_ADR_DIMCURVE_ID             =   508;
    public static final int EEP_ADR_NTC_TEMPERATURE         =   290;
    public static final int EEP_ADR_STATUS_BYTE             =   293;
    public static final int EEP_ADR_SERIALNUMBER            =   244;

    /**
     * 228 + 16 = 244, so the article number ends just before the serial number address.
     */
    public static final int EEP_ADR_ARTICLENUMBER           =   228;
    public static final int EEP_ADR_ARTICLENUMBER_LENGTH    =   16;

    public static final int EEP_ADR_DEVICENAME_LENGTH       =   128;
    /**
     * With MAX_DEVICE_NAME_LENGTH of 48, a name starting here spans bytes 130 to 177.
     */
    public static final int EEP_ADR_DEVICE_NAME             =   130;

    public static final int EEP_ADR_SOFTWARE_VERSION_SUB    =   288;
    public static final int EEP_ADR_SOFTWARE_VERSION_MAIN   =   289;

}
