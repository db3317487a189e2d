/*
 * Drives a UHF RFID reader over a network link, and nearly every operation follows one pattern. It
 * checks the cached connection status, asks the shared protocol codec (or the ReaderSettings
 * singleton, for reader-level settings) for a command frame, and sends it through the
 * NetworkClient as a request/reply exchange. It then hands the reply to the matching parser.
 * Connection state lives in connectionStatus: init moves it through CONNECTING to CONNECTED or
 * DISCONNECTED, free resets it, and update(), called by the transport as a registered Observer,
 * overwrites it, with each change forwarded to the optional status callback. Continuous inventory
 * works differently: the start frame gets no reply, a receive thread fills the transport's buffer,
 * readTagFromBuffer drains it one tag at a time, and stopInventory ends it.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.UhfBase;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFUrxNetwork;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.network.NetworkClient;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UhfNetworkReader extends UhfBase implements IRFIDWithUHFUrxNetwork, Observer {
    private static final String logTag = StringUtility.TAG_PREFIX + "UHFNetwork";
    /**
     * Read once at construction, so changing DebugLog's setting later does not affect an existing
     * instance.
     */
    private boolean debugEnabled = DebugLog.isDebug();
    private UhfProtocolParser protocolCodec;
    /**
     * The single gate for every command method; written by init, free and update, and read through
     * isConnected.
     */
    private ConnectionStatus connectionStatus;
    private NetworkClient transport;
    /**
     * Optional; every notification site checks it for null before calling getStatus, always
     * passing null as the second argument.
     */
    private ConnectionStatusCallback statusCallback;
    private char[] recvBuffer;
    /**
     * Holds the host and port the next connection uses; initHost and init(Context) read from it,
     * while init(host, port) and setIPAndPort write to it.
     */
    protected DeviceConfiguration_qcom config;

    /**
     * Starts DISCONNECTED and does no network work; nothing is sent until one of the init methods
     * succeeds.
     */
    public UhfNetworkReader() {
        this.connectionStatus = ConnectionStatus.DISCONNECTED;
        this.transport = new NetworkClient();
        this.recvBuffer = new char[0x200];
        this.protocolCodec = UhfProtocolParser.getInstance();
        this.config = DeviceConfiguration_qcom.builderUrx();
    }

    /**
     * Only CONNECTED counts, so during the CONNECTING phase of init every gated command returns
     * its failure value, which is why init probes through checkConnect instead.
     */
    private boolean isConnected() {
        return this.connectionStatus == ConnectionStatus.CONNECTED;
    }

    /**
     * Replaces only the host and reuses the port already stored in config; init then stores both
     * back.
     */
    public synchronized boolean initHost(String hostName) {
        return init(hostName, this.config.getPort());
    }


    @Override
    public boolean blockWriteData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt, String writeData) {
        // No I/O happens when the cached status is not CONNECTED; the method reports false
        // straight away.
        if (!isConnected()) {
            return false;
        }
        // filterBank, bank and cnt are narrowed to char (low 16 bits). The other
        // values are passed unchanged.
        byte[] cmd = this.protocolCodec.blockWriteDataSendData(accessPassword, (char)filterBank, filterPtr, filterLen, filterData, (char)bank, ptr, (char)cnt, writeData);
        // The reply is checked for null and zero length before parsing, so the parser never sees
        // an empty array; both cases report false.
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseBlockWriteData(reply);
    }

    @Override
    public boolean disableBeep() {
        if (!isConnected()) {
            return false;
        }
        // The false flag builds the disable frame; enableBeep builds the same frame with true, and
        // both replies go through parseBeepData.
        byte[] cmd = this.protocolCodec.getBeepSendData(false);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseBeepData(reply);
    }

    @Override
    public boolean enableBeep() {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.getBeepSendData(true);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseBeepData(reply);
    }

    @Override
    public boolean eraseData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt) {
        if (!isConnected()) {
            return false;
        }
        // filterBank, bank and cnt are narrowed to char here too, the same way blockWriteData does
        // it.
        byte[] cmd = this.protocolCodec.blockEraseDataSendData(accessPassword, (char)filterBank, filterPtr, filterLen, filterData, (char)bank, ptr, (char)cnt);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseBlockEraseDataData(reply);
    }

    @Override
    public synchronized boolean free() {
        // A running inventory is stopped first, so the stop frame and receive-thread shutdown
        // happen while the link is still open.
        if (isWorking()) {
            stopInventory();
        }
        // The status is set directly rather than through update, and the observer stays
        // registered, so later transport notifications can still change it.
        this.transport.disconnect();
        this.connectionStatus = ConnectionStatus.DISCONNECTED;
        if (null != this.statusCallback) {
            this.statusCallback.getStatus(this.connectionStatus, null);
        }
        // Reports true in every case, including when the reader was never connected.
        return true;
    }


    @Override
    public String generateLockCode(ArrayList<Integer> lockData, int lockMode) {
        // Null, an empty list or a negative mode give null rather than an exception.
        if ((lockData == null) || (lockData.size() == 0) || (lockMode < 0)) {
            return null;
        }
        // Only these four modes are accepted; any other non-negative value throws, so lockMode 16
        // reaches the codec while 17 raises IllegalArgumentException.
        if ((lockMode == 16) || (lockMode == 32) || (lockMode == 48) || (lockMode == 64)) {
            return UhfProtocolParser.getInstance()
                    .generateLockCode(lockData, lockMode);
        }
        throw new IllegalArgumentException("lockMode error");
    }

    @Override
    public List<AntennaState> getANT() {
        if (!isConnected()) {
            return null;
        }
        byte[] cmd = this.protocolCodec.getAntSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return null;
        }
        byte[] data = this.protocolCodec.parseGetAntData(reply);
        // The parsed payload must hold at least two bytes, since only data[0] and data[1] are read
        // below.
        if ((data == null) || (data.length < 2)) {
            return null;
        }
        // Always builds 16 entries: bits 0 to 7 of data[1] map to ANT1-ANT8 and bits 0 to 7 of
        // data[0] to ANT9-ANT16. For example, data = {0x01, 0x05} marks ANT1, ANT3 and ANT9
        // enabled and the rest disabled.
        ArrayList antennaStates = new ArrayList();
        antennaStates.add(new AntennaState(AntennaEnum.ANT1, ((data[1] & 0x1) == 1)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT2, ((data[1] & 0x2) == 2)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT3, ((data[1] & 0x4) == 4)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT4, ((data[1] & 0x8) == 8)));

        // The byte is promoted with sign extension, but masking keeps only the tested bit, so
        // (byte)0x80 & 0x80 still equals 128 and the high antennas decode correctly.
        antennaStates.add(new AntennaState(AntennaEnum.ANT5, ((data[1] & 0x10) == 16)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT6, ((data[1] & 0x20) == 32)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT7, ((data[1] & 0x40) == 64)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT8, ((data[1] & 0x80) == 128)));

        antennaStates.add(new AntennaState(AntennaEnum.ANT9, ((data[0] & 0x1) == 1)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT10, ((data[0] & 0x2) == 2)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT11, ((data[0] & 0x4) == 4)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT12, ((data[0] & 0x8) == 8)));

        antennaStates.add(new AntennaState(AntennaEnum.ANT13, ((data[0] & 0x10) == 16)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT14, ((data[0] & 0x20) == 32)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT15, ((data[0] & 0x40) == 64)));
        antennaStates.add(new AntennaState(AntennaEnum.ANT16, ((data[0] & 0x80) == 128)));

        return antennaStates;
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum ant) {
        if (!isConnected()) {
            return -1;
        }
        // The enum's value is narrowed to a byte for the frame; this command and its parser come
        // from ReaderSettings rather than the codec.
        byte[] cmd = ReaderSettings.getInstance().getAntWorkTimeSendData((byte)ant.getValue());
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return -1;
        }
        // The parsed value is returned as is; -1 is returned earlier only for a missing connection
        // or an empty reply.
        int result = ReaderSettings.getInstance().parseGetAntWorkTimeReceiveData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "getAntWorkTime() result :" + result);
        }
        return result;
    }

    @Override
    public synchronized int getCW() {
        if (!isConnected()) {
            return -1;
        }
        byte[] cmd = this.protocolCodec.getCWSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return -1;
        }
        return this.protocolCodec.parseGetCWData(reply);
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return this.connectionStatus;
    }

    @Override
    public UhfIpConfig getDestIP() {
        if (!isConnected()) {
            return null;
        }
        byte[] cmd = ReaderSettings.getInstance().getReaderDestIpSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return null;
        }
        return ReaderSettings.getInstance().parseGetReaderDestIpData(reply);
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        if (!isConnected()) {
            return null;
        }
        // Both arguments are zero chars; the reply is parsed into the raw byte array returned to
        // the caller.
        byte[] cmd = this.protocolCodec.getEPCTIDModeSendData('\000', '\000');
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return null;
        }
        return this.protocolCodec.parseGetEPCTIDModeData(reply);
    }

    @Override
    public synchronized int getFrequencyMode() {
        if (!isConnected()) {
            return -1;
        }
        byte[] cmd = this.protocolCodec.getFrequencyModeSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return -1;
        }
        int mode = this.protocolCodec.parseGetFrequencyModeData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "getFrequencyMode() err :" + mode);
        }
        return mode;
    }

    @Override
    public char[] getGen2() {
        if (this.debugEnabled) {
            Log.d(logTag, "GetGen2()=========");
        }
        if (!isConnected()) {
            return null;
        }
        byte[] sendBytes = this.protocolCodec.getGen2SendData();
        byte[] revBytes = this.transport.sendAndReceive(sendBytes);
        if ((revBytes == null) || (revBytes.length == 0)) {
            return null;
        }
        // A null parse result gives null; otherwise the array is returned converted to chars.
        byte[] data = this.protocolCodec.parseGetGen2Data(revBytes);
        if (data == null) {
            return null;
        }
        // The debug message reads indices 0 through 13, so with debug logging on the parsed array
        // must hold at least 14 bytes.
        if (this.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("target data[0]=").append(String.valueOf(data[0])).append(",action data[1]=").append(String.valueOf(data[1])).append(",t data[2]=").append(String.valueOf(data[2])).append(",q data[3]=").append(String.valueOf(data[3])).append(",startQ data[4]=").append(String.valueOf(data[4])).append(",minQ data[5]=").append(String.valueOf(data[5])).append(",maxQ data[6]=").append(String.valueOf(data[6])).append(",dr data[7]=").append(String.valueOf(data[7])).append(",coding data[8]=").append(String.valueOf(data[8])).append(", p data[9]=").append(String.valueOf(data[9])).append(",Sel data[10]=").append(String.valueOf(data[10])).append(",Session data[11]=").append(String.valueOf(data[11])).append(",g data[12]=").append(String.valueOf(data[12])).append(",linkFrequency data[13]=").append(String.valueOf(data[13]));
            if (this.debugEnabled) {
                Log.d(logTag, sb.toString());
            }
        }
        // Each byte of the parsed array becomes one char, over the full array length.
        return StringUtility.bytesTochars(data, data.length);
    }


    @Override
    public byte[] getInputStatus() {
        if (!isConnected()) {
            return null;
        }
        byte[] cmd = ReaderSettings.getInstance().getIOControlSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        // Only null is rejected here; an empty reply is passed on to the ReaderSettings parser, as
        // in the other ReaderSettings-based methods below.
        if (reply == null) {
            return null;
        }
        return ReaderSettings.getInstance().parseGetIOControlReceiveData(reply);
    }

    @Override
    public synchronized int getPower() {
        if (!isConnected()) {
            return -1;
        }
        byte[] cmd = this.protocolCodec.getPowerSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return -1;
        }
        // The parsed power value is returned unchanged and is only logged when debug output is on.
        int power = this.protocolCodec.parseGetPowerData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "getPower() err :" + power);
        }
        return power;
    }

    @Override
    public synchronized int getProtocol() {
        if (!isConnected()) {
            return -1;
        }
        byte[] cmd = this.protocolCodec.getProtocolSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return -1;
        }
        return this.protocolCodec.parseGetProtocolData(reply);
    }

    @Override
    public synchronized int[] getPwm() {
        if (!isConnected()) {
            return null;
        }
        return null;
    }

    @Override
    public synchronized int[] getQTPara() {
        if (!isConnected()) {
            return null;
        }
        return null;
    }

    @Override
    public synchronized int getRFLink() {
        if (!isConnected()) {
            return -1;
        }
        byte[] cmd = this.protocolCodec.getRFLinkSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return -1;
        }
        return this.protocolCodec.parseGetRFLinkData(reply);
    }

    @Override
    public synchronized int getTemperature() {
        if (!isConnected()) {
            return -1;
        }
        byte[] cmd = this.protocolCodec.getTemperatureSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return -1;
        }
        return this.protocolCodec.parseTemperatureData(reply);
    }

    @Override
    public int[] getTriggerWorkModePara() {
        if (!isConnected()) {
            return null;
        }
        // As with getInputStatus, only a null reply short-circuits to null before parsing.
        byte[] cmd = ReaderSettings.getInstance().getTriggerWorkModeParaSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if (reply == null) {
            return null;
        }
        return ReaderSettings.getInstance().parseGetTriggerWorkModeParaReceiveData(reply);
    }

    @Override
    public UhfIpConfig getUhfReaderIP() {
        if (!isConnected()) {
            return null;
        }
        byte[] cmd = this.protocolCodec.getReaderIpSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return null;
        }
        return this.protocolCodec.parseGetReaderIpData(reply);
    }

    @Override
    public synchronized String getVersion() {
        if (!isConnected()) {
            return null;
        }
        byte[] cmd = this.protocolCodec.getVersionSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return null;
        }
        // Returned unchanged, including null or empty; unlike checkConnect, an empty version is
        // not treated as failure here.
        String version = this.protocolCodec.parseVersionData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "getVersion() vesionString:" + version);
        }
        return version;
    }

    @Override
    public int getWorkMode() {
        if (!isConnected()) {
            return -1;
        }
        // An empty reply reaches the parser; -1 comes back only for no connection or a null reply.
        byte[] cmd = ReaderSettings.getInstance().getWorkModeSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if (reply == null) {
            return -1;
        }
        return ReaderSettings.getInstance().parseGetWorkModeReceiveData(reply);
    }

    @Override
    public boolean init(Context context) {
        // The context is not used; the connection goes to whatever host and port config holds,
        // either builder defaults or values stored by setIPAndPort or an earlier init.
        return init(this.config.getIP(), this.config.getPort());
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        if (!isConnected()) {
            return null;
        }
        byte[] cmd = this.protocolCodec.getInventorySingleTagSendData();
        // A single request/reply round that does not touch the receive thread used by continuous
        // inventory.
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return null;
        }
        return this.protocolCodec.parseTagInfo(reply);
    }

    @Override
    public boolean isEnableBeep() {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.getReaderBeepStatusSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        // Beep counts as enabled only when the parser returns exactly 1; any other value, and any
        // communication failure, reads as false.
        return this.protocolCodec.parseGetReaderBeepStatusData(reply) == 1;
    }

    @Override
    public boolean isWorking() {
        if (!isConnected()) {
            return false;
        }
        // Reports false whenever the cached status is not CONNECTED, even if the transport's
        // receive thread is still marked running.
        return this.transport.isInventoryRunning();
    }

    @Override
    public synchronized boolean killTag(String killPassword) {
        // Delegates with filterBank 0, filterPtr 0, filterLen 0 and filter data "00".
        return killTag(killPassword, 0, 0, 0, "00");
    }

    @Override
    public synchronized boolean lockMem(String accessPassword, String lockCode) {
        StringUtility.hexString2Chars(accessPassword);
        StringUtility.hexString2Chars(lockCode);

        // Delegates with filterBank 1, filterPtr 0, filterLen 0 and an empty filter string; the
        // debug log is written only on failure.
        boolean success = lockMem(accessPassword, 1, 0, 0, "", lockCode);
        if (success) {
            return true;
        }
        if (this.debugEnabled) {
            Log.d(logTag, "lockMem() err :" + success);
        }
        return false;
    }

    @Override
    public String readData(String accessPassword, int memoryBank, int wordAddress, int length) {
        // An empty or non-hex password gives null before the connection is even checked.
        if ((StringUtility.isEmpty(accessPassword)) || (!StringUtility.isHexNumberRex(accessPassword))) {
            return null;
        }
        // Delegates with filterBank 1, filterPtr 0, filterLen 0 and filter data "00".
        return readData(accessPassword, 1, 0, 0, "00", memoryBank, wordAddress, length);
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        // Not gated by the connection status; it takes the next tag from the buffer the
        // transport's receive thread fills during continuous inventory.
        return this.transport.pollTag();
    }

    @Override
    public boolean setANT(List<AntennaState> ants) {
        if (!isConnected()) {
            return false;
        }
        // A null list or one with more than 16 entries gives false with nothing sent. Duplicate
        // entries just set the same bit again.
        if ((ants != null) &&
                (ants.size() <= 16)) {
            // The mask starts at zero, so it is absolute: antennas not listed as enabled are sent
            // as disabled. For example, [ANT2 enabled, ANT10 enabled] yields data[1] = 0x02 and
            // data[0] = 0x02.
            byte[] data = new byte[2];

            for (int i = 0; i < ants.size(); i++) {
                if (ants.get(i).isEnable()) {
                    if (ants.get(i).getAntennaName() == AntennaEnum.ANT1)
                        data[1] = (byte) (data[1] | 0x1);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT2)
                        data[1] = (byte) (data[1] | 0x2);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT3)
                        data[1] = (byte) (data[1] | 0x4);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT4)
                        data[1] = (byte) (data[1] | 0x8);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT5)
                        data[1] = (byte) (data[1] | 0x10);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT6)
                        data[1] = (byte) (data[1] | 0x20);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT7)
                        data[1] = (byte) (data[1] | 0x40);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT8)
                        data[1] = (byte) (data[1] | 0x80);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT9)
                        data[0] = (byte) (data[0] | 0x1);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT10)
                        data[0] = (byte) (data[0] | 0x2);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT11)
                        data[0] = (byte) (data[0] | 0x4);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT12)
                        data[0] = (byte) (data[0] | 0x8);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT13)
                        data[0] = (byte) (data[0] | 0x10);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT14)
                        data[0] = (byte) (data[0] | 0x20);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT15)
                        data[0] = (byte) (data[0] | 0x40);
                    else if (ants.get(i).getAntennaName() == AntennaEnum.ANT16) {
                        data[0] = (byte) (data[0] | 0x80);
                    }
                }
            }

            // The mask goes out with a leading '\001' argument, using the same byte layout getANT
            // decodes.
            byte[] cmd = this.protocolCodec.setAntSendData('\001', data);
            byte[] reply = this.transport.sendAndReceive(cmd);
            if ((reply == null) || (reply.length == 0)) {
                return false;
            }
            return this.protocolCodec.parseSetAntData(reply);
        }
        return false;
    }

    @Override
    public boolean setAntennaWorkTime(AntennaEnum ant, int time) {
        if (!isConnected()) {
            return false;
        }
        // The range check runs after the connection check, so a disconnected reader returns false
        // even for a bad time. When connected, 5 or 65536 throws, while 10 and 65535 pass.
        if ((time < 10) || (time > 65535)) {
            throw new IllegalArgumentException("WorkTime error !");
        }
        byte[] cmd = ReaderSettings.getInstance().setAntWorkTimeSendData((byte)ant.getValue(), time);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        boolean success = ReaderSettings.getInstance().parseSetAntWorkTimeReceiveData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "setAntWorkTime() err :" + success);
        }
        return success;
    }

    @Override
    public boolean setCW(int status) {
        if (!isConnected()) {
            return false;
        }
        // status is narrowed to char for the frame builder.
        byte[] cmd = this.protocolCodec.setCWSendData((char)status);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetCWData(reply);
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> cb) {
        // Replaces any earlier callback; passing null turns notifications off.
        this.statusCallback = cb;
    }

    @Override
    public boolean setDestIP(UhfIpConfig destIp) {
        if (!isConnected()) {
            return false;
        }
        // A null config is rejected before any frame is built; after sending, only a null reply
        // short-circuits.
        if (destIp == null) {
            return false;
        }
        byte[] cmd = ReaderSettings.getInstance().setReaderDestIpSendData(destIp);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if (reply == null) {
            return false;
        }
        return ReaderSettings.getInstance().parseSetReaderDestIpData(reply);
    }

    @Override
    public synchronized boolean setEPCAndTIDMode() {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.setEPCAndTIDModeSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetEPCAndTIDModeData(reply);
    }

    @Override
    public synchronized boolean setEPCAndTIDUserMode(int startAddr, int length) {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.setEPCAndTIDUserModeSendData(startAddr, length);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetEPCAndTIDUserModeData(reply);
    }

    @Override
    public synchronized boolean setEPCMode() {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.setEPCModeSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetEPCModeData(reply);
    }

    @Override
    public synchronized boolean setFastID(boolean isOn) {
        if (!isConnected()) {
            return false;
        }
        // The flag becomes 1 for on and 0 for off.
        byte[] cmd = this.protocolCodec.setFastIdSendData(isOn ? 1 : 0);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseFastIdData(reply);
    }

    @Override
    public boolean setFilter(int area, int startAddr, int len, String fdata) {
        if (!isConnected()) {
            return false;
        }
        // area is narrowed to char; the other filter values go through unchanged.
        byte[] cmd = this.protocolCodec.setFilterSendData((char)area, startAddr, len, fdata);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetFilterData(reply);
    }

    @Override
    public synchronized boolean setFreHop(float freTimerInSecond) {
        if (!isConnected()) {
            return false;
        }
        // Seconds become milliseconds, truncated toward zero: 0.25 gives 250, and 1.2345 gives
        // 1234.
        int hopTimeMs = (int) (freTimerInSecond * 1000.0F);
        byte[] cmd = this.protocolCodec.setJumpFrequencySendData(hopTimeMs);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetJumpFrequencyData(reply);
    }

    public synchronized boolean setFrequencyMode(byte mode) {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.setFrequencyModeSendData(mode);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        boolean success = this.protocolCodec.parseSetFrequencyModeData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "setFrequencyMode() err :" + success);
        }
        return success;
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {
        // Arguments are logged before the connection check, so the debug line appears even when
        // the call then returns false.
        if (this.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("target=").append(String.valueOf(target)).append(",action=").append(String.valueOf(action)).append(",t=").append(String.valueOf(t)).append(",q=").append(String.valueOf(q)).append(",startQ=").append(String.valueOf(startQ)).append(",minQ=").append(String.valueOf(minQ)).append(",maxQ=").append(String.valueOf(maxQ)).append(",dr=").append(String.valueOf(dr)).append(",coding=").append(String.valueOf(coding)).append(", p=").append(String.valueOf(p)).append(",Sel=").append(String.valueOf(sel)).append(",Session=").append(String.valueOf(session)).append(",g=").append(String.valueOf(g)).append(",linkFrequency=").append(String.valueOf(linkFrequency));

            if (this.debugEnabled) {
                Log.d(logTag, sb.toString());
            }
        }
        if (!isConnected()) {
            return false;
        }
        // All fourteen values are narrowed to char before the frame is built.
        byte[] cmd = this.protocolCodec.setGen2SendData((char)target, (char)action, (char)t, (char)q, (char)startQ, (char)minQ, (char)maxQ, (char)dr, (char)coding, (char)p, (char)sel, (char)session, (char)g, (char)linkFrequency);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetGen2Data(reply);
    }

    @Override
    public synchronized void setIPAndPort(String host, int port) {
        this.config.setPort(port);
        this.config.setIP(host);
    }

    @Override
    public synchronized boolean setPower(int power) {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.setPowerSendData(power);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        boolean success = this.protocolCodec.parseSetPowerData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "setPower() err :" + success);
        }
        return success;
    }

    @Override
    public synchronized boolean setProtocol(int protocol) {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.setProtocolSendData(protocol);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetProtocolData(reply);
    }

    @Override
    public synchronized boolean setPwm(int percent, int start) {
        if (!isConnected()) {
            return false;
        }
        return false;
    }

    @Override
    public synchronized boolean setQTPara(boolean isEnable) {
        if (!isConnected()) {
            return false;
        }
        return false;
    }

    @Override
    public synchronized boolean setRFLink(int profile) {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.setRFLinkSendData(profile);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetRFLinkData(reply);
    }

    @Override
    public boolean setRelayStatus(byte workMode) {
        if (!isConnected()) {
            return false;
        }
        // The two leading arguments are fixed at 1, and only workMode varies per call.
        byte[] cmd = ReaderSettings.getInstance().setIOControlSendData((byte)1, (byte)1, workMode);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if (reply == null) {
            return false;
        }
        return ReaderSettings.getInstance().parseSetIOControlReceiveData(reply);
    }

    @Override
    public synchronized boolean setTagFocus(boolean status) {
        if (!isConnected()) {
            return false;
        }
        // The boolean becomes char 1 or 0.
        byte[] cmd = this.protocolCodec.setTagfocusSendData(status ? (char) 1 : (char) 0);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseSetTagfocusData(reply);
    }

    @Override
    public boolean setTriggerWorkModePara(int mode, int time, int triggerGap, int invalidTime) {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = ReaderSettings.getInstance().setTriggerWorkModeParaSendData(mode, time, triggerGap, invalidTime);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if (reply == null) {
            return false;
        }
        return ReaderSettings.getInstance().parseSetTriggerWorkModeParaReceiveData(reply);
    }

    @Override
    public boolean setUhfReaderIP(UhfIpConfig ipConfig) {
        if (!isConnected()) {
            return false;
        }
        if (ipConfig == null) {
            return false;
        }
        byte[] cmd = this.protocolCodec.setReaderIpSendData(ipConfig);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if (reply == null) {
            return false;
        }
        return this.protocolCodec.parseSetReaderIpData(reply);
    }

    @Override
    public boolean setWorkMode(int workMode) {
        if (!isConnected()) {
            return false;
        }
        // As with the other ReaderSettings setters, only a null reply short-circuits before
        // parsing.
        byte[] cmd = ReaderSettings.getInstance().setWorkModeSendData(workMode);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if (reply == null) {
            return false;
        }
        return ReaderSettings.getInstance().parseSetWorkModeReceiveData(reply);
    }

    @Override
    public boolean softwareReset() {
        if (!isConnected()) {
            return false;
        }
        if (this.debugEnabled) {
            Log.d(logTag, "resetUHFSoft begin");
        }
        byte[] cmd = this.protocolCodec.getSetSoftResetSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        // The parsed result is returned; the surrounding log lines only mark the start and end
        // when debug is on.
        boolean success = this.protocolCodec.parseSetSoftResetData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "resetUHFSoft" + " emd");
        }
        return success;
    }

    @Override
    public synchronized boolean startInventoryTag() {
        // Delegates to the private overload with 0, 0 and 6.
        return startInventoryTag(0, 0, 6);
    }

    @Override
    public synchronized boolean stopInventory() {
        // Not gated by the connection status, and init calls it right after connecting. The frame
        // is sent without waiting for a reply, the receive thread is then stopped, and the result
        // is always true.
        byte[] cmd = this.protocolCodec.getStopInventorySendData();
        this.transport.sendWithoutReply(cmd);
        this.transport.stopReceiveThread();
        return true;
    }

    @Override
    public boolean uhfBlockPermalock(String password, int y, int start, int range, String maskAddress, int maskLen, int lockFlag, int changeFlag, int updateFlag, byte[] block) {
        if (!isConnected()) {
            return false;
        }
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int lockType, int permission) {
        if (!isConnected()) {
            return false;
        }
        // filterBank, bank, lockType and permission are narrowed to char; the password, pointer,
        // length and filter data pass through unchanged.
        byte[] cmd = this.protocolCodec.GBTagLockSendData(accessPassword, (char)filterBank, filterPtr, filterLen, filterData, (char)bank, (char)lockType, (char)permission);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        boolean success = this.protocolCodec.parseGBTagLockData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "uhfGBTagLock() err :" + success);
        }
        return success;
    }

    @Override
    public synchronized boolean uhfJump2Boot() {
        if (!isConnected()) {
            return false;
        }
        // The frame is built with '\001' and the reply decides the result.
        byte[] cmd = this.protocolCodec.uhfJump2BootSendData('\001');
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseUHFJump2BootData(reply);
    }

    @Override
    public synchronized boolean uhfStartUpdate() {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.uhfStartUpdateSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseUHFStartUpdateData(reply);
    }

    @Override
    public synchronized boolean uhfStopUpdate() {
        if (!isConnected()) {
            return false;
        }
        // The codec method here is named with a capital U, unlike its start and jump counterparts.
        byte[] cmd = this.protocolCodec.UHFStopUpdateSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseUHFStopUpdateData(reply);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (this.debugEnabled) {
            Log.d(logTag, "RFIDWithUHFNetworkMT update status=" + data.toString());
        }

        // Any value other than CONNECTED, including CONNECTING or null, collapses to DISCONNECTED
        // locally, while the callback still receives the original value.
        ConnectionStatus status = (ConnectionStatus)data;
        if (status == ConnectionStatus.CONNECTED) {
            this.connectionStatus = ConnectionStatus.CONNECTED;
        } else {
            this.connectionStatus = ConnectionStatus.DISCONNECTED;
        }
        if (null != this.statusCallback) {
            this.statusCallback.getStatus(status, null);
        }
    }

    @Override
    public boolean writeData(String password, int bank, int ptr, int cnt, String data) {
        if ((!StringUtility.isEmpty(password)) && (!StringUtility.isEmpty(data))) {
            // Both the password and the data must be non-empty. The call delegates with filterBank
            // 1, filterPtr 32, filterLen 0 and filter data "00".
            return writeData(password, 1, 32, 0, "00", bank, ptr, cnt, data);
        }
        return false;
    }

    /**
     * Probes the reader with a version request. It skips isConnected() on purpose, because init()
     * calls it while the status is still CONNECTING. It returns false for a missing or empty reply
     * and for a null or empty version string.
     */
    private boolean checkConnect() {
        byte[] cmd = this.protocolCodec.getVersionSendData();
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        String version = this.protocolCodec.parseVersionData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "isCheackConnect v=" + version);
        }
        if ((version == null) || (version.length() == 0)) {
            return false;
        }
        return true;
    }

    /**
     * The three parameters are not read; the start frame goes through sendCommand, which waits for
     * no reply.
     */
    private synchronized boolean startInventoryTag(int sessionId, int initQValue, int gap) {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.getStartInventoryTagSendData();
        if (!this.transport.sendCommand(cmd)) {
            return false;
        }
        // The codec is asked for a result without any reply bytes, and the receive thread starts
        // only when that result is true.
        boolean success = this.protocolCodec.parseStartInventoryTagData(null);
        if (this.debugEnabled) {
            Log.d(logTag, "startInventory() err :" + success);
        }
        if (success) {
            this.transport.startReceiveThread();
        }
        return success;
    }


    @Override
    public synchronized boolean init(String host, int port) {
        // An existing connection short-circuits to true before validation, even if host and port
        // name a different reader than the one connected.
        if (this.connectionStatus == ConnectionStatus.CONNECTED) {
            Log.d(logTag, "already connected!");
            return true;
        }
        // Null or empty host, or a port below 1, throws IllegalArgumentException; no upper bound
        // is checked for the port.
        if ((host == null || host.isEmpty()) || port < 1) {
            throw new IllegalArgumentException();
        }
        // No status notifications from the transport while connecting; re-registered once the attempt ends.
        this.transport.removeObserver(this);

        // The endpoint is stored before connecting, so even a failed attempt leaves it in config
        // for a later init(Context).
        this.config.setPort(port);
        this.config.setIP(host);

        // Listeners see CONNECTING first, then exactly one of CONNECTED or DISCONNECTED when the
        // attempt ends.
        this.connectionStatus = ConnectionStatus.CONNECTING;
        if (null != this.statusCallback) {
            this.statusCallback.getStatus(this.connectionStatus, null);
        }
        // At most two attempts. A failed connect or a failed version probe disconnects the
        // transport before the next try, so each attempt starts from a closed link.
        for (int n = 1; n <= 2; n++) {
            boolean result = this.transport.connect(host, port);
            if (this.debugEnabled) {
                Log.d(logTag, "init host=" + host + ", port=" + port + ">>result=" + result);
            }

            if (result) {
                // Waits 100 ms after the socket connects, then stops any inventory and probes the
                // version before declaring the link up.
                SystemClock.sleep(100L);

                stopInventory();
                if (checkConnect()) {
                    this.connectionStatus = ConnectionStatus.CONNECTED;
                    if (null != this.statusCallback) {
                        this.statusCallback.getStatus(this.connectionStatus, null);
                    }
                    // The observer is re-registered only after the status is already CONNECTED, so
                    // a transport notification cannot land mid-handshake.
                    this.transport.addObserver(this);
                    return true;
                }
            }
            this.transport.disconnect();
        }

        // Reached only after both attempts fail; the observer is re-registered here too, so
        // transport notifications resume either way.
        this.connectionStatus = ConnectionStatus.DISCONNECTED;
        if (null != this.statusCallback) {
            this.statusCallback.getStatus(this.connectionStatus, null);
        }
        this.transport.addObserver(this);
        return false;
    }

    @Override
    public boolean killTag(String killPassword, int filterBank, int filterPtr, int filterLen, String filterData) {
        if (!isConnected()) {
            return false;
        }
        // Unlike most filtered operations, filterBank is passed to the codec as an int without
        // narrowing.
        byte[] cmd = this.protocolCodec.getKillSendData(killPassword, filterBank, filterPtr, filterLen, filterData);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseKillData(reply);
    }

    @Override
    public synchronized boolean uhfUpdating(byte[] data) {
        // Always sends exactly 64 bytes: shorter input is zero-padded and longer input is cut. Ten
        // bytes leave bytes 10 to 63 zero, and 100 bytes drop bytes 64 to 99. A null array throws
        // NullPointerException before the connection check.
        byte[] block = new byte[64];
        if (data.length < 64) {
            for (int i = 0; i < data.length; i++) {
                block[i] = data[i];
            }
        } else {
            for (int i = 0; i < 64; i++) {
                block[i] = data[i];
            }
        }

        if (!isConnected()) {
            return false;
        }
        byte[] cmd = this.protocolCodec.uhfUpdatingSendData(block);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseUHFUpdatingData(reply);
    }

    @Override
    public boolean eraseData(String pwd, int bank, int ptr, int cnt) {
        // Delegates with filterBank 1, filterPtr 0, filterLen 0 and filter data "00".
        return eraseData(pwd, 1, 0, 0, "00", bank, ptr, cnt);
    }

    @Override
    public boolean lockMem(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode) {
        if (!isConnected()) {
            return false;
        }
        // The lock code is passed as a string; generateLockCode is one way to produce it.
        byte[] cmd = this.protocolCodec.getLockSendData(accessPassword, filterBank, filterPtr, filterLen, filterData, lockCode);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        boolean success = this.protocolCodec.parseLockData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "lockMem() err :" + success);
        }
        return success;
    }

    @Override
    public String readData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt) {
        if (!isConnected()) {
            return null;
        }
        // All values are passed to the codec as ints without narrowing, unlike the block write and
        // erase paths.
        byte[] cmd = this.protocolCodec.getReadSendData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, ptr, cnt);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return null;
        }
        return this.protocolCodec.parseReadData(reply);
    }

    @Override
    public synchronized boolean uhfGBTagLock(String accessPassword, int bank, int lockType, int permission) {
        // Delegates with filterBank 1, filterPtr 0, filterLen 0 and filter data "00".
        return uhfGBTagLock(accessPassword, 1, 0, 0, "00", bank, lockType, permission);
    }

    @Override
    public boolean writeData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt, String data) {
        if (!isConnected()) {
            return false;
        }
        // Values go to the codec unchanged; the parsed reply decides success.
        byte[] cmd = this.protocolCodec.getWriteSendData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, ptr, cnt, data);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        return this.protocolCodec.parseWriteData(reply);
    }

    @Override
    public synchronized boolean setFrequencyMode(int freMode) {
        if (!isConnected()) {
            return false;
        }
        // This int overload is the interface method; both overloads check, send, parse and log the
        // same way.
        byte[] cmd = this.protocolCodec.setFrequencyModeSendData(freMode);
        byte[] reply = this.transport.sendAndReceive(cmd);
        if ((reply == null) || (reply.length == 0)) {
            return false;
        }
        boolean success = this.protocolCodec.parseSetFrequencyModeData(reply);
        if (this.debugEnabled) {
            Log.d(logTag, "setFrequencyMode() err :" + success);
        }
        return success;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] arg0, int[] arg1, int[] arg2, int[] arg3) {
        return 0;
    }

    @Override
    public int getErrCode() {
        return 0;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int arg0, int arg1, int arg2, int arg3, int arg4) {
        return false;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
    }

    @Override
    public boolean startLocation(Context context, String arg1, int arg2, int arg3, IUHFLocationCallback callback) {
        return false;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, int passwordLength, int epcbanklength, int wordPtr, String data, String epc) {
        return false;
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, String epc) {
        return false;
    }
}
