// Stand-in for the dimmer (a device): a Robolectric shadow of android.nfc.tech.BasicTagTechnology that routes the
// app's NfcV calls to the SimulatedDimmer registered for the tag's id.
package dimmersim;

import android.nfc.TagLostException;
import android.nfc.tech.TagTechnology;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

/**
 * Shadow of BasicTagTechnology (the base of NfcV). As on Android, the connection belongs to the tag: the state lives
 * in the SimulatedDimmer, so an NfcV object of the same Tag that was never connected itself can transceive once
 * another one connected.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowNfcTag
{
    /** The real tag technology (an NfcV). */
    @RealObject
    private TagTechnology realTechnology;

    /**
     * Connects the tag.
     * 
     * @throws IOException
     *             TagLostException if the dimmer is out of range or unknown
     */
    @Implementation
    protected void connect() throws IOException
    {
        dimmer().connect();
    }

    /**
     * Checks if the tag is connected; false once the dimmer left the range.
     * 
     * @return true, if connected
     */
    @Implementation
    protected boolean isConnected()
    {
        final SimulatedDimmer dimmer = SimulatedDimmer.lookup(realTechnology.getTag().getId());
        // Here any NfcV of this tag reads as connected once one of them connected. On Android, an
        // object that never called connect itself answers false.
        return (dimmer != null) && dimmer.isConnected();
    }

    /**
     * Closes the connection of the tag.
     */
    @Implementation
    protected void close()
    {
        final SimulatedDimmer dimmer = SimulatedDimmer.lookup(realTechnology.getTag().getId());
        if (dimmer != null)
        {
            dimmer.close();
        }
    }

    /**
     * Sends a frame to the dimmer; NfcV.transceive(byte[]) calls this with raw true.
     * 
     * @param data
     *            the request frame
     * @param raw
     *            raw frame (always true for NfcV)
     * @return the answer, status byte first
     * @throws IOException
     *             TagLostException if the dimmer is out of range or not connected
     */
    @Implementation
    protected byte[] transceive(final byte[] data, final boolean raw) throws IOException
    {
        return dimmer().transceive(data);
    }

    /**
     * Gets the dimmer registered for this tag.
     * 
     * @return the dimmer
     * @throws TagLostException
     *             if none is registered
     */
    private SimulatedDimmer dimmer() throws TagLostException
    {
        final SimulatedDimmer dimmer = SimulatedDimmer.lookup(realTechnology.getTag().getId());
        if (dimmer == null)
        {
            throw new TagLostException("No simulated dimmer for this tag.");
        }
        return dimmer;
    }
}
