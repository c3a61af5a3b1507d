/*
 * Routes each callback to the next step of the tag sequence, using the static mode and snapshots
 * of AbstractNfcActivity. A connected tag runs GOT_INTENT, initialization, DEVICE_INITIALIZED,
 * authentication, AUTHENTICATED, a full read and DATA_RECEIVED. In READ mode that read ends with
 * NORROLIO_DEVICE_DETECTED. In WRITE mode the first read triggers writeDevice, WRITE_BLOCK_SUCCESS
 * steps through the blocks, and the read that follows is verified and finalized. Most other states
 * reset the write progress counter.
 */
package de.norrolio.nfclib;

import de.norrolio.nfclib.Helpers.WriteProgressHelper;
import de.norrolio.nfclib.Helpers.xLog;
import de.norrolio.nfclib.NfcCommunication.NfcState;
import de.norrolio.nfclib.Observers.NfcCallbackInterface;

public class NfcStateMachine {

    /**
     * The callback's state is logged first, so a null state would fail before the switch.
     */
    public static void switchCallback(final AbstractNfcActivity instance, final NfcCallbackInterface callback){
        xLog.d(callback.getState().toString());
        switch (callback.getState()){
            case GOT_INTENT:
                WriteProgressHelper.resetWriteCounter();
                instance.initializeDevice();
                break;

            case WRITE_PROGRESS:
                WriteProgressHelper.incrementWriteCounter();
                break;

            case ERROR:
                AbstractNfcActivity.setReadBeforeWrite(null);
                AbstractNfcActivity.setReadAfterWrite(null);
                WriteProgressHelper.resetWriteCounter();
                xLog.d("ERROR MESSAGE: " + callback.getMessage());
                break;

            case DEVICE_INITIALIZED:
                WriteProgressHelper.resetWriteCounter();
                instance.authenticate();
                break;

            case AUTHENTICATED:
                WriteProgressHelper.resetWriteCounter();
                // IDLE mode stops the chain after authentication, without reading.
                if(AbstractNfcActivity.getMode() != NfcState.IDLE)
                    instance.readAllBlocks();
                break;

            case DATA_RECEIVED:

                switch (AbstractNfcActivity.getMode()){

                    case WRITE:
                        // A non-null readBeforeWrite means this is the first read of a write,
                        // stored earlier by promote; a null one means the read-back after the
                        // transfer.
                        if(AbstractNfcActivity.getReadBeforeWrite() != null){
                            instance.writeDevice();
                        }else{
                            if(instance.verifyWrittenData()){
                                // Passing MAX_BLOCK_ID makes finalizeBlock mark indices 0 to 3,
                                // covering the four flags.
                                instance.finalizeBlock(InternalConstants.MAX_BLOCK_ID);
                            }else{
                                AbstractNfcActivity.promote(NfcState.ERROR);
                            }
                        }
                        break;

                    case READ:
                        WriteProgressHelper.resetWriteCounter();
                        AbstractNfcActivity.promote(NfcState.NORROLIO_DEVICE_DETECTED);
                        break;

                    default:
                        xLog.d(AbstractNfcActivity.getMode().toString());
                        break;
                }

                break;

            case WRITE_BLOCK_SUCCESS:
                // The message carries the finished block id as a decimal string; a non-numeric
                // message makes Integer.valueOf throw.
                int blockId = Integer.valueOf(callback.getMessage());
                blockId += 1;
                // With flags {1,0,1,0}, block 0 is written. Message "0" leads to block 1, which is
                // skipped and reports "1"; block 2 is written and reports "2". Then 3 is not below
                // 3, so the read-back starts.
                if (blockId < InternalConstants.MAX_BLOCK_ID) {
                    instance.transferBlocks(blockId);
                }else{
                    instance.readAllBlocks();
                }
                break;

            case NOTHING_TO_SEND:
                WriteProgressHelper.resetWriteCounter();
                AbstractNfcActivity.setReadBeforeWrite(null);
                // With nothing to write, the activity returns to READ mode and clears the
                // pre-write snapshot.
                AbstractNfcActivity.setReadMode();
                break;

            case TAG_LOST:
                AbstractNfcActivity.setReadBeforeWrite(null);
                AbstractNfcActivity.setReadAfterWrite(null);
                WriteProgressHelper.resetWriteCounter();
                break;

            case WRITE_SUCCESS:
                WriteProgressHelper.resetWriteCounter();
                break;

            // Any other state ends the chain here without another call.
            default:
                WriteProgressHelper.resetWriteCounter();
                xLog.d("STOP BUBBLING");
                break;

        }
    }

}
