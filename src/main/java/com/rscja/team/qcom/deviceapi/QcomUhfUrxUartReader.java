/*
 * Drives a UHF RFID reader that is reached through a USB-to-UART bridge, and exposes it as one
 * shared instance per process. Nearly every command method follows one path: ReaderSettings builds
 * a request frame, UsbCommPort.transceive sends it and returns the reply, and the matching
 * ReaderSettings parser turns the reply into the result. A null or empty reply is turned into
 * false, -1 or null before any parsing happens. Connection state lives in connectStatus and is
 * pushed to an optional listener by notifyConnectionStatus, which init and free call directly and
 * the port reaches through a StatusForwarder. Continuous inventory starts the port's background
 * reading, tags are then pulled with readTagFromBuffer, and stopInventory ends the reading.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.rscja.deviceapi.UhfBase;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFUrxUsbToUart;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.team.qcom.usb.UsbCommPort;
import com.rscja.team.qcom.usb.UsbDriver;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class QcomUhfUrxUartReader extends UhfBase implements IRFIDWithUHFUrxUsbToUart {
    /**
     * Read once when the instance is built, so later changes to the debug switch do not reach the
     * singleton; it gates most of the Log.d calls below.
     */
    private boolean debugEnabled = DebugLog.isDebugEnabled();

    /**
     * Builds every request frame and parses every reply. Some methods call
     * ReaderSettings.getInstance() directly instead of using this field.
     */
    private ReaderSettings protocol = null;

    /**
     * Changed only inside notifyConnectionStatus, so it always matches the last state sent to the
     * listener. It starts as DISCONNECTED.
     */
    private ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED; //设备连接状态

    /**
     * May be null. Set by setConnectionStatusCallback and read by notifyConnectionStatus, which
     * skips the call while it is null.
     */
    private ConnectionStatusCallback<Object> connectStatusCallback = null;

    /**
     * Stored by init(UsbDevice, Context) after the null check.
     */
    private Context context = null;
    /**
     * The single port that carries all traffic. It is created once in the constructor and reused
     * across init and free cycles.
     */
    private UsbCommPort usbPort = null;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built reader.
     */
    private static volatile QcomUhfUrxUartReader instance;
    /**
     * Holds the status returned by the last openPort call made in init. It is -1 until the first
     * open attempt, and it stays unchanged when init returns early on a null context.
     */
    private int errorCode = -1;

    private String logTag = "RFIDWithUHFUrxUart";

    /**
     * Private so that getInstance is the only way to obtain a reader. The StatusForwarder is
     * registered here, so status changes raised by the port itself also update connectStatus and
     * reach the listener.
     */
    private QcomUhfUrxUartReader() {
        protocol = ReaderSettings.getInstance();
        usbPort = new UsbCommPort(new UsbDriver());
        usbPort.setConnectionStatusCallback(new StatusForwarder(this));
    }

    @Override
    public int[] getQTPara() {
        return new int[0];
    }

    @Override
    public boolean setQTPara(boolean perpetual) {
        return false;
    }

    @Override
    public int[] getPwm() {
        return new int[0];
    }

    @Override
    public boolean setPwm(int waveRate, int pulseWidth) {
        return false;
    }

    @Override
    public boolean blockWriteData(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData,
                                  int enumBank, int startAddr, int blockCount, String data) {
        // Each int that is passed as a char keeps only its low 16 bits. For example, a maskMem of
        // -1 is sent as 65535.
        byte[] sendData = this.protocol.blockWriteDataSendData(accessPwd, (char) maskMem, maskStartAddr, maskBitLen, maskData, (char) enumBank, startAddr, (char) blockCount, data);
        // transceive sends the frame and returns the reply bytes. Both null and an empty array
        // count as no answer, and the method returns false before the parser sees them.
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // The result is whatever parseBlockWriteData decides from the reply's content.
        return this.protocol.parseBlockWriteData(recvData);
    }

    @Override
    public boolean disableBeep() {
        // The false flag asks for a frame that turns the beeper off. enableBeep builds its frame
        // with the same builder and true.
        byte[] sendData = this.protocol.getBeepSendData(false);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }

        return this.protocol.parseBeepData(recvData);
    }

    @Override
    public boolean enableBeep() {
        byte[] sendData = this.protocol.getBeepSendData(true);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // The reply is read with the set-beep parser, as in disableBeep.
        if (this.protocol.parseBeepData(recvData)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean eraseData(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, int enumBank, int startAddr,
                             int wordCount) {

        // Like blockWriteData, the mask memory, bank and word count are narrowed to char before
        // ReaderSettings encodes them.
        byte[] sendData = this.protocol.blockEraseDataSendData(accessPwd, (char) maskMem, maskStartAddr, maskBitLen, maskData, (char) enumBank, startAddr, (char) wordCount);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseBlockEraseDataData(recvData);
    }

    @Override
    public boolean free() {
        // Inventory is stopped first, so the stop frame is sent while the port is still open.
        // After that, closeport releases the device and the listener is told DISCONNECTED. The
        // method returns true in every case.
        if (isWorking()) {
            stopInventory();
        }
        UsbDevice device = usbPort.closeport();
        notifyConnectionStatus(ConnectionStatus.DISCONNECTED, device);
        return true;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockAreas, int lockMode) {
        // The null return for a missing list or negative lockMode is checked first, so a negative
        // lockMode gives null rather than an exception.
        if (lockAreas == null || lockAreas.size() == 0 || lockMode < 0) {
            return null;
        }
        // Only 16, 32, 48 and 64 are accepted here. For example, a lockMode of 0 passes the null
        // check above and then throws at this point.
        if (lockMode != 16 && lockMode != 32 && lockMode != 48 && lockMode != 64) {
            throw new IllegalArgumentException("lockMode error");
        }
        return ReaderSettings.getInstance().generateLockCode(lockAreas, lockMode);
    }


    @Override
    public List<AntennaState> getANT() {
        byte[] sendData = this.protocol.getAntSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return null;
        }
        // The reply carries a two-byte antenna mask. ant[1] holds ANT1 to ANT8 in bits 0 to 7, and
        // ant[0] holds ANT9 to ANT16. For example, ant = {0x01, 0x03} marks ANT1, ANT2 and ANT9 as
        // enabled and the rest as disabled.
        byte[] ant = this.protocol.parseGetAntData(recvData);
        List<AntennaState> listAnt = null;
        // If the parser returns null or fewer than two bytes, the method returns null rather than
        // an empty list. Otherwise the list always holds all 16 antennas in order.
        if (ant != null && ant.length >= 2) {
            listAnt = new ArrayList<>();
            listAnt.add(new AntennaState(AntennaEnum.ANT1, (ant[1] & (1 << 0)) == (1 << 0)));
            listAnt.add(new AntennaState(AntennaEnum.ANT2, (ant[1] & (1 << 1)) == (1 << 1)));
            listAnt.add(new AntennaState(AntennaEnum.ANT3, (ant[1] & (1 << 2)) == (1 << 2)));
            listAnt.add(new AntennaState(AntennaEnum.ANT4, (ant[1] & (1 << 3)) == (1 << 3)));
            listAnt.add(new AntennaState(AntennaEnum.ANT5, (ant[1] & (1 << 4)) == (1 << 4)));
            listAnt.add(new AntennaState(AntennaEnum.ANT6, (ant[1] & (1 << 5)) == (1 << 5)));
            listAnt.add(new AntennaState(AntennaEnum.ANT7, (ant[1] & (1 << 6)) == (1 << 6)));
            listAnt.add(new AntennaState(AntennaEnum.ANT8, (ant[1] & (1 << 7)) == (1 << 7)));
            listAnt.add(new AntennaState(AntennaEnum.ANT9, (ant[0] & (1 << 0)) == (1 << 0)));
            listAnt.add(new AntennaState(AntennaEnum.ANT10, (ant[0] & (1 << 1)) == (1 << 1)));
            listAnt.add(new AntennaState(AntennaEnum.ANT11, (ant[0] & (1 << 2)) == (1 << 2)));
            listAnt.add(new AntennaState(AntennaEnum.ANT12, (ant[0] & (1 << 3)) == (1 << 3)));
            listAnt.add(new AntennaState(AntennaEnum.ANT13, (ant[0] & (1 << 4)) == (1 << 4)));
            listAnt.add(new AntennaState(AntennaEnum.ANT14, (ant[0] & (1 << 5)) == (1 << 5)));
            listAnt.add(new AntennaState(AntennaEnum.ANT15, (ant[0] & (1 << 6)) == (1 << 6)));
            listAnt.add(new AntennaState(AntennaEnum.ANT16, (ant[0] & (1 << 7)) == (1 << 7)));
        }
        return listAnt;
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum antNo) {
        // The antenna's numeric value is narrowed to a byte for the frame. The same encoding is
        // used by setAntennaWorkTime.
        byte[] sendData = ReaderSettings.getInstance().getAntWorkTimeSendData((byte) antNo.getValue());
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return -1;
        }
        // The parsed value is returned as it is. -1 is returned only when no reply arrived.
        int worktime = ReaderSettings.getInstance().parseGetAntWorkTimeReceiveData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "getAntWorkTime() result :" + worktime);
        }
        return worktime;
    }

    @Override
    public int getCW() {
        byte[] sendData = this.protocol.getCWSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return -1;
        }
        // Returns the parsed continuous-wave setting, or -1 when the reader did not answer.
        return this.protocol.parseGetCWData(recvData);
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        // Returns the cached state that notifyConnectionStatus last recorded. The device is not
        // queried.
        return this.connectStatus;
    }

    @Override
    public UhfIpConfig getDestIP() {
        byte[] sendData = ReaderSettings.getInstance().getReaderDestIpSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return null;
        }
        // Returns null when there is no reply. Otherwise the UhfIpConfig comes from the parser.
        return ReaderSettings.getInstance().parseGetReaderDestIpData(recvData);
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] arrayOfInt1, int[] arrayOfInt2, int[] arrayOfInt3, int[] arrayOfInt4) {
        return 0;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        // Both arguments are zero chars for this read request.
        byte[] sendData = this.protocol.getEPCTIDModeSendData('\0', '\0');
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return null;
        }
        return this.protocol.parseGetEPCTIDModeData(recvData);
    }

    @Override
    public int getErrCode() {
        // 0 means the last open succeeded. Any other value is the failure status from openPort.
        return errorCode;
    }

    @Override
    public int getFrequencyMode() {

        byte[] sendData = this.protocol.getFrequencyModeSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return -1;
        }
        // The parsed mode is a byte, so widening it to int keeps its sign. A reply byte of 0x80 is
        // returned as -128.
        byte mode = this.protocol.parseGetFrequencyModeData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "getFrequencyMode() err :" + mode);
        }
        return mode;
    }

    @Override
    public char[] getGen2() {
        byte[] sendData = this.protocol.getGen2SendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return null;
        }
        // Returns null when the parser returns null. When logging is on, indexes 0 to 13 are read,
        // so the parsed array must then hold at least 14 entries.
        byte[] data = this.protocol.parseGetGen2Data(recvData);
        //解析传回来的数据
        if (data == null) {
            return null;
        }
        if (debugEnabled) {
            StringBuilder s = new StringBuilder();
            s.append("target data[0]=");
            s.append(String.valueOf(data[0]));
            s.append(",action data[1]=");
            s.append(String.valueOf(data[1]));
            s.append(",t data[2]=");
            s.append(String.valueOf(data[2]));
            s.append(",q data[3]=");
            s.append(String.valueOf(data[3]));
            s.append(",startQ data[4]=");
            s.append(String.valueOf(data[4]));
            s.append(",minQ data[5]=");
            s.append(String.valueOf(data[5]));
            s.append(",maxQ data[6]=");
            s.append(String.valueOf(data[6]));
            s.append(",dr data[7]=");
            s.append(String.valueOf(data[7]));
            s.append(",coding data[8]=");
            s.append(String.valueOf(data[8]));
            s.append(", p data[9]=");
            s.append(String.valueOf(data[9]));
            s.append(",Sel data[10]=");
            s.append(String.valueOf(data[10]));
            s.append(",Session data[11]=");
            s.append(String.valueOf(data[11]));
            s.append(",g data[12]=");
            s.append(String.valueOf(data[12]));
            s.append(",linkFrequency data[13]=");
            s.append(String.valueOf(data[13]));
            if (debugEnabled) {
                Log.d(logTag, s.toString());
            }
        }
        // Each parsed byte becomes one char in the returned array, so its length equals the parsed
        // array's length.
        return StringUtility.bytesTochars(data, data.length);
    }

    @Override
    public byte[] getInputStatus() {
        // Only a null reply is filtered out here. An empty array is handed to the parser.
        byte[] sendData = ReaderSettings.getInstance().getIOControlSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData) {
            return null;
        }
        return ReaderSettings.getInstance().parseGetIOControlReceiveData(recvData);
    }

    @Override
    public int getPower() {
        byte[] sendData = this.protocol.getPowerSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return -1;
        }
        // The parsed power is logged and returned. -1 is returned when there is no reply.
        int power = this.protocol.parseGetPowerData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "getPower() err :" + power);
        }
        return power;
    }

    @Override
    public int getProtocol() {
        byte[] sendData = this.protocol.getProtocolSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return -1;
        }
        // The field name protocol refers to ReaderSettings here, not to the air protocol that this
        // method reads.
        return this.protocol.parseGetProtocolData(recvData);
    }

    @Override
    public int getRFLink() {
        byte[] sendData = this.protocol.getRFLinkSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return -1;
        }
        // Returns the parsed RF link setting, or -1 when the reader did not answer.
        return this.protocol.parseGetRFLinkData(recvData);
    }

    @Override
    public int getTemperature() {
        byte[] sendData = this.protocol.getTemperatureSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return -1;
        }
        // Returns the parsed temperature, or -1 when the reply is null or empty.
        return this.protocol.parseTemperatureData(recvData);
    }

    @Override
    public int[] getTriggerWorkModePara() {
        byte[] sendData = ReaderSettings.getInstance().getTriggerWorkModeParaSendData();
        byte[] recvData = usbPort.transceive(sendData);
        // As in getInputStatus, only null is filtered, so an empty reply still goes to the parser.
        if (null == recvData) {
            return null;
        }
        return ReaderSettings.getInstance().parseGetTriggerWorkModeParaReceiveData(recvData);
    }

    @Override
    public UhfIpConfig getUhfReaderIP() {
        byte[] sendData = this.protocol.getReaderIpSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return null;
        }
        return this.protocol.parseGetReaderIpData(recvData);
    }

    @Override
    public String getVersion() {
        byte[] sendData = this.protocol.getVersionSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return null;
        }
        String versionStr = this.protocol.parseVersionData(recvData);
        // This log goes through DebugLog.log and is not gated on the debugEnabled field.
        DebugLog.log(logTag, "getVersion() vesionString:" + versionStr);
        return versionStr;
    }

    @Override
    public int getWorkMode() {

        byte[] sendData = ReaderSettings.getInstance().getWorkModeSendData();
        byte[] recvData = usbPort.transceive(sendData);
        // Only a null reply gives -1. An empty reply is still parsed.
        if (null == recvData) {
            return -1;
        }
        return ReaderSettings.getInstance().parseGetWorkModeReceiveData(recvData);
    }

    @Override
    public boolean init(UsbDevice device, Context context) {
        // A null context returns false before any status is announced and before errorCode
        // changes.
        if (context == null) {
            return false;
        }
        this.context = context;
        // CONNECTING is announced before the port opens. A listener therefore sees CONNECTING
        // followed by either CONNECTED or DISCONNECTED.
        notifyConnectionStatus(ConnectionStatus.CONNECTING, device);
        // The port is given the context before openPort is called.
        usbPort.init(context);

        // openPort returns 0 on success. Any other status is stored in errorCode and ends in
        // DISCONNECTED.
        int status = usbPort.openPort(device);
        errorCode = status;
        if (status == 0) {
            DebugLog.log(logTag, "init()=> OPEN_SUCCESS");
            notifyConnectionStatus(ConnectionStatus.CONNECTED, device);
            return true;
        } else {
            DebugLog.log(logTag, "init()=> OPEN_FAIL");
            notifyConnectionStatus(ConnectionStatus.DISCONNECTED, device);
            return false;
        }
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        byte[] sendData = this.protocol.getInventorySingleTagSendData();
        byte[] recvData = usbPort.transceive(sendData);

        //模块返回空内容的时候，认为盘点失败
        if (null == recvData || recvData.length == 0) {
            return null;
        }
        // Returns one tag read by the reader. A null or empty reply is treated as a failed
        // inventory and gives null.
        return this.protocol.parseInventorySingleTagData(recvData);
    }

    @Override
    public boolean isEnableBeep() {
        byte[] sendData = this.protocol.getReaderBeepStatusSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // Only a parsed status of exactly 1 counts as enabled. Any other value, and a missing
        // reply, gives false.
        return this.protocol.parseGetReaderBeepStatusData(recvData) == 1;
    }

    @Override
    public boolean isWorking() {
        if (usbPort != null) {
            // Reports the port's own flag, which startInventoryTag and stopInventory change
            // through startReading and stopReading.
            return usbPort.isWorking();
        }
        return false;
    }

    @Override
    public boolean killTag(String accessPwd) {
        // Kills with no mask. The mask memory, start address and bit length are 0 and the mask
        // data is "00".
        return killTag(accessPwd, 0, 0, 0, "00");
    }

    @Override
    public boolean lockMem(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, String lockString) {
        byte[] sendData = this.protocol.getLockSendData(accessPwd, maskMem, maskStartAddr, maskBitLen, maskData, lockString);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // The log text says err, but it prints the success flag.
        boolean success = this.protocol.parseLockData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "lockMem() err :" + success);
        }
        return success;
    }

    @Override
    public String readData(String epc, int bank, int startAddr, int wordCount) {
        // The epc must be a non-empty hex string. Otherwise null is returned and no frame is sent.
        if (StringUtility.isEmpty(epc) || !StringUtility.isHexNumberRex(epc)) {
            return null;
        } else {
            // Arguments are passed by position to the eight-argument readData. epc takes its first
            // slot, then come the fixed 1, 0, 0 and "00", and bank, startAddr and wordCount fill
            // its last three slots.
            return readData(epc, 1, 0, 0, "00", bank, startAddr, wordCount);
        }
    }

    @Override
    public UHFTAGInfo readTagFromBuffer() {
        // Hands back a tag that the port's background reading has collected since
        // startInventoryTag.
        return usbPort.readTagFromBuffer();
    }


    @Override
    public boolean setANT(List<AntennaState> ant) {
        // A null list, or one with more than 16 entries, is refused with no device traffic. An
        // empty list sends an all-zero mask.
        if (ant == null || ant.size() > 16) {
            return false;
        }
        // Uses the same layout that getANT reads: data[1] for ANT1 to ANT8 and data[0] for ANT9 to
        // ANT16. For example, enabling ANT2 and ANT10 gives data = {0x02, 0x02}. Disabled entries
        // leave their bit clear, and a repeated antenna just sets the same bit again.
        byte[] data = new byte[2];
        for (int i = 0; i < ant.size(); i++) {
            if (ant.get(i).isEnable()) {
                if (ant.get(i).getAntennaName() == AntennaEnum.ANT1) {
                    data[1] |= (1 << 0);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT2) {
                    data[1] |= (1 << 1);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT3) {
                    data[1] |= (1 << 2);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT4) {
                    data[1] |= (1 << 3);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT5) {
                    data[1] |= (1 << 4);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT6) {
                    data[1] |= (1 << 5);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT7) {
                    data[1] |= (1 << 6);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT8) {
                    data[1] |= (1 << 7);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT9) {
                    data[0] |= (1 << 0);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT10) {
                    data[0] |= (1 << 1);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT11) {
                    data[0] |= (1 << 2);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT12) {
                    data[0] |= (1 << 3);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT13) {
                    data[0] |= (1 << 4);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT14) {
                    data[0] |= (1 << 5);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT15) {
                    data[0] |= (1 << 6);
                } else if (ant.get(i).getAntennaName() == AntennaEnum.ANT16) {
                    data[0] |= (1 << 7);
                }
            }
        }

        // The first argument is fixed at 1. The two mask bytes follow in the order they were
        // built.
        byte[] sendData = this.protocol.setAntSendData((char) 1, data);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }

        return this.protocol.parseSetAntData(recvData);
    }

    @Override
    public boolean setAntennaWorkTime(AntennaEnum antNo, int time) {
        // The accepted range is 10 to 65535 inclusive. Out-of-range values throw before any frame
        // is built, so 9 throws while 10 is sent.
        if (time < 10 || time > 65535) {
            throw new IllegalArgumentException("WorkTime error !");
        }
        byte[] sendData = ReaderSettings.getInstance().setAntWorkTimeSendData((byte) antNo.getValue(), time);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        boolean success = ReaderSettings.getInstance().parseSetAntWorkTimeReceiveData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "setAntWorkTime() err :" + success);
        }
        return success;
    }

    @Override
    public boolean setCW(int time) {
        // time is narrowed to char, so only its low 16 bits are sent. For example, 65536 becomes
        // 0.
        byte[] sendData = this.protocol.setCWSendData((char) time);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseSetCWData(recvData);
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        // Replaces any earlier listener. Passing null stops notifications, although connectStatus
        // keeps updating.
        this.connectStatusCallback = callback;
    }

    @Override
    public boolean setDestIP(UhfIpConfig config) {
        byte[] sendData = ReaderSettings.getInstance().setReaderDestIpSendData(config);
        byte[] recvData = usbPort.transceive(sendData);
        // Only a null reply gives false here. An empty reply is passed on to
        // parseSetReaderDestIpData.
        if (null == recvData) {
            return false;
        }
        return ReaderSettings.getInstance().parseSetReaderDestIpData(recvData);
    }

    @Override
    public boolean setEPCAndTIDMode() {
        byte[] sendData = this.protocol.setEPCAndTIDModeSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // Returns the parser's verdict on the reply to the EPC-and-TID mode frame.
        return this.protocol.parseSetEPCAndTIDModeData(recvData);
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
        return false;
    }

    @Override
    public boolean setEPCAndTIDUserMode(int wordPtr, int len) {
        // wordPtr and len are passed through unchanged. ReaderSettings encodes them into the
        // frame.
        byte[] sendData = this.protocol.setEPCAndTIDUserModeSendData(wordPtr, len);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseSetEPCAndTIDUserModeData(recvData);
    }

    @Override
    public boolean setEPCMode() {
        byte[] sendData = this.protocol.setEPCModeSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseSetEPCModeData(recvData);
    }

    @Override
    public boolean setFastID(boolean isOpen) {
        // true is sent as 1 and false as 0.
        byte[] sendData = this.protocol.setFastIdSendData(isOpen ? 1 : 0);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseFastIdData(recvData);
    }

    @Override
    public boolean setFilter(int bank, int startAddr, int bitLen, String data) {
        // bank is narrowed to char. startAddr, bitLen and the hex data go to the frame builder as
        // given.
        byte[] sendData = this.protocol.setFilterSendData((char) bank, startAddr, bitLen, data);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseSetFilterData(recvData);
    }

    @Override
    public boolean setFreHop(float hop) {
        // The hop value is scaled by 1000 and truncated toward zero. For example, 915.25 becomes
        // 915250.
        byte[] sendData = this.protocol.setJumpFrequencySendData((int) (hop * 1000));
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseSetJumpFrequencyData(recvData);
    }

    @Override
    public boolean setFrequencyMode(int frequencyMode) {
        byte[] sendData = this.protocol.setFrequencyModeSendData(frequencyMode);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // The log labels the success flag as err.
        boolean success = this.protocol.parseSetFrequencyModeData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "setFrequencyMode() err :" + success);
        }
        return success;
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ,
                           int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {

        // Every Gen2 field is logged in argument order before sending.
        if (debugEnabled) {
            StringBuilder s = new StringBuilder();
            s.append("target=");
            s.append(String.valueOf(target));
            s.append(",action=");
            s.append(String.valueOf(action));
            s.append(",t=");
            s.append(String.valueOf(t));
            s.append(",q=");
            s.append(String.valueOf(q));
            s.append(",startQ=");
            s.append(String.valueOf(startQ));
            s.append(",minQ=");
            s.append(String.valueOf(minQ));
            s.append(",maxQ=");
            s.append(String.valueOf(maxQ));
            s.append(",dr=");
            s.append(String.valueOf(dr));
            s.append(",coding=");
            s.append(String.valueOf(coding));
            s.append(", p=");
            s.append(String.valueOf(p));
            s.append(",Sel=");
            s.append(String.valueOf(sel));
            s.append(",Session=");
            s.append(String.valueOf(session));
            s.append(",g=");
            s.append(String.valueOf(g));
            s.append(",linkFrequency=");
            s.append(String.valueOf(linkFrequency));
            if (debugEnabled) {
                Log.d(logTag, s.toString());
            }
        }

        // Each of the 14 ints is narrowed to char, keeping only its low 16 bits, in the same order
        // as the parameters.
        byte[] sendData = this.protocol.setGen2SendData((char) target, (char) action, (char) t, (char) q, (char) startQ, (char) minQ, (char) maxQ,
                (char) dr, (char) coding, (char) p, (char) sel, (char) session, (char) g, (char) linkFrequency);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseSetGen2Data(recvData);
    }

    @Override
    public boolean setPower(int power) {
        byte[] sendData = this.protocol.setPowerSendData(power);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // The parsed success flag is logged and returned. A missing reply returns false.
        boolean success = this.protocol.parseSetPowerData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "setPower() err :" + success);
        }
        return success;
    }

    @Override
    public boolean setProtocol(int protocol) {
        // The parameter shadows the field, so this.protocol is needed to reach ReaderSettings.
        byte[] sendData = this.protocol.setProtocolSendData(protocol);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseSetProtocolData(recvData);
    }

    @Override
    public boolean setRFLink(int rfLink) {
        byte[] sendData = this.protocol.setRFLinkSendData(rfLink);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // Returns false on a null or empty reply. Otherwise it returns the parser's verdict.
        return this.protocol.parseSetRFLinkData(recvData);
    }

    @Override
    public boolean setRelayStatus(byte status) {

        // The two fixed 0x01 bytes go before status, in that order.
        byte[] sendData = ReaderSettings.getInstance().setIOControlSendData((byte) 0x01, (byte) 0x01, status);
        byte[] recvData = usbPort.transceive(sendData);
        // Only null is filtered out. The status byte was placed last in the frame.
        if (null == recvData) {
            return false;
        }

        return ReaderSettings.getInstance().parseSetIOControlReceiveData(recvData);
    }

    @Override
    public boolean setTagFocus(boolean tagFocus) {
        // The boolean is mapped to 1 or 0 for the frame builder.
        char mode;
        if (tagFocus) {
            mode = 1;
        } else {
            mode = 0;
        }

        byte[] sendData = this.protocol.setTagfocusSendData(mode);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseSetTagfocusData(recvData);
    }

    @Override
    public boolean setTriggerWorkModePara(int triggerMode, int cycleTime, int intervalsTime, int defaultIntervalsTime) {
        byte[] sendData = ReaderSettings.getInstance().setTriggerWorkModeParaSendData(triggerMode, cycleTime, intervalsTime, defaultIntervalsTime);
        byte[] recvData = usbPort.transceive(sendData);
        // Like the other work-mode calls, this one passes an empty reply to the parser and rejects
        // only null.
        if (null == recvData) {
            return false;
        }
        return ReaderSettings.getInstance().parseSetTriggerWorkModeParaReceiveData(recvData);
    }

    @Override
    public boolean setUhfReaderIP(UhfIpConfig ipConfig) {
        byte[] sendData = this.protocol.setReaderIpSendData(ipConfig);
        byte[] recvData = usbPort.transceive(sendData);
        // Only a null reply gives false. An empty one reaches parseSetReaderIpData.
        if (null == recvData) {
            return false;
        }
        return this.protocol.parseSetReaderIpData(recvData);
    }

    @Override
    public boolean setWorkMode(int mode) {

        byte[] sendData = ReaderSettings.getInstance().setWorkModeSendData(mode);
        byte[] recvData = usbPort.transceive(sendData);
        // An empty reply is still parsed. Only null returns false.
        if (null == recvData) {
            return false;
        }
        return ReaderSettings.getInstance().parseSetWorkModeReceiveData(recvData);
    }

    @Override
    public boolean softwareReset() {
        if (debugEnabled) {
            Log.d(logTag, "resetUHFSoft begin");
        }
        // The reset is judged by the parser. The begin and end logs show on either outcome.
        byte[] sendData = this.protocol.getSetSoftResetSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        boolean success = this.protocol.parseSetSoftResetData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "resetUHFSoft emd");
        }
        return success;
    }

    @Override
    public boolean startInventoryTag() {
        // Delegates to the private synchronized overload, which starts inventory and the port's
        // reading.
        return startInventoryTag(0, 0, 6);
    }

    @Override
    public boolean stopInventory() {
        // The stop frame is sent without waiting for a reply, and reading is stopped right after.
        // The method reports true even if the reader ignores the frame.
        byte[] sendData = this.protocol.getStopInventorySendData();
        usbPort.sendData(sendData);
        usbPort.stopReading();
        return true;
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int bank, int lockType, int accessPermission) {
        // Locks with no mask. The fixed values 1, 0, 0 and "00" fill the mask slots of the full
        // overload.
        return uhfGBTagLock(accessPwd, 1, 0, 0, "00", bank, lockType, accessPermission);
    }

    @Override
    public boolean uhfJump2Boot() {
        // The request carries a fixed 0x01 argument.
        byte[] sendData = this.protocol.uhfJump2BootSendData((char) 0x01);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseUHFJump2BootData(recvData);
    }

    @Override
    public boolean uhfStartUpdate() {
        byte[] sendData = this.protocol.uhfStartUpdateSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // Returns false without parsing when the reader sends nothing back.
        return this.protocol.parseUHFStartUpdateData(recvData);
    }

    @Override
    public boolean uhfStopUpdate() {
        byte[] sendData = this.protocol.UHFStopUpdateSendData();
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // Returns the parser's verdict on the reply to the stop-update frame.
        return this.protocol.parseUHFStopUpdateData(recvData);
    }

    @Override
    public boolean writeData(String epc, int bank, int startAddr, int wordCount, String data) {
        // Both epc and data must be non-empty. Otherwise false is returned with no traffic.
        if (StringUtility.isEmpty(epc) || StringUtility.isEmpty(data)) {
            return false;
        } else {
            // Arguments are passed by position to the nine-argument writeData. epc takes the
            // accessPwd slot and the mask slots get 1, 32, 0 and "00", followed by bank,
            // startAddr, wordCount and data.
            return writeData(epc, 1, 32, 0, "00", bank, startAddr, wordCount, data);
        }
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, int enumBank, int startAddr, int wordCount, String pwd, String data) {
        // data must be whole 16-bit words, meaning a positive multiple of four hex characters.
        // Otherwise it throws.
        if (data == null || data.length() == 0 || data.length() % 4 != 0) {
            throw new IllegalArgumentException("Write data of the length of the string must be in multiples of four!");
        }
        // dataLen counts words: four hex characters make one word. A 24-character string gives 6
        // words, and 6 << 3 is 48, which is 0x30. Because the shift is cast to a byte, it wraps
        // once dataLen reaches 32.
        int dataLen = (data.length() / 2) / 2;
        // The hex form of that byte and then "00" are put in front of data, so the written block
        // grows by one word.
        data = StringUtility.byte2HexString((byte) (dataLen << 3)) + "00" + data;
        // The call is positional. The caller's enumBank, startAddr, wordCount and pwd fill the
        // mask slots, and the write goes to bank 1 at word address 1. For the 24-character
        // example, the word count sent is 28 / 4 = 7.
        return writeData(accessPwd, enumBank, startAddr, wordCount, pwd, 1, 1, (data.length() / 2) / 2, data);
    }

    public static QcomUhfUrxUartReader getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads from both building one.
        if (instance == null) {
            synchronized (QcomUhfUrxUartReader.class) {
                if (instance == null) {
                    instance = new QcomUhfUrxUartReader();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two callers cannot start inventory at the same moment. startInventory must
     * return a positive value before reading starts. After that, a 100 ms pause runs before the
     * method returns true.
     */
    private synchronized boolean startInventoryTag(int paramInt1, int paramInt2, int paramInt3) {
        byte[] sendData = this.protocol.getStartInventoryTagSendData();
        if (usbPort.startInventory(sendData, true) > 0) {
            usbPort.startReading();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt during the pause is printed, and the method still returns true
                // because reading has already started.
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean killTag(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData) {
        // The mask memory, start, bit length and data go to the frame builder as ints and strings,
        // without any char narrowing.
        byte[] sendData = this.protocol.getKillSendData(accessPwd, maskMem, maskStartAddr, maskBitLen, maskData);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseKillData(recvData);
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, int bank, int lockType, int accessPermission) {
        // The mask memory, bank, lock type and access permission are each narrowed to char.
        byte[] sendData = this.protocol.GBTagLockSendData(accessPwd, (char) maskMem, maskStartAddr, maskBitLen, maskData, (char) bank, (char) lockType, (char) accessPermission);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        boolean success = this.protocol.parseGBTagLockData(recvData);
        if (debugEnabled) {
            Log.d(logTag, "uhfGBTagLock() err :" + success);
        }
        return success;
    }

    @Override
    public boolean uhfUpdating(byte[] data) {

        // The payload is always exactly 64 bytes. A 20-byte array is followed by 44 zero bytes,
        // and bytes past index 63 are dropped. A null array throws NullPointerException.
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

        // The padded 64-byte block is framed and sent, and the parser decides whether the reader
        // took it.
        byte[] sendData = this.protocol.uhfUpdatingSendData(block);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        return this.protocol.parseUHFUpdatingData(recvData);
    }

    @Override
    public boolean eraseData(String epc, int bank, int startAddr, int wordCount) {

        // The call is positional. epc takes the accessPwd slot, the mask slots get 1, 0, 0 and
        // "00", and bank, startAddr and wordCount follow.
        return eraseData(epc, 1, 0, 0, "00", bank, startAddr, wordCount);
    }

    @Override
    public boolean lockMem(String epc, String lockString) {
        StringUtility.hexString2Chars(epc);
        StringUtility.hexString2Chars(lockString);
        // epc goes into the accessPwd slot with mask memory 1, start 0, bit length 0 and empty
        // mask data.
        boolean success = lockMem(epc, 1, 0, 0, "", lockString);
        if (success) {
            return true;
        } else {
            if (debugEnabled) {
                Log.d(logTag, "lockMem() err :" + success);
            }
            return false;
        }
    }

    @Override
    public String readData(String accessPwd, int enumBank, int startAddr, int wordCount, String pwd, int maskMem, int maskStartAddr, int maskBitLen) {

        // All eight values go to the frame builder in the order received. A null or empty reply
        // gives null.
        byte[] sendData = this.protocol.getReadSendData(accessPwd, enumBank, startAddr, wordCount, pwd, maskMem, maskStartAddr, maskBitLen);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return null;
        }
        return this.protocol.parseReadData(recvData);
    }

    /**
     * 通知连接状态并记录
     */
    private void notifyConnectionStatus(ConnectionStatus connectionStatus, Object device) {
        // The field is read once into a local, so the null check and the call always use the same
        // listener, even if it is replaced in between.
        ConnectionStatusCallback<Object> callback = this.connectStatusCallback;
        if (callback != null) {
            callback.getStatus(connectionStatus, device);
        }
        // The state is stored after the listener returns. Inside the callback, getConnectStatus
        // therefore still reports the previous state.
        this.connectStatus = connectionStatus;
    }


    @Override
    public boolean writeData(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData,
                             int enumBank, int startAddr, int wordCount, String data) {
        byte[] sendData = this.protocol.getWriteSendData(accessPwd, maskMem, maskStartAddr, maskBitLen, maskData, enumBank, startAddr, wordCount, data);
        byte[] recvData = usbPort.transceive(sendData);
        if (null == recvData || recvData.length == 0) {
            return false;
        }
        // Returns false on no reply. Otherwise it returns the parser's verdict on the write.
        return this.protocol.parseWriteData(recvData);
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, String data) {
        // Fills enumBank, startAddr and wordCount with 0 and pwd with "00", then calls the
        // six-argument writeDataToEpc. That call applies the same word-length rule and may throw.
        return writeDataToEpc(accessPwd, 0, 0, 0, "00", data);
    }

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }
        // Only the first device in the list is opened. A null or empty list returns false without
        // any status notification.
        List<UsbDevice> devices = usbPort.getDeviceList(context);
        if (devices == null || devices.size() == 0) {
            return false;
        }
        return init(devices.get(0), context);
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {

    }

    @Override
    public boolean startLocation(Context context, String uiiName, int ant, int readTime, IUHFLocationCallback callback) {
        return false;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData,
                                     int readLock, int bank, int blockPtr, int blockRange, byte[] mask) {
        return false;
    }

    /**
     * Forwards status changes raised by the port into notifyConnectionStatus, so connectStatus and
     * the listener follow events that begin in the port as well as calls made on the reader.
     */
    public class StatusForwarder implements ConnectionStatusCallback<Object> {
        private QcomUhfUrxUartReader baseDevice;

        StatusForwarder(QcomUhfUrxUartReader reader) {
            baseDevice = reader;
        }

        @Override
        public void getStatus(ConnectionStatus connectionStatus, Object device) {
            // The reader reference is set once in the constructor. The null check only guards a
            // forwarder that was built with null.
            if (baseDevice != null) {
                baseDevice.notifyConnectionStatus(connectionStatus, device);
            }
        }
    }
}
