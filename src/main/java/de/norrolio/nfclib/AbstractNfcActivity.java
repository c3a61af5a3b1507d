/*
 * Base activity that reads and writes an NfcV tag. It claims tag intents through foreground
 * dispatch, connects the tag, and reports each step as an NfcState to one static listener;
 * NfcStateMachine.switchCallback maps those callbacks to the next call on this class. Most state
 * is static and shared by all instances: the communication handler, the listener, the
 * READ/WRITE/IDLE mode and the snapshots read before and after a write. A tag passes through
 * connect, initializeDevice, authenticate and readAllBlocks; in WRITE mode that is followed by
 * writeDevice, transferBlocks for each block, a second read, verifyWrittenData and finalizeBlock.
 */
package de.norrolio.nfclib;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.nfclib.Helpers.ConversionHelper;
import de.norrolio.nfclib.Helpers.NfcChecker;
import de.norrolio.nfclib.Helpers.NumericHelper;
import de.norrolio.nfclib.Helpers.WriteProgressHelper;
import de.norrolio.nfclib.Helpers.xLog;
import de.norrolio.nfclib.NfcCommunication.NfcDevice;
import de.norrolio.nfclib.NfcCommunication.NfcState;
import de.norrolio.nfclib.NfcCommunication.NfcVCommHandling;
import de.norrolio.nfclib.Observers.NfcCallback;
import de.norrolio.nfclib.Observers.NfcPromoter;

import java.util.Arrays;

public abstract class AbstractNfcActivity extends AppCompatActivity implements NfcPromoter {

    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcFilters;
    private String[][] nfcTechLists;
    private NfcV nfcV;

    /**
     * Per-block flags indexed by EEPROM block id: a value above zero means the block is written,
     * and finalizeBlock turns such entries into 2.
     */
    private byte[] sendBlocks = null;
    private static byte[] readBeforeWrite;
    private static byte[] readAfterWrite;
    /**
     * The only listener for every promote overload; register replaces any earlier one, and
     * callbacks are dropped while it is null.
     */
    private static NfcPromoter caller;
    /**
     * Starts in READ, so a tag read with no mode set fills DeviceData instead of the write
     * snapshots.
     */
    private static NfcState MODE = NfcState.READ;
    private static NfcVCommHandling nfcCommHandler = null;
    private boolean currentlyConnected = false;
    private static long appNameAsAscii;

    /**
     * Must run after initNfcCommunication has created the shared handler; before that it only
     * reports an ERROR callback.
     */
    public static void setNfcDevice(NfcDevice dev){
        if(nfcCommHandler!=null){
            nfcCommHandler.setNfcDevice(dev);
        }else{
            promote(NfcState.ERROR, "Could not set nfc Device.");
        }
    }

    public static void promote(NfcState state, String message){
        if(caller!=null)
            caller.handleNfcCallbacks(new NfcCallback(state, message));
    }

    /**
     * In WRITE mode, successive DATA_RECEIVED reads alternate between the two snapshots. The read
     * before writing is stored in readBeforeWrite, and the read that follows the transfer moves
     * into readAfterWrite and clears readBeforeWrite. NfcStateMachine uses which snapshot is null
     * to choose between writeDevice and verification.
     */
    public static void promote(NfcState state, byte[] data){
        if(state == NfcState.DATA_RECEIVED && MODE != NfcState.WRITE){
            DeviceData.getInstance(data);
            xLog.d("DEVICE DATA SET");
        }else if(state == NfcState.DATA_RECEIVED && MODE == NfcState.WRITE){
            if(getReadBeforeWrite() == null){
                xLog.d("SET READED DATA");
                setReadBeforeWrite(data);
                setReadAfterWrite(null);
            }else{
                xLog.d("VERIFY READED DATA");
                setReadBeforeWrite(null);
                setReadAfterWrite(data);
            }
        }
        if(caller!=null)
            caller.handleNfcCallbacks(new NfcCallback(state));
    }

    public static byte[] getReadBeforeWrite() {
        return readBeforeWrite;
    }

    public static void setReadBeforeWrite(byte[] readBeforeWrite) {
        AbstractNfcActivity.readBeforeWrite = readBeforeWrite;
    }

    public static byte[] getReadAfterWrite() {
        return readAfterWrite;
    }

    public static void setReadAfterWrite(byte[] readAfterWrite) {
        AbstractNfcActivity.readAfterWrite = readAfterWrite;
    }

    public static void setReadMode() {
        MODE = NfcState.READ;
    }

    public static void setIdleMode() {
        MODE = NfcState.IDLE;
    }

    public static NfcState getMode(){
        return MODE;
    }

    public static void setWriteMode() {
        MODE = NfcState.WRITE;
    }

    /**
     * Unlike the other overloads, this one ignores a null state.
     */
    public static void promote(NfcState state){
        if(caller!=null && state!=null)
            caller.handleNfcCallbacks(new NfcCallback(state));
    }

    public void register(NfcPromoter caller){
        AbstractNfcActivity.caller = caller;
    }

    @Override
    protected void onPause() {
        xLog.d();

        // Foreground dispatch has to be released before super.onPause completes. Any exception is
        // only logged, so pausing never fails here.
        try {
            if(nfcAdapter!=null)
                nfcAdapter.disableForegroundDispatch(this);
            xLog.d("disableForegroundDispatch - Success");
        }catch (Exception e){
            xLog.d("disableForegroundDispatch - Exception: "+e.getMessage());
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        xLog.d();
        if (intent != null) {
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

                // An NfcV that is still held is reused and reconnected; only a fresh one takes its
                // tag from the intent and hands it to the handler.
                if(nfcV == null){
                    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    nfcV = NfcV.get(tag);
                    nfcCommHandler.setNfcTag(tag);
                }

                try {
                    nfcV.connect();
                    currentlyConnected = true;

                    // The disconnect watcher is started before GOT_INTENT, so a tag removed while
                    // the device chain runs still clears nfcV and reports NFC_DISCONNECTED.
                    promote(NfcState.NFC_CONNECTED);
                    disconnectChecker(nfcV);
                    promote(NfcState.GOT_INTENT);

                } catch (Exception e) {
                    e.printStackTrace();
                    // No checker runs for a tag that failed to connect, so it is dropped here and
                    // the next discovery intent fetches a fresh one.
                    nfcV = null;
                }
            }
        }
        super.onNewIntent(intent);

    }

    /**
     * Polls the tag every 250 ms. The first check runs on the new thread; later checks run on the
     * thread that created the Handler, because the thread object is re-posted as a Runnable. Once
     * the tag reports disconnected, the activity forgets the tag and promotes NFC_DISCONNECTED.
     */
    public void disconnectChecker(final NfcV nfcV){

        final Handler handler = new Handler();

        Thread checker = new Thread(){

            public void run(){

                if(nfcV.isConnected()){
                    handler.postDelayed(this, 250); //repeat this thread in a loop..
                }else{
                    currentlyConnected = false;
                    AbstractNfcActivity.this.nfcV = null;
                    promote(NfcState.NFC_DISCONNECTED);
                }
            }
        };
        checker.start();
    }

    /**
     * Restarts the GOT_INTENT chain for a tag that is still connected, without a new tap; it does
     * nothing after a disconnect.
     */
    public void doAction(){
        if(currentlyConnected)
            promote(NfcState.GOT_INTENT);
    }

    @Override
    protected void onResume() {
        xLog.d();

        // NFC may have been switched on while the activity was paused, so setup is attempted again
        // on every resume.
        if(NfcChecker.hasNfcFeature(this) && NfcChecker.hasNfcEnabled(this))
            initNfcCommunication();


        // Dispatch is enabled only when enable() has filled all four values.
        if(nfcAdapter!=null && nfcPendingIntent!=null && nfcFilters!=null && nfcTechLists!=null){
            try {
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, nfcTechLists);
                xLog.d("enableForegroundDispatch - Success");
            }catch (Exception e){
                xLog.d("enableForegroundDispatch - Exception: "+e.getMessage());
            }
        }
        super.onResume();
    }

    public void readAllBlocks()  {

        xLog.d();
        // Reads the whole parameter area from block 0. With a block size of 4, 512 / 4 gives 128
        // blocks.
        int maxDeviceBlock = InternalConstants.MAX_DEVICE_PARAMETER_BYTES / nfcCommHandler.getNfcDevice().getBlockSize();

        nfcCommHandler.readBlocks(0, maxDeviceBlock);
    }

    public void authenticate(){
        xLog.d();
        // appNameAsAscii is set in onCreate, so this call depends on onCreate having run first.
        nfcCommHandler.authenticate(1, NumericHelper.maskErrorMessage(appNameAsAscii));
    }

    public void initializeDevice(){
        if(nfcCommHandler!=null){
            nfcCommHandler.startThread();
        }else{
            new Exception("nfcCommHandler == null!").printStackTrace();
        }
    }


    /**
     * True only when DeviceData returns the all-zero flag array for the data read back, the same
     * value writeDevice treats as nothing to send.
     */
    public boolean verifyWrittenData(){
        return Arrays.equals(DeviceData.getInstance().getWriteBlock(getReadAfterWrite()), new byte[]{0, 0, 0, 0});
    }

    public void writeDevice(){
        xLog.d();

        if(nfcCommHandler!=null){
            // The flags come from the snapshot read before writing. reinitArrays runs whether or
            // not anything is sent.
            sendBlocks = DeviceData.getInstance().getWriteBlock(getReadBeforeWrite());
            WriteProgressHelper.setSendBlocks(sendBlocks);
            if(!Arrays.equals(sendBlocks, new byte[]{0, 0, 0, 0})) {
                // Handshake id -1 marks the start of a transfer; transferBlocks(0) then begins the
                // block chain that WRITE_BLOCK_SUCCESS callbacks advance.
                pushHandshakeBytes(sendBlocks, -1);
                transferBlocks(0);
            }else{
                promote(NfcState.NOTHING_TO_SEND, "nothing to write");
            }
            DeviceData.getInstance().reinitArrays();
        }else{
            new Exception("nfcCommHandler == null").printStackTrace();
        }

    }

    /**
     * Indices 0 to currentBlockId inclusive are marked. For example, {1,0,1,0} becomes {2,0,2,0}
     * and is pushed with handshake id -2.
     */
    public void finalizeBlock(int currentBlockId){
        if(nfcCommHandler!=null){
            for(int i = 0; i <= currentBlockId; i++)
                if(sendBlocks[i]>0)
                    sendBlocks[i] = 2;

            pushHandshakeBytes(sendBlocks, -2);
        }else{
            new Exception("nfcCommHandler == null").printStackTrace();
        }

    }

    private void pushHandshakeBytes(byte[] handshakeBytes, int currentBlock){
        xLog.d("Pushing Handshake: "+ Arrays.toString(handshakeBytes));
        // The handshake always goes to block 64 as one block, with currentBlock passed on as the
        // id.
        nfcCommHandler.writeBlocks(64, 1, handshakeBytes, currentBlock);
    }

    /**
     * A flagged block is written using its start block and block count from DeviceData. An
     * unflagged block promotes WRITE_BLOCK_SUCCESS with its id at once, so the chain moves past
     * it. A missing start or count is only logged, and no callback is promoted from here.
     */
    public void transferBlocks(int id) {
        if (sendBlocks[id] > 0) {

            xLog.d("WRITE BLOCK " + id);
            try {
                byte[] blockData = DeviceData.getInstance().getEepromBlockData(id);
                Integer startBlock = DeviceData.getInstance().getEepromBlockStartBlock(id);
                Integer blockAmount = DeviceData.getInstance().getEepromBlockBlockCount(id);
                if (startBlock != null && blockAmount != null){
                    nfcCommHandler.writeBlocks(startBlock, blockAmount, blockData, id);
                }else {
                    throw new Exception("invalid startBlock/blockCount");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            promote(NfcState.WRITE_BLOCK_SUCCESS, "" + id);
            xLog.d("skipping block " + id);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xLog.d();

        // Computed once per creation and stored statically; authenticate masks it again before
        // sending.
        appNameAsAscii = (ConversionHelper.convertStringToAsciiLong("UP-Dimmer") & 0x41000c44L);
        initNfcCommunication();
    }

    public void initNfcCommunication() {
        if(NfcChecker.hasNfcFeature(this)) {
            xLog.d("NFC Feature available");
            if (enable()) {
                // The handler is static and created only once, so it outlives the activity
                // instance and keeps its device and tag.
                if(nfcCommHandler==null)
                    nfcCommHandler = new NfcVCommHandling();
            } else {
                xLog.d("NFC Feature switched off");
            }
        }else{
            xLog.d("NO NFC Feature detected");
        }
    }

    /**
     * Returns false when there is no adapter or NFC is off. In that case the pending intent,
     * filters and tech list keep whatever an earlier call set.
     */
    protected boolean enable() {
        boolean success = true;
        xLog.d();

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {

            Intent nfcIntent = new Intent(this, getClass());
            // SINGLE_TOP together with this activity's own class delivers tag intents to
            // onNewIntent of the running instance.
            nfcIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            nfcPendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, 0);

            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

            try {
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("NFC Error!", e);
            }

            nfcFilters = new IntentFilter[]{
                    ndef,
            };

            // Only NfcV tags match the tech list that foreground dispatch uses for
            // ACTION_TECH_DISCOVERED.
            nfcTechLists = new String[][]{new String[]{NfcV.class.getName()}};

            xLog.d("OK");
        } else {
            xLog.d("failed..");
            success = false;
        }

        return success;
    }

}
