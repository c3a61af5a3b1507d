package de.norrolio.nfclib.NfcCommunication;

import android.nfc.tech.NfcV;

import de.norrolio.nfclib.Helpers.ConversionHelper;
import de.norrolio.nfclib.Helpers.xLog;

import java.io.Serializable;

/**
 * Data class that represents an device of any kind. This is a more simple class, which holds data about the
 * device itself (neglecting the sectors).
 */
public class NfcDevice implements Serializable
{

    /** The uid byte values. */
    private byte[] uidByteValues;

    /** The dsfid. */
    private String dsfid;

    /** The afi. */
    private String afi;

    /** The memory size str. */
    private String memorySizeStr;

    /** The techno. */
    private String techno;

    /** The manufacturer. */
    private String manufacturer;

    /** The product name. */
    private String productName;

    /** The memory size num. */
    private int memorySizeNum;

    /** The block size str. */
    private String blockSizeStr;

    /** The ic reference. */
    private String icReference;

    /** The uid. */
    private String uid;

    /** The current tag. */
    private NfcV currentTag;

    /** The based on two bytes address. */
    private boolean basedOnTwoBytesAddress;

    /** The Multiple read supported. */
    private boolean MultipleReadSupported;

    /** The Memory exceed2048bytes size. */
    private boolean MemoryExceed2048bytesSize;

    /** Chip block size. */
    private int blockSize = -1;

    /** Chip sector size. */
    private int sectorSize = -1;

    /** Chip sector count. */
    private int sectorCount = -1;

    /************************************
     * CONSTRUCTORS
     ************************************/

    /**
     * Instantiates a new NfcV Object. Bind it to an existing android-NfcTech.
     * 
     * @param nfcTech
     *            the nfc tech
     * 
     */
    public NfcDevice(final NfcV nfcTech)
    {
        // get the tag from nfcTech
        currentTag = nfcTech;
    }

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Gets the current tag.
     * 
     * @return the current tag
     */
    public NfcV getCurrentTag()
    {
        // May be null, since the constructor stores whatever tag it was given.
        return currentTag;
    }

    /**
     * Sets the uid.
     * 
     * @param uid
     *            the uid
     * @param uidArray
     *            the uid array
     */
    public void setUid(final String uid, final byte[] uidArray)
    {
        this.uid = uid;
        // The byte form is stored only when exactly 8 bytes are given. Otherwise the earlier byte
        // value is kept, while the string is always replaced.
        if ((uidArray != null) && (uidArray.length == 8))
        {
            uidByteValues = new byte[8];
            // The array is copied, so later changes to the caller's array do not affect this
            // device.
            System.arraycopy(uidArray, 0, uidByteValues, 0, 8);
        }
    }

    /**
     * Sets the techno.
     * 
     * @param techno
     *            the techno
     */
    public void setTechno(final String techno)
    {
        this.techno = techno;
    }

    /**
     * Sets the manufacturer.
     * 
     * @param manufacturer
     *            the manufacturer
     */
    public void setManufacturer(final String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    /**
     * Sets the product name.
     * 
     * @param productName
     *            the product name
     */
    public void setProductName(final String productName)
    {
        this.productName = productName;
    }

    /**
     * Sets the dsfid.
     * 
     * @param dsfid
     *            the dsfid
     */
    public void setDsfid(final String dsfid)
    {
        this.dsfid = dsfid;
    }

    /**
     * Sets the afi.
     * 
     * @param afi
     *            the afi
     */
    public void setAfi(final String afi)
    {
        this.afi = afi;
    }

    /**
     * Sets the memory size.
     * 
     * @param HiByte
     *            the hi byte
     * @param LoByte
     *            the lo byte
     */
    public void setMemorySize(final byte HiByte, final byte LoByte)
    {
        // Both bytes are taken unsigned, as in the hex string, for example "00 ff" gives 255.
        memorySizeNum = (HiByte & 0xFF) * 256 + (LoByte & 0xFF);
        memorySizeStr = ConversionHelper.convertByteToHexString(HiByte, false, true);
        memorySizeStr += ConversionHelper.convertByteToHexString(LoByte, false, false);
    }

    /**
     * Sets the block size str.
     * 
     * @param blockSizeStr
     *            the block size str
     */
    public void setBlockSizeStr(final String blockSizeStr)
    {
        this.blockSizeStr = blockSizeStr;
    }

    /**
     * Sets the ic reference.
     * 
     * @param icReference
     *            the ic reference
     */
    public void setIcReference(final String icReference)
    {
        this.icReference = icReference;
    }

    /**
     * Checks if is based on two bytes address.
     * 
     * @return true, if is based on two bytes address
     */
    public boolean isBasedOnTwoBytesAddress()
    {
        return basedOnTwoBytesAddress;
    }

    /**
     * Sets the based on two bytes address.
     * 
     * @param basedOnTwoBytesAddress
     *            the based on two bytes address
     */
    public void setBasedOnTwoBytesAddress(final boolean basedOnTwoBytesAddress)
    {
        this.basedOnTwoBytesAddress = basedOnTwoBytesAddress;
    }

    /**
     * Sets the Multiple read supported parameter.
     * 
     * @param MultipleReadSupported
     *            the Multiple read supported
     */
    public void setMultipleReadSupported(final boolean MultipleReadSupported)
    {
        this.MultipleReadSupported = MultipleReadSupported;
    }

    /**
     * Sets the memory exceed 2048 bytes size parameter.
     * 
     * @param MemoryExceed2048bytesSize
     *            the new memory exceed2048bytes size
     */
    public void setMemoryExceed2048bytesSize(final boolean MemoryExceed2048bytesSize)
    {
        this.MemoryExceed2048bytesSize = MemoryExceed2048bytesSize;
    }

    /**
     * Gets the block size.
     * 
     * @return the block size
     */
    public int getBlockSize()
    {
        return blockSize;
    }

    /**
     * Gets the sector size.
     * 
     * @return the sector size
     */
    public int getSectorSize()
    {
        return sectorSize;
    }

    /**
     * Gets the sector count.
     * 
     * @return the sector count
     */
    public int getSectorCount()
    {
        return sectorCount;
    }

    /**
     * Calculates the overall block count.
     * 
     * @return the overall block count
     */
    public int getOverallBlockCount()
    {
        // This counts blocks, not bytes: sectorSize is in blocks. It is only meaningful after
        // setMemoryOrganization; before that, -1 * -1 gives 1.
        return sectorSize * sectorCount;
    }

    /**
     * Sets the memory organization.
     * 
     * @param nBlockSize
     *            size of a block in bytes
     * @param nSectorSize
     *            size of a sector in blocks
     * @param nSectorCount
     *            number of sectors
     */
    public void setMemoryOrganization(final int nBlockSize, final int nSectorSize, final int nSectorCount)
    {
        // The values are not checked here; isMemoryOrganizationValid tells whether they are
        // usable.
        blockSize = nBlockSize;
        sectorSize = nSectorSize;
        sectorCount = nSectorCount;
    }// end of public void setMemoryOrganization(...)

    /**
     * Checks if memory organization is valid.
     * 
     * @return true, if block size, sector size and sector count are all bigger than zero
     */
    public boolean isMemoryOrganizationValid()
    {
        // Logs the device's toString on every check.
        xLog.d(toString());
        // Read and write checks reject any device where one of these is still at its default of -1
        // or is 0.
        return (blockSize > 0) && (sectorSize > 0) && (sectorCount > 0);
    }// end of public boolean isMemoryOrganizationValid(...)

}
