/*
 * One byte range of the parameter image, given as start address and length, which DeviceData uses
 * to copy, compare and count four-byte units.
 */
package de.norrolio.nfclib.DataModel;

// TODO Beschreibung, wo zum Teufel brauchen wir diese Klasse
public class ParameterBlock
{

    private int startByteAdress = 0;
    private int countBytes = 0;

    /**
     * DeviceData's four-byte unit getters return null for a value not divisible by 4; for example,
     * start 260 gives unit 65.
     */
    public ParameterBlock(int StartByteAddress, int CountBytes)
    {
        this.startByteAdress = StartByteAddress;
        this.countBytes = CountBytes;
    }

    @Override
    public String toString() {
        return "ParameterBlock{" +
                "startByteAdress=" + startByteAdress +
                ", countBytes=" + countBytes +
                '}';
    }

    public int getStartByteAddress()
    {
        return startByteAdress;
    }

    public int getBytesCount()
    {
        return countBytes;
    }
}
