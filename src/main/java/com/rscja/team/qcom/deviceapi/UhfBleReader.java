/*
 * Incoming bytes arrive through BtDataCallback into the shared BluetoothDataHandler. While
 * transceive has cacheData set, they queue in dataBuffer; otherwise they reach feed through the
 * data-change listener. Both paths pass the bytes to one FrameCodec under its lock, so partial
 * frames join in order whichever path delivered them, and every complete frame that is not an
 * awaited reply goes to onFrame. commandLock lets one command wait at a time; working tracks the
 * continuous inventory and tagLocator the running location, and a DISCONNECTED status clears both.
 * Each command method calls transceive, then the matching ReaderSettings parser.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.team.qcom.frame.FrameCodec;
import com.rscja.team.qcom.service.BLEService_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙 UHF 读写器: builds each command frame with the codec, writes it through BLEService_qcom and
 * waits up to commandTimeout ms for the reply frame (command + 1). Tag frames of a continuous
 * inventory (0x83) go to the inventory callback, or into the buffer the readTagFromBuffer calls
 * take from. Until init and connect have succeeded, commands return null, false or -1.
 */
class UhfBleReader implements IUhfBle {
    /**
     * The command byte sits at offset 4 of a frame; onFrame keeps only frames with this value.
     */
    private static final int CMD_INVENTORY_TAG = 0x83;
    /**
     * Total time in ms one command waits for its reply, across all polls.
     */
    private final int commandTimeout = 2000;
    private final ReaderSettings protocol = ReaderSettings.getInstance();
    /**
     * Shared with the BtDataCallback made in init, which uses its cacheData flag to pick between
     * the queue and the listener.
     */
    private final BluetoothDataHandler dataHandler = new BluetoothDataHandler();
    /** one per connection: keeps a partial frame until the rest arrives */
    private final FrameCodec frameCodec = new FrameCodec();
    /**
     * Serializes transceive, so dataBuffer and the awaited reply belong to one command at a time.
     */
    private final Object commandLock = new Object();
    /**
     * Tag frames waiting for readTagFromBuffer; filled when no inventory callback is set or while
     * a location runs.
     */
    private final ConcurrentLinkedQueue<byte[]> tagFrames = new ConcurrentLinkedQueue<>();
    private BLEService_qcom bleService;
    private ConnectionStatusCallback<Object> statusCallback;
    private IUHFInventoryCallback inventoryCallback;
    /**
     * Set from the result of the start write and cleared by stopInventory and by a disconnect.
     */
    private volatile boolean working;
    /**
     * Non-null from startLocation until stopLocation or a disconnect; onFrame uses it to send tags
     * to the buffer.
     */
    private TagLocator tagLocator;

    UhfBleReader() {
        // Bound once, so bytes that arrive outside a command always go to feed.
        dataHandler.dataChangeListener = this::feed;
    }

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }
        // A repeated init disconnects the previous service before replacing it.
        if (bleService != null) {
            bleService.disconnect();
        }
        bleService = new BLEService_qcom(context);
        // Each new service gets its own data callback, but all of them share this dataHandler.
        bleService.setDataCallBack(new BtDataCallback(dataHandler));
        return true;
    }

    /**
     * A null callback keeps the one set before. Without init the callback hears DISCONNECTED.
     */
    @Override
    public void connect(String address, ConnectionStatusCallback<Object> callback) {
        if (callback != null) {
            statusCallback = callback;
        }
        if (bleService == null) {
            notifyStatus(ConnectionStatus.DISCONNECTED, null);
            return;
        }
        // notifyStatus is passed as the callback, so disconnect handling runs for every status the
        // service reports.
        bleService.connect(address, this::notifyStatus);
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
        statusCallback = connectionStatusCallback;
    }

    private void notifyStatus(ConnectionStatus status, Object device) {
        // Read once, so the check and the clearing below act on the same locator.
        TagLocator locator = tagLocator;
        if (status == ConnectionStatus.DISCONNECTED) {
            // A lost connection ends the inventory and the location.
            working = false;
            if (locator != null) {
                // Clears the same flag TagLocator.stop clears, but does not wait for the sampling
                // thread or clear its handler.
                locator.running = false;
                tagLocator = null;
            }
        }
        ConnectionStatusCallback<Object> callback = statusCallback;
        if (callback != null) {
            callback.getStatus(status, device);
        }
    }

    /**
     * Writes the frame and returns the reply frame, or null when nothing could be sent or no reply
     * came in time. Other frames that arrive meanwhile (tags of a running inventory) are handled
     * as usual.
     */
    private byte[] transceive(byte[] sendData) {
        BLEService_qcom service = bleService;
        // The frame needs at least five bytes because its command byte is at index 4; without a
        // service or a connection nothing is sent.
        if (sendData == null || sendData.length < 5 || service == null || !dataHandler.connected) {
            return null;
        }
        synchronized (commandLock) {
            // The reply carries the request's command plus one: a request with command byte 0x10
            // waits for 0x11.
            int replyCmd = (sendData[4] & 0xFF) + 1;
            byte[] reply = null;
            // Stale bytes are dropped and caching starts before the write, so a fast reply cannot
            // slip past to feed.
            dataHandler.dataBuffer.clear();
            dataHandler.cacheData = true;
            try {
                // A failed write returns null; the finally block still ends caching.
                if (!service.writeData(sendData)) {
                    return null;
                }
                // The deadline is fixed once, so polls that only yield partial or unrelated frames
                // share the 2000 ms instead of restarting it.
                long end = System.currentTimeMillis() + commandTimeout;
                while (reply == null) {
                    long wait = end - System.currentTimeMillis();
                    // Once the deadline has passed, no poll happens and the command returns null.
                    Byte first = wait > 0 ? dataHandler.dataBuffer.poll(wait, TimeUnit.MILLISECONDS) : null;
                    if (first == null) {
                        return null;
                    }
                    // Returns null while the bytes so far form only part of a frame or other
                    // frames, so the loop keeps waiting.
                    reply = feedBuffered(first, replyCmd);
                }
                return reply;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } finally {
                // Caching ends first, then the bytes still queued are flushed. replyCmd -1 matches
                // no frame, so all of them go to onFrame.
                dataHandler.cacheData = false;
                feedBuffered(null, -1);
            }
        }
    }

    /**
     * Feeds the cached bytes to the codec; returns the first frame with command replyCmd and
     * handles the others.
     */
    private byte[] feedBuffered(Byte first, int replyCmd) {
        // Takes the same lock as feed, so the two paths never feed the codec at once.
        synchronized (frameCodec) {
            List<Byte> bytes = new ArrayList<>();
            if (first != null) {
                bytes.add(first);
            }
            // drainTo moves every queued byte behind the polled first byte, keeping arrival order.
            dataHandler.dataBuffer.drainTo(bytes);
            byte[] data = new byte[bytes.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = bytes.get(i);
            }
            byte[] reply = null;
            for (byte[] frame : frameCodec.feed(data, data.length)) {
                // Only the first matching frame is taken as the reply; a later frame with the same
                // command goes to onFrame.
                if (reply == null && (frame[4] & 0xFF) == replyCmd) {
                    reply = frame;
                } else {
                    onFrame(frame);
                }
            }
            return reply;
        }
    }

    /** Bytes that came while no command waited (BluetoothReader.OnDataChangeListener). */
    private void feed(byte[] data) {
        synchronized (frameCodec) {
            for (byte[] frame : frameCodec.feed(data, data.length)) {
                onFrame(frame);
            }
        }
    }

    private void onFrame(byte[] frame) {
        // Frames other than tag reports are dropped when no command is waiting for them.
        if ((frame[4] & 0xFF) != CMD_INVENTORY_TAG) {
            return;
        }
        IUHFInventoryCallback callback = inventoryCallback;
        // While a tag is located its samples come from the buffer.
        if (callback != null && tagLocator == null) {
            // Frames the parser cannot read, which come back null, are skipped.
            UHFTAGInfo info = protocol.parseTagInfo(frame);
            if (info != null) {
                callback.callback(info);
            }
        } else {
            // Frames also go here when no inventory callback is set, and wait for
            // readTagFromBuffer.
            tagFrames.add(frame);
        }
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        this.inventoryCallback = inventoryCallback;
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        byte[] recvData = transceive(protocol.getInventorySingleTagSendData());
        return recvData == null ? null : protocol.parseInventorySingleTagData(recvData);
    }

    /**
     * No reply is awaited: the tags come back as 0x83 frames until stopInventory. A second start
     * while one runs is refused.
     */
    @Override
    public boolean startInventoryTag() {
        BLEService_qcom service = bleService;
        // Refused while an inventory runs, before init, or while not connected.
        if (working || service == null || !dataHandler.connected) {
            return false;
        }
        // Clears earlier tags, so the buffer holds only this run's frames.
        tagFrames.clear();
        // No reply is awaited, so working is true exactly when the start frame was written.
        working = service.writeData(protocol.getStartInventoryTagSendData());
        return working;
    }

    @Override
    public boolean stopInventory() {
        byte[] recvData = transceive(protocol.getStopInventorySendData());
        // working is cleared even when no reply came.
        working = false;
        return recvData != null && protocol.parseStopInventoryData(recvData);
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    @Override
    public UHFTAGInfo readTagFromBuffer() {
        byte[] frame = tagFrames.poll();
        return frame == null ? null : protocol.parseTagInfo(frame);
    }

    @Override
    public List<UHFTAGInfo> readTagFromBufferList() {
        List<UHFTAGInfo> list = new ArrayList<>();
        // Reads until the buffer is empty. A frame that parses to null also ends the loop and
        // leaves later frames in the buffer.
        for (UHFTAGInfo info = readTagFromBuffer(); info != null; info = readTagFromBuffer()) {
            list.add(info);
        }
        return list;
    }

    @Override
    public List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        // Returns the same list as readTagFromBufferList; nothing here separates the EPC, TID and
        // user data.
        return readTagFromBufferList();
    }

    /**
     * Selects the tag by its EPC (bank 1 from bit maskAdr, epcLen bits), starts an inventory and
     * reports the averaged RSSI as a value to the callback on the main thread.
     */
    @Override
    public boolean startLocation(Context context, String locEpc, int epcLen, int maskAdr, IUHFLocationCallback callback) {
        // Refused while a location or an inventory already runs.
        if (context == null || callback == null || tagLocator != null || working) {
            return false;
        }
        // The filter on bank 1 is set before the inventory starts, so the reader reports only the
        // selected EPC.
        if (!setFilter(1, maskAdr, epcLen, locEpc)) {
            return false;
        }
        // Set before the inventory starts, so the first tag frames already go to the buffer
        // instead of the callback.
        tagLocator = new TagLocator(context, this, callback);
        if (!startInventoryTag()) {
            // Cleared again so a later startLocation is not refused.
            tagLocator = null;
            return false;
        }
        tagLocator.start();
        return true;
    }

    @Override
    public boolean stopLocation() {
        TagLocator locator = tagLocator;
        if (locator == null) {
            return false;
        }
        // Stops sampling, waiting up to one second for the thread, before the inventory stops.
        locator.stop();
        boolean stopped = stopInventory();
        tagLocator = null;
        // setFilter comes first in the expression, so the zero-length filter is set even when
        // stopping failed.
        return setFilter(1, 0, 0, "00") && stopped;
    }

    @Override
    public String readData(String accessPassword, int bank, int startAddr, int dataLen) {
        // Uses the same zero-length filter on bank 1 that every short overload passes.
        return readData(accessPassword, 1, 0, 0, "00", bank, startAddr, dataLen);
    }

    @Override
    public String readData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen) {
        // Returns null when no reply came; otherwise the parser's result.
        byte[] recvData = transceive(protocol.getReadSendData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, startAddr, dataLen));
        return recvData == null ? null : protocol.parseReadData(recvData);
    }

    @Override
    public boolean writeData(String accessPassword, int bank, int startAddr, int dataLen, String data) {
        return writeData(accessPassword, 1, 0, 0, "00", bank, startAddr, dataLen, data);
    }

    @Override
    public boolean writeData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen, String data) {
        byte[] recvData = transceive(protocol.getWriteSendData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, startAddr, dataLen, data));
        return recvData != null && protocol.parseWriteData(recvData);
    }

    @Override
    public boolean blockWriteData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen, String data) {
        byte[] recvData = transceive(protocol.blockWriteDataSendData(accessPassword, (char) filterBank, filterPtr, filterLen, filterData, (char) bank, startAddr, (char) dataLen, data));
        return recvData != null && protocol.parseBlockWriteData(recvData);
    }

    @Override
    public boolean eraseData(String accessPassword, int bank, int startAddr, int dataLen) {
        return eraseData(accessPassword, 1, 0, 0, "00", bank, startAddr, dataLen);
    }

    @Override
    public boolean eraseData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen) {
        byte[] recvData = transceive(protocol.blockEraseDataSendData(accessPassword, (char) filterBank, filterPtr, filterLen, filterData, (char) bank, startAddr, (char) dataLen));
        return recvData != null && protocol.parseBlockEraseDataData(recvData);
    }

    @Override
    public boolean writeDataToEpc(String password, String epc) {
        return writeDataToEpc(password, 1, 0, 0, "00", epc);
    }

    /**
     * Writes the new EPC from word 1 of the EPC bank, after a PC word that gives its length.
     */
    @Override
    public boolean writeDataToEpc(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String newEpc) {
        // Each word is four hex digits, so the length must be a positive multiple of 4.
        if (newEpc == null || newEpc.length() == 0 || newEpc.length() % 4 != 0) {
            return false;
        }
        int words = newEpc.length() / 4;
        // For 24 hex digits, words is 6 and the PC word is 0x30 followed by 00. Seven words are
        // then written from word 1 of bank 1.
        String data = StringUtility.byte2HexString((byte) (words << 3)) + "00" + newEpc;
        return writeData(accessPassword, filterBank, filterPtr, filterLen, filterData, 1, 1, words + 1, data);
    }

    @Override
    public boolean lockMem(String password, String mask) {
        return lockMem(password, 1, 0, 0, "00", mask);
    }

    @Override
    public boolean lockMem(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode) {
        byte[] recvData = transceive(protocol.getLockSendData(accessPassword, filterBank, filterPtr, filterLen, filterData, lockCode));
        return recvData != null && protocol.parseLockData(recvData);
    }

    @Override
    public String generateLockCode(ArrayList<Integer> params, int mode) {
        // Computed by the codec alone; nothing is sent to the reader.
        return protocol.generateLockCode(params, mode);
    }

    @Override
    public boolean killTag(String password) {
        return killTag(password, 1, 0, 0, "00");
    }

    @Override
    public boolean killTag(String password, int filterBank, int filterPtr, int filterLen, String filterData) {
        byte[] recvData = transceive(protocol.getKillSendData(password, filterBank, filterPtr, filterLen, filterData));
        return recvData != null && protocol.parseKillData(recvData);
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int memBank, int lockArea, int lockType) {
        return uhfGBTagLock(accessPassword, 1, 0, 0, "00", memBank, lockArea, lockType);
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int memBank, int lockArea, int lockType) {
        byte[] recvData = transceive(protocol.GBTagLockSendData(accessPassword, (char) filterBank, filterPtr, filterLen, filterData, (char) memBank, (char) lockArea, (char) lockType));
        return recvData != null && protocol.parseGBTagLockData(recvData);
    }

    @Override
    public boolean uhfBlockPermalock(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int readLock, int bank, int blockPtr, int blockRange, byte[] mask) {
        byte[] recvData = transceive(protocol.blockPermalockSendData(accessPassword, filterBank, filterPtr, filterLen, filterData, readLock, bank, blockPtr, blockRange, mask));
        return recvData != null && protocol.parseBlockPermalockData(recvData);
    }

    @Override
    public boolean setPower(int power) {
        byte[] recvData = transceive(protocol.setPowerSendData(power));
        return recvData != null && protocol.parseSetPowerData(recvData);
    }

    @Override
    public int getPower() {
        byte[] recvData = transceive(protocol.getPowerSendData());
        // -1 when no reply came; otherwise the parsed value is returned unchanged.
        return recvData == null ? -1 : protocol.parseGetPowerData(recvData);
    }

    @Override
    public boolean setFrequencyMode(int mode) {
        byte[] recvData = transceive(protocol.setFrequencyModeSendData(mode));
        return recvData != null && protocol.parseSetFrequencyModeData(recvData);
    }

    @Override
    public int getFrequencyMode() {
        byte[] recvData = transceive(protocol.getFrequencyModeSendData());
        return recvData == null ? -1 : protocol.parseGetFrequencyModeData(recvData);
    }

    /** The frequency in MHz, sent in kHz: 902.25 goes as 902250. */
    @Override
    public boolean setFreHop(float freq) {
        byte[] recvData = transceive(protocol.setJumpFrequencySendData((int) (freq * 1000)));
        return recvData != null && protocol.parseSetJumpFrequencyData(recvData);
    }

    @Override
    public boolean setRFLink(int mode) {
        byte[] recvData = transceive(protocol.setRFLinkSendData(mode));
        return recvData != null && protocol.parseSetRFLinkData(recvData);
    }

    @Override
    public int getRFLink() {
        byte[] recvData = transceive(protocol.getRFLinkSendData());
        return recvData == null ? -1 : protocol.parseGetRFLinkData(recvData);
    }

    @Override
    public boolean setProtocol(int protocol) {
        // The parameter hides the protocol field, so the codec is reached through this.protocol.
        byte[] recvData = transceive(this.protocol.setProtocolSendData(protocol));
        return recvData != null && this.protocol.parseSetProtocolData(recvData);
    }

    @Override
    public int getProtocol() {
        byte[] recvData = transceive(protocol.getProtocolSendData());
        return recvData == null ? -1 : protocol.parseGetProtocolData(recvData);
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {
        byte[] recvData = transceive(protocol.setGen2SendData((char) target, (char) action, (char) t, (char) q, (char) startQ, (char) minQ, (char) maxQ,
                (char) dr, (char) coding, (char) p, (char) sel, (char) session, (char) g, (char) linkFrequency));
        return recvData != null && protocol.parseSetGen2Data(recvData);
    }

    @Override
    public char[] getGen2() {
        byte[] recvData = transceive(protocol.getGen2SendData());
        byte[] data = recvData == null ? null : protocol.parseGetGen2Data(recvData);
        // The parsed bytes are turned into chars; a missing reply or a null parse gives null.
        return data == null ? null : StringUtility.bytesTochars(data, data.length);
    }

    @Override
    public boolean setFilter(int bank, int ptr, int len, String data) {
        byte[] recvData = transceive(protocol.setFilterSendData((char) bank, ptr, len, data));
        // Also used by startLocation and stopLocation to set and clear the EPC filter.
        return recvData != null && protocol.parseSetFilterData(recvData);
    }

    @Override
    public boolean setFastID(boolean enable) {
        byte[] recvData = transceive(protocol.setFastIdSendData(enable ? 1 : 0));
        return recvData != null && protocol.parseFastIdData(recvData);
    }

    @Override
    public boolean setTagFocus(boolean enable) {
        byte[] recvData = transceive(protocol.setTagfocusSendData((char) (enable ? 1 : 0)));
        return recvData != null && protocol.parseSetTagfocusData(recvData);
    }

    @Override
    public boolean setCW(int mode) {
        byte[] recvData = transceive(protocol.setCWSendData((char) mode));
        return recvData != null && protocol.parseSetCWData(recvData);
    }

    @Override
    public int getCW() {
        byte[] recvData = transceive(protocol.getCWSendData());
        return recvData == null ? -1 : protocol.parseGetCWData(recvData);
    }

    @Override
    public boolean setEPCMode() {
        byte[] recvData = transceive(protocol.setEPCModeSendData());
        return recvData != null && protocol.parseSetEPCModeData(recvData);
    }

    @Override
    public boolean setEPCAndTIDMode() {
        byte[] recvData = transceive(protocol.setEPCAndTIDModeSendData());
        return recvData != null && protocol.parseSetEPCAndTIDModeData(recvData);
    }

    @Override
    public boolean setEPCAndTIDUserMode(int startAddr, int dataLen) {
        byte[] recvData = transceive(protocol.setEPCAndTIDUserModeSendData(startAddr, dataLen));
        return recvData != null && protocol.parseSetEPCAndTIDUserModeData(recvData);
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        // Both arguments are '\0'.
        byte[] recvData = transceive(protocol.getEPCTIDModeSendData('\0', '\0'));
        return recvData == null ? null : protocol.parseGetEPCTIDModeData(recvData);
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int epcLen, int epcAddr, int tidLen, int tidAddr, int userTid) {
        byte[] recvData = transceive(protocol.setEPCAndTIDUserModeExSendData(epcLen, epcAddr, tidLen, tidAddr, userTid));
        return recvData != null && protocol.parseSetEPCAndTIDUserModeExData(recvData);
    }

    /**
     * Fills the four arrays with what setEPCAndTIDUserModeEx set and returns its last value, or
     * -1 without a reply.
     */
    @Override
    public int getEPCAndTIDUserModeEx(int[] epcLen, int[] epcStartAdd, int[] tidLen, int[] tidStartAdd) {
        byte[] recvData = transceive(protocol.getEPCAndTIDUserModeExSendData());
        int[] mode = recvData == null ? null : protocol.parseGetEPCAndTIDUserModeExData(recvData);
        if (mode == null) {
            return -1;
        }
        // Each array needs at least one element; only index 0 is written.
        epcLen[0] = mode[0];
        epcStartAdd[0] = mode[1];
        tidLen[0] = mode[2];
        tidStartAdd[0] = mode[3];
        return mode[4];
    }

    @Override
    public boolean setQTPara(boolean perpetual) {
        byte[] recvData = transceive(protocol.setQTParaSendData(perpetual));
        return recvData != null && protocol.parseSetQTParaData(recvData);
    }

    @Override
    public int[] getQTPara() {
        byte[] recvData = transceive(protocol.getQTParaSendData());
        return recvData == null ? null : protocol.parseGetQTParaData(recvData);
    }

    @Override
    public boolean setPwm(int waveRate, int pulseWidth) {
        byte[] recvData = transceive(protocol.setPwmSendData(waveRate, pulseWidth));
        return recvData != null && protocol.parseSetPwmData(recvData);
    }

    @Override
    public int[] getPwm() {
        byte[] recvData = transceive(protocol.getPwmSendData());
        return recvData == null ? null : protocol.parseGetPwmData(recvData);
    }

    @Override
    public boolean setReaderAwaitSleepTime(int time) {
        byte[] recvData = transceive(protocol.setReaderAwaitSleepTimeSendData(time));
        return recvData != null && protocol.parseSetReaderAwaitSleepTimeData(recvData);
    }

    @Override
    public int getReaderAwaitSleepTime() {
        byte[] recvData = transceive(protocol.getReaderAwaitSleepTimeSendData());
        return recvData == null ? -1 : protocol.parseGetReaderAwaitSleepTimeData(recvData);
    }

    @Override
    public int getAllTagTotalFromFlash() {
        // Passes false here and true in getNewTagTotalFromFlash; otherwise the two methods are
        // identical.
        byte[] recvData = transceive(protocol.getTagTotalFromFlashSendData(false));
        return recvData == null ? -1 : protocol.parseGetTagTotalFromFlashData(recvData);
    }

    @Override
    public int getNewTagTotalFromFlash() {
        byte[] recvData = transceive(protocol.getTagTotalFromFlashSendData(true));
        return recvData == null ? -1 : protocol.parseGetTagTotalFromFlashData(recvData);
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {
        byte[] recvData = transceive(protocol.getTagDataFromFlashSendData());
        // Null when no reply came; otherwise the parser's list.
        return recvData == null ? null : protocol.parseGetTagDataFromFlashData(recvData);
    }

    @Override
    public boolean deleteAllTagToFlash() {
        byte[] recvData = transceive(protocol.deleteAllTagToFlashSendData());
        return recvData != null && protocol.parseDeleteAllTagToFlashData(recvData);
    }

    @Override
    public String getVersion() {
        byte[] recvData = transceive(protocol.getVersionSendData());
        return recvData == null ? null : protocol.parseVersionData(recvData);
    }

    @Override
    public int getTemperature() {
        byte[] recvData = transceive(protocol.getTemperatureSendData());
        return recvData == null ? -1 : protocol.parseTemperatureData(recvData);
    }

    @Override
    public boolean uhfJump2Boot() {
        // Sends the argument (char) 1 to the jump command.
        byte[] recvData = transceive(protocol.uhfJump2BootSendData((char) 1));
        return recvData != null && protocol.parseUHFJump2BootData(recvData);
    }

    @Override
    public boolean uhfJump2BootSTM32() {
        byte[] recvData = transceive(protocol.uhfJump2BootSTM32SendData());
        return recvData != null && protocol.parseUHFJump2BootSTM32Data(recvData);
    }

    @Override
    public boolean uhfStartUpdate() {
        byte[] recvData = transceive(protocol.uhfStartUpdateSendData());
        return recvData != null && protocol.parseUHFStartUpdateData(recvData);
    }

    @Override
    public boolean uhfUpdating(byte[] buf) {
        // Each chunk is a separate command with its own reply and its own 2000 ms wait.
        byte[] recvData = transceive(protocol.uhfUpdatingSendData(buf));
        return recvData != null && protocol.parseUHFUpdatingData(recvData);
    }

    @Override
    public boolean uhfStopUpdate() {
        // Ends the update only when the reader replies and the reply parses as success.
        byte[] recvData = transceive(protocol.UHFStopUpdateSendData());
        return recvData != null && protocol.parseUHFStopUpdateData(recvData);
    }
}
