/*
 * Drives a UHF RFID module over a serial port at 115200 baud and exposes it through several reader
 * interfaces from one shared instance. Each command method first checks that the port exists. It
 * then has the ReaderSettings singleton build a frame, sends it with sendCommand and gives the
 * first matching reply from the port's command queue back to ReaderSettings to parse. A missing
 * reply becomes null, false or -1. setUart must come before init, and init before any command;
 * free resets the module and closes the port. Continuous inventory sets working and starts an
 * inner thread that takes tag frames from the queue, blinks the antenna that saw each tag and
 * passes the tag to the registered callback.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.entity.WifiConfigInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFAxBase;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFRLM;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFGPIOStateCallback;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFURAxExtend;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;
import com.rscja.team.qcom.uart.CmdInfoQueue.CmdInfo;
import com.rscja.team.qcom.uart.UartUtils;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the connection state, the open port and the inventory thread for one module. Every
 * exchange goes through sendCommandAndWait or the getCmdInfo helpers near the end of the class,
 * which match replies by command byte and, where given, by control word.
 */
public class UhfUartReader implements IUHFURAxExtend, IRFIDWithUHFAxBase, IUHF, IRFIDWithUHFRLM {
    private String logTag = "RFIDWithUHFA4UARTBase";
    /**
     * Frame builder and reply parser shared by all command methods. In setProtocol a parameter of
     * the same name hides it, so that method reaches it through this.protocol.
     */
    protected ReaderSettings protocol = ReaderSettings.getInstance();
    /**
     * Null until init creates it. Each command method checks it first and returns its failure
     * value instead of touching the port.
     */
    protected UartUtils uartUtils = null;
    private ConnectionStatusCallback connectionStatusCallback = null;
    /**
     * Last status passed to setConnectionStatus. init reads it so that repeated calls do nothing
     * while the reader is CONNECTED or CONNECTING.
     */
    private ConnectionStatus connectionStatus;
    protected List<UHFTAGInfo> tagInfoList = null;
    /**
     * True from a successful start frame until stopInventory or free. It blocks a second start and
     * is what isWorking reports.
     */
    protected boolean working = false;
    private IUHFInventoryCallback inventoryCallback = null;
    /**
     * At most one live thread: startInventoryThread creates one only when this is null, and
     * stopInventoryThread signals it and clears the reference.
     */
    private InventoryThread inventoryThread = null;
    private String uartPath = null;// 串口地址
    /**
     * Default reply deadline in milliseconds for sendCommand, sendCommandWithControl and
     * getCmdInfoWithControl; getVersion passes its own 3000 instead.
     */
    private int commandTimeout = 2000;
    private boolean enabled;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile UhfUartReader instance;
    /**
     * Returns the one shared reader. The second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static UhfUartReader getInstance() {
        if (instance == null) {
            synchronized (UhfUartReader.class){
                if (instance == null) {
                    instance = new UhfUartReader();
                }
            }
        }
        return instance;
    }



    @Override
    public String readData(String password, int bank, int address, int length) {
        // A null, empty or non-hex password returns null before any frame is built.
        if (StringUtility.isEmpty(password) || !StringUtility.isHexNumberRex(password)) return null;
        // Delegates to the filtered form with fixed filter arguments 1, 0, 0 and mask "00"; the
        // data bank, address and length pass through unchanged.
        return readData(password, 1, 0, 0, "00", bank, address, length);
    }

    @Override
    public boolean writeData(String password, int bank, int address, int length, String data) {
        if (StringUtility.isEmpty(password) || StringUtility.isEmpty(data)) return false;
        // The password is only checked for emptiness here, not for hex, and the fixed filter start
        // is 32 rather than the 0 used by readData.
        return writeData(password, 1, 32, 0, "00", bank, address, length, data);
    }


    @Override
    public boolean lockMem(String accessPassword, String lockData) {
        char[] codeChars = StringUtility.hexString2Chars(accessPassword);
        char[] dataChars = StringUtility.hexString2Chars(lockData);
        // Delegates with filter arguments 1, 0, 0 and an empty mask, and returns the filtered
        // form's result unchanged.
        if (lockMem(accessPassword, 1, 0, 0, "", lockData)) {
            return true;
        }
        return false;

    }

    @Override
    public boolean eraseData(String password, int bank, int address, int length) {
        // No argument check happens here. The filtered form returns false when the port is
        // missing, no reply arrives or the reply parses as a failure.
        return eraseData(password, 1, 0, 0, "00", bank, address, length);

    }


    @Override
    public String readData(String password, int memBank, int startAddr, int blockCount, String mask, int dataBank, int dataAddr, int dataLen) {
        if (uartUtils == null) {
            return null;
        }
        // ReaderSettings encodes the filter arguments and the target bank, address and length into
        // a single frame.
        byte[] data = protocol.getReadSendData(password, memBank, startAddr, blockCount, mask, dataBank,
                dataAddr, dataLen);
        // Blocks for up to commandTimeout (2000 ms) while waiting for the reply whose command byte
        // is one above byte 4 of this frame.
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return null;
        }
        return protocol.parseReadData(cmdInfo.data);
    }

    @Override
    public boolean writeData(String password, int memBank, int startAddr, int blockCount, String mask, int dataBank, int dataAddr, int dataLen, String data) {
        if (uartUtils == null) {
            return false;
        }
        byte[] sendData = protocol.getWriteSendData(password, memBank, startAddr, blockCount, mask, dataBank,
                dataAddr, dataLen, data);
        CmdInfo cmdInfo = sendCommand(sendData);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseWriteData(cmdInfo.data);
    }

    @Override
    public boolean lockMem(String password, int memBank, int startAddr, int blockCount, String mask, String lockMask) {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = protocol.getLockSendData(password, memBank, startAddr, blockCount, mask, lockMask);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseLockData(cmdInfo.data);
    }

    @Override
    public boolean writeDataToEpc(String password, int bank, int address, int length, String ps, String data) {
        return false;
    }

    @Override
    public boolean writeDataToEpc(String ps, String data) {
        return false;
    }

    @Override
    public boolean startLocation(Context context, String fixEpc, int area, int qvalue, IUHFLocationCallback locationCallback) {
        return false;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }


    @Override
    public boolean eraseData(String password, int memBank, int startAddr, int blockCount, String mask, int dataBank, int dataAddr, int dataLen) {
        if (uartUtils == null) {
            return false;
        }
        // memBank, dataBank and dataLen are narrowed to char, so values outside 0..65535 wrap; for
        // example, -1 becomes 65535.
        byte[] data = protocol.blockEraseDataSendData(password, (char) memBank, startAddr,
                blockCount, mask, (char) dataBank, dataAddr, (char) dataLen);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseBlockEraseDataData(cmdInfo.data);
    }

    @Override
    public void setBuzzerOn(int durationMs) {
        if (uartUtils == null) {
            return;
        }
        // The range check runs after the port check, so an uninitialised reader ignores an
        // out-of-range duration instead of throwing. The bounds 100 and 65535 are themselves
        // accepted.
        if (durationMs < 100 || durationMs > 65535) {
            throw new IllegalArgumentException("Invalid parameter!");
        }
        // The reply must carry control word 0x0D as well as the expected command byte. The parsed
        // result is discarded, so the caller gets no success flag.
        CmdInfo cmdInfo = sendCommandWithControl(protocol.getBuzzerOnSendData(durationMs), 0x0D);
        if (cmdInfo == null) {
            return;
        }
        protocol.parseBuzzerOnData(cmdInfo.data);
    }

    @Override
    public void setBuzzerOff() {
        if (uartUtils == null) {
            return;
        }

        byte[] data = protocol.getBuzzerOffSendData();
        CmdInfo cmdInfo = sendCommandWithControl(data, 0x0D);
        if (cmdInfo == null) {
            return;
        }
        protocol.parseBuzzerOffData(cmdInfo.data);
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    @Override
    public boolean startInventoryTag() {
        if (uartUtils == null) {
            return false;
        }
        // A second start while a round is running is refused and only logged.
        if (working) {
            DebugLog.info(logTag, "不能重复开始盘点!");
            return false;
        }
        // Clears any tag list held from an earlier round before the new one begins.
        if (tagInfoList != null) {
            tagInfoList.clear();
        }
        byte[] data = protocol.getStartInventoryTagSendData();
        // The start frame is sent without waiting for a reply. Tag frames arrive later in the
        // queue, and the inventory thread picks them up.
        boolean isOK = uartUtils.send(data);
        if (!isOK) {
            DebugLog.info(logTag, "开始盘点 失败!");
            return false;
        }
        // Set only after the frame went out, so a failed send leaves the reader idle and able to
        // start again.
        working = true;
        startInventoryThread();
        return isOK;
    }

    @Override
    public boolean stopInventory() {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = protocol.getStopInventorySendData();
        boolean isOK = uartUtils.send(data);
        if (isOK) {
            // The reply to the stop frame is looked up under command 0x8D through the synchronized
            // getCmdInfo; its parsed result is not used.
            CmdInfo cmdInfo = getCmdInfo(0x8D);
            if (cmdInfo != null) {
                protocol.parseStopInventoryData(cmdInfo.data);
            }
        }
        // working is cleared and the thread stopped whether or not the frame was sent or answered,
        // and true is returned regardless, so working no longer blocks a new start.
        working = false;
        stopInventoryThread();
        return true;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
        this.inventoryCallback = callback;
    }

    @Override
    public boolean killTag(String password) {
        // Passes the password as the first argument of the five-argument form, with filter
        // arguments 0, 0, 0 and mask "00".
        return killTag(password, 0, 0, 0, "00");
    }


    @Override
    public boolean init(Context context) {
        // While the reader is connected or connecting, repeated calls return true at once without
        // looking at the port again.
        if (this.connectionStatus == ConnectionStatus.CONNECTED) {
            DebugLog.info(this.logTag, "已经连接");
            return true;
        } else if (this.connectionStatus == ConnectionStatus.CONNECTING) {
            DebugLog.info(this.logTag, "连接中");
            return true;
        }
        // CONNECTING is published first so that a second init during this one returns early. Each
        // failure path below resets the status to DISCONNECTED.
        setConnectionStatus(ConnectionStatus.CONNECTING);

        DebugLog.info(logTag, "init begin");

        // setUart must already have supplied a non-empty path; otherwise init fails without
        // creating a port.
        if (uartPath == null || uartPath.isEmpty()) {
            DebugLog.info(logTag, "uart==null || uart.isEmpty()");
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }
        // 115200 is the baud rate given to UartUtils; the new object replaces any earlier one in
        // the field.
        uartUtils = new UartUtils(uartPath, 115200);
        if (!uartUtils.open()) {
            DebugLog.info(logTag, "!uhfUartUtils.open()");
            // free reports DISCONNECTED itself, and the lines below report it again, so a status
            // callback receives DISCONNECTED twice on this path.
            free();
            DebugLog.info(logTag, "init end");
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }

        DebugLog.info(logTag, "init openUhf");
        // The module must answer the open command before the reader counts as connected; openUhf2
        // waits for a reply carrying control word 0x37.
        if (!openUhf2()) {
            DebugLog.info(logTag, "!openUhf()");
            free();
            DebugLog.info(logTag, "init end");
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }
        // Sends a stop frame right after opening. This also clears working and any leftover
        // inventory thread before the reader is marked CONNECTED.
        stopInventory();

        DebugLog.info(logTag, "init true");
        setConnectionStatus(ConnectionStatus.CONNECTED);
        return true;
    }

    @Override
    public boolean free() {
        DebugLog.info(logTag, "free begin");

        // The soft reset and close happen only when a port object exists; the state reset below
        // runs in every case.
        if (uartUtils != null) {
            // The reset comes before close because it needs the port both to send its frame and to
            // wait up to commandTimeout for the reply.
            resetUhfReader();
            uartUtils.close();
            DebugLog.info(logTag, "free");
        }
        DebugLog.info(logTag, "free end");
        setConnectionStatus(ConnectionStatus.DISCONNECTED);
        // The thread is signalled after the port is closed; it leaves its loop when it next checks
        // its stopped flag.
        stopInventoryThread();
        working = false;
        return true;
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        this.connectionStatusCallback = callback;
    }

    /**
     * Synchronized on the reader instance, the same monitor as the getCmdInfo helpers. The path is
     * only used by the next init, not by an already open port.
     */
    public synchronized void setUart(String uartPath) {
        this.uartPath = uartPath;
    }

    @Override
    public String getVersion() {
        if (uartUtils == null) {
            return null;
        }
        // Uses a 3000 ms deadline instead of commandTimeout, with control -1 as in sendCommand.
        CmdInfo cmdInfo = sendCommandAndWait(protocol.getVersionSendData(), -1, 3*1000);
        if (cmdInfo == null) {
            return null;
        }
        return protocol.parseVersionData(cmdInfo.data);
    }

    @Override
    public int getTemperature() {
        if (uartUtils == null) {
            return -1;
        }
        byte[] data = protocol.getTemperatureSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return -1;
        }
        return protocol.parseTemperatureData(cmdInfo.data);
    }

    @Override
    public int getPower() {
        if (uartUtils == null) {
            return -1;
        }
        byte[] data = protocol.getPowerSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return -1;
        }
        // -1 stands for both a missing port and a missing reply; any other value comes from
        // parseGetPowerData.
        int result = protocol.parseGetPowerData(cmdInfo.data);
        DebugLog.info(logTag, "getPower() err :" + result);
        return result;
    }

    @Override
    public boolean setPower(int power) {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = protocol.setPowerSendData(power);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        boolean result = protocol.parseSetPowerData(cmdInfo.data);
        DebugLog.info(logTag, "setPower() err :" + result);
        return result;
    }

    @Override
    public int getRFLink() {
        if (uartUtils == null) {
            return -1;
        }
        byte[] data = protocol.getRFLinkSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return -1;
        }
        return protocol.parseGetRFLinkData(cmdInfo.data);
    }

    @Override
    public boolean setRFLink(int rfLink) {
        if (uartUtils == null) {
            return false;
        }
        CmdInfo cmdInfo = sendCommand(protocol.setRFLinkSendData(rfLink));
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetRFLinkData(cmdInfo.data);
    }

    @Override
    public int getProtocol() {
        if (uartUtils == null) {
            return -1;
        }
        byte[] data = protocol.getProtocolSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return -1;
        }
        return protocol.parseGetProtocolData(cmdInfo.data);
    }

    @Override
    public boolean setProtocol(int protocol) {
        if (uartUtils == null) {
            return false;
        }
        // The parameter named protocol hides the ReaderSettings field, so this.protocol is needed
        // here and in the parse call below.
        byte[] data = this.protocol.setProtocolSendData(protocol);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        boolean result = this.protocol.parseSetProtocolData(cmdInfo.data);

        DebugLog.info(logTag, "setProtocol()   result:" + result);

        return result;
    }

    @Override
    public int getFrequencyMode() {
        if (uartUtils == null) {
            return -1;
        }
        byte[] data = this.protocol.getFrequencyModeSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return -1;
        }
        // The parsed byte widens to int with sign extension, so a byte of 0xFF would come back as
        // -1, the same value used for failure.
        byte result = this.protocol.parseGetFrequencyModeData(cmdInfo.data);
        DebugLog.info(logTag, "getFrequencyMode() err :" + result);
        return result;
    }

    @Override
    public boolean setFrequencyMode(int mode) {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = this.protocol.setFrequencyModeSendData(mode);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        boolean result = this.protocol.parseSetFrequencyModeData(cmdInfo.data);
        DebugLog.info(logTag, "setFrequencyMode()  result :" + result);
        return result;
    }

    @Override
    public boolean setFreHop(float freMHz) {
        if (uartUtils == null) {
            return false;
        }
        // MHz become an integer count of thousandths by truncation. For example, 915.25f becomes
        // 915250, and anything finer than one thousandth is dropped.
        byte[] data = protocol.setJumpFrequencySendData((int) (freMHz * 1000));
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetJumpFrequencyData(cmdInfo.data);
    }

    @Override
    public boolean setANT(List<AntennaState> ants) {
        if (uartUtils == null) {
            return false;
        }
        // The mask has 16 bits, so more than 16 entries is rejected. An empty list is accepted and
        // sends a mask with no antenna set.
        if (ants == null || ants.size() > 16) {
            return false;
        }

        // Two-byte antenna mask: data[1] holds ANT1..ANT8 in bits 0..7, and data[0] holds
        // ANT9..ANT16. For example, enabled ANT1 and ANT10 give data[1]=0x01 and data[0]=0x02.
        byte[] data = new byte[2];
        // Disabled entries add nothing, and a repeated antenna sets the same bit again, so neither
        // list order nor repetition changes the mask.
        for (int i = 0; i < ants.size(); i++) {
            if(ants.get(i).isEnable()){
                if (ants.get(i).getAntennaName() == AntennaEnum.ANT1) {
                    data[1] |= (byte) 0x01;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT2) {
                    data[1] |= (byte) 0x02;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT3) {
                    data[1] |= (byte) 0x04;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT4) {
                    data[1] |= (byte) 0x08;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT5) {
                    data[1] |= (byte) 0x10;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT6) {
                    data[1] |= (byte) 0x20;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT7) {
                    data[1] |= (byte) 0x40;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT8) {
                    data[1] |= (byte) 0x80;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT9) {
                    data[0] |= (byte) 0x01;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT10) {
                    data[0] |= (byte) 0x02;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT11) {
                    data[0] |= (byte) 0x04;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT12) {
                    data[0] |= (byte) 0x08;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT13) {
                    data[0] |= (byte) 0x10;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT14) {
                    data[0] |= (byte) 0x20;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT15) {
                    data[0] |= (byte) 0x40;
                } else if (ants.get(i).getAntennaName() == AntennaEnum.ANT16) {
                    data[0] |= (byte) 0x80;
                }
            }
        }
        // The mask goes out with a fixed first argument of 1, and the reply is parsed for success.
        CmdInfo cmdInfo = sendCommand(protocol.setAntSendData((char) 1, data));
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetAntData(cmdInfo.data);
    }

    @Override
    public List<AntennaState> getANT() {
        if (uartUtils == null) {
            return null;
        }
        byte[] data = protocol.getAntSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return null;
        }
        byte[] res = protocol.parseGetAntData(cmdInfo.data);
        List<AntennaState> list = null;
        // A parse result shorter than two bytes yields null rather than a partial list.
        if (res != null && res.length >= 2) {
            list = new ArrayList<>();
            // Decodes the layout setANT writes: bits 0..7 of res[1] are ANT1..ANT8 and bits 0..7
            // of res[0] are ANT9..ANT16. When built, the list holds all 16 antennas, each with its
            // enabled flag.
            list.add(new AntennaState(AntennaEnum.ANT1, (res[1] & 0x01) != 0));
            list.add(new AntennaState(AntennaEnum.ANT2, (res[1] & 0x02) != 0));
            list.add(new AntennaState(AntennaEnum.ANT3, (res[1] & 0x04) != 0));
            list.add(new AntennaState(AntennaEnum.ANT4, (res[1] & 0x08) != 0));
            list.add(new AntennaState(AntennaEnum.ANT5, (res[1] & 0x10) != 0));
            list.add(new AntennaState(AntennaEnum.ANT6, (res[1] & 0x20) != 0));
            list.add(new AntennaState(AntennaEnum.ANT7, (res[1] & 0x40) != 0));
            list.add(new AntennaState(AntennaEnum.ANT8, (res[1] & 0x80) != 0));
            list.add(new AntennaState(AntennaEnum.ANT9, (res[0] & 0x01) != 0));
            list.add(new AntennaState(AntennaEnum.ANT10, (res[0] & 0x02) != 0));
            list.add(new AntennaState(AntennaEnum.ANT11, (res[0] & 0x04) != 0));
            list.add(new AntennaState(AntennaEnum.ANT12, (res[0] & 0x08) != 0));
            list.add(new AntennaState(AntennaEnum.ANT13, (res[0] & 0x10) != 0));
            list.add(new AntennaState(AntennaEnum.ANT14, (res[0] & 0x20) != 0));
            list.add(new AntennaState(AntennaEnum.ANT15, (res[0] & 0x40) != 0));
            list.add(new AntennaState(AntennaEnum.ANT16, (res[0] & 0x80) != 0));
        }
        return list;
    }

    @Override
    public int getCW() {
        if (uartUtils == null) {
            return -1;
        }
        byte[] data = protocol.getCWSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return -1;
        }
        return protocol.parseGetCWData(cmdInfo.data);
    }

    @Override
    public boolean setCW(int option) {
        if (uartUtils == null) {
            return false;
        }
        // option is narrowed to char before encoding, so values above 65535 wrap.
        byte[] data = protocol.setCWSendData((char) option);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetCWData(cmdInfo.data);
    }

    @Override
    public int[] getPwm() {
        return new int[0];
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        if (uartUtils == null) {
            return null;
        }
        byte[] data = protocol.getInventorySingleTagSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return null;
        }
        return protocol.parseInventorySingleTagData(cmdInfo.data);
    }

    @Override
    public boolean setFilter(int memBank, int startAddr, int strLen, String filterData) {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = protocol.setFilterSendData((char) memBank, startAddr, strLen, filterData);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetFilterData(cmdInfo.data);// 返回true 成功
    }

    @Override
    public boolean setFastID(boolean enabled) {
        if (uartUtils == null) {
            return false;
        }
        // true is encoded as 1 and false as 0.
        byte[] data = protocol.setFastIdSendData(enabled?1:0);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseFastIdData(cmdInfo.data);
    }

    @Override
    public boolean blockWriteData(String password, int memBank, int startAddr, int blockCount, String mask, int dataBank, int dataAddr, int dataLen, String data) {
        if (uartUtils == null) {
            return false;
        }
        byte[] sendData = protocol.blockWriteDataSendData(password, (char) memBank, startAddr, blockCount, mask,
                (char) dataBank, dataAddr, (char) dataLen, data);
        CmdInfo cmdInfo = sendCommand(sendData);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseBlockWriteData(cmdInfo.data);
    }

    @Override
    public boolean uhfJump2Boot() {
        if (uartUtils == null) {
            return false;
        }
        CmdInfo cmdInfo = sendCommand(protocol.uhfJump2BootSendData((char) 01));
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseUHFJump2BootData(cmdInfo.data);
    }

    @Override
    public boolean uhfUpdating(byte[] data) {
        if (uartUtils == null) {
            return false;
        }
        // Each firmware chunk is copied into a fresh 64-byte buffer. A shorter chunk is padded
        // with zero bytes (a 40-byte chunk leaves bytes 40..63 at zero), and a longer one is cut
        // to its first 64 bytes. A null chunk throws NullPointerException.
        byte[] sendData = new byte[64];
        if (data.length < 64) {
            for (int i = 0; i < data.length; i++) {
                sendData[i] = data[i];
            }
        } else {
            for (int i = 0; i < 64; i++) {
                sendData[i] = data[i];
            }
        }
        CmdInfo cmdInfo = sendCommand(protocol.uhfUpdatingSendData(sendData));
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseUHFUpdatingData(cmdInfo.data);
    }

    @Override
    public boolean uhfStartUpdate() {
        if (uartUtils == null) {
            return false;
        }
        CmdInfo cmdInfo = sendCommand(protocol.uhfStartUpdateSendData());
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseUHFStartUpdateData(cmdInfo.data);
    }

    @Override
    public boolean uhfStopUpdate() {
        if (uartUtils == null) {
            return false;
        }

        CmdInfo cmdInfo = sendCommand(protocol.UHFStopUpdateSendData());
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseUHFStopUpdateData(cmdInfo.data);
    }

    @Override
    public boolean setTagFocus(boolean enabled) {
        if (uartUtils == null) {
            return false;
        }
        // The flag is encoded as char 0 or 1 for the frame.
        char status = 0;
        if (enabled) {
            status = 01;
        }
        byte[] data = protocol.setTagfocusSendData(status);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetTagfocusData(cmdInfo.data);// 返回true 成功
    }

    @Override
    public char[] getGen2() {
        if (uartUtils == null) {
            return null;
        }
        byte[] data = protocol.getGen2SendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return null;
        }

        byte[] res = protocol.parseGetGen2Data(cmdInfo.data);
        if (res == null) {
            return null;
        }
        // Debug-only dump of the first 14 parsed values with their field names; nothing here
        // changes the result.
        if (DebugLog.isDebug()) {
            String logStr = "target data[0]=" + String.valueOf(res[0]) + ",action data[1]=" + String.valueOf(res[1]) + "," + "t data[2]=" + String.valueOf(res[2]) + ",q data[3]=" + String.valueOf(res[3]) + "," + "startQ data[4]="
                    + String.valueOf(res[4]) + ",minQ data[5]=" + String.valueOf(res[5]) + "," + "maxQ data[6]=" + String.valueOf(res[6]) + ",dr data[7]=" + String.valueOf(res[7]) + "," + "coding data[8]="
                    + String.valueOf(res[8]) + ", p data[9]=" + String.valueOf(res[9]) + "," + "Sel data[10]=" + String.valueOf(res[10]) + ",Session data[11]=" + String.valueOf(res[11]) + "," + "g data[12]="
                    + String.valueOf(res[12]) + ",linkFrequency data[13]=" + String.valueOf(res[13]);

            if (DebugLog.isDebug())
                Log.d(this.logTag, logStr);
        }
        // StringUtility.bytesTochars turns each byte of the whole parsed array into one char.
        return StringUtility.bytesTochars(res, res.length);
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {
        // The arguments are logged before the port check, so debug output appears even when the
        // call then fails.
        if (DebugLog.isDebug()) {
            String logStr = "target=" + String.valueOf(target) + ",action=" + String.valueOf(action) + "," + "t=" + String.valueOf(t) + ",q=" + String.valueOf(q) + "," + "startQ=" + String.valueOf(startQ) + ",minQ="
                    + String.valueOf(minQ) + "," + "maxQ=" + String.valueOf(maxQ) + ",dr=" + String.valueOf(dr) + "," + "coding=" + String.valueOf(coding) + ", p=" + String.valueOf(p) + "," + "Sel="
                    + String.valueOf(sel) + ",Session=" + String.valueOf(session) + "," + "g=" + String.valueOf(g) + ",linkFrequency=" + String.valueOf(linkFrequency);

            if (DebugLog.isDebug())
                Log.d(this.logTag, logStr);
        }
        if (uartUtils == null) {
            return false;
        }
        // Each int is narrowed to char, so negative values wrap; for example, -1 reaches
        // setGen2SendData as 65535.
        CmdInfo cmdInfo = sendCommand(protocol.setGen2SendData((char) target, (char) action,
                (char) t, (char) q, (char) startQ,
                (char) minQ, (char) maxQ, (char) dr, (char) coding, (char) p, (char) sel, (char) session, (char) g, (char) linkFrequency));
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetGen2Data(cmdInfo.data);
    }

    @Override
    public boolean setQTPara(boolean accessEpcMatch) {
        return false;
    }

    @Override
    public int[] getQTPara() {
        return new int[0];
    }

    @Override
    public boolean setEPCMode() {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = protocol.setEPCModeSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetEPCModeData(cmdInfo.data);
    }

    @Override
    public boolean setEPCAndTIDMode() {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = protocol.setEPCAndTIDModeSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetEPCAndTIDModeData(cmdInfo.data);
    }

    @Override
    public boolean setEPCAndTIDUserMode(int startAddr, int len) {
        if (uartUtils == null) {
            return false;
        }
        byte[] sendData = protocol.setEPCAndTIDUserModeSendData(startAddr, len);
        CmdInfo cmdInfo = sendCommand(sendData);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseSetEPCAndTIDUserModeData(cmdInfo.data);
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        return new byte[0];
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] startAddr, int[] len, int[] timeOutMs, int[] indexTemp) {
        return 0;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int startAddr, int len, int saveEPC, int saveTID, int timeOutMs) {
        return false;
    }

    @Override
    public boolean setPwm(int width, int period) {
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String password, int memBank, int dataAddr, int dataLen) {
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String password, int memBank, int startAddr, int blockCount, String mask, int dataBank, int dataAddr, int dataLen) {
        return false;
    }

    @Override
    public boolean uhfBlockPermalock(String password, int memBank, int startAddr, int blockCount, String mask, int optType, int initVal, int blockPtr, int blockNum, byte[] blockData) {
        return false;
    }

    @Override
    public List<AntennaPowerEntity> getAntennaPower() {
        return null;
    }

    @Override
    public boolean setAntennaPower(AntennaEnum ant, int power) {
        return false;
    }

    @Override
    public void setUpgradeProgress(IUpgradeProgress upgradeProgress) {

    }

    @Override
    public boolean disableBeep() {
        if (uartUtils == null) return false;
        byte[] data = protocol.getBeepSendData(false);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseBeepData(cmdInfo.data);
    }

    @Override
    public boolean enableBeep() {
        if (uartUtils == null) return false;
        byte[] data = protocol.getBeepSendData(true);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseBeepData(cmdInfo.data);
    }

    @Override
    public boolean isEnableBeep() {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = protocol.getReaderBeepStatusSendData();
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        // A status other than 1 and a failed exchange both give false, so false does not tell an
        // uninitialised reader from a disabled beep.
        return protocol.parseGetReaderBeepStatusData(cmdInfo.data) == 1;
    }

    @Override
    public boolean rebootAndroidDevice() {
        if (uartUtils == null) {
            return false;
        }
        CmdInfo cmdInfo = sendCommand(protocol.getRebootSendData());
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseRebootData(cmdInfo.data);
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum ant) {
        return 0;
    }

    @Override
    public boolean setAntennaWorkTime(AntennaEnum ant, int time) {
        return false;
    }

    @Override
    public boolean killTag(String epc, int memBank, int startAddr, int blockCount, String mask) {
        if (uartUtils == null) {
            return false;
        }
        byte[] data = protocol.getKillSendData(epc, memBank, startAddr, blockCount, mask);
        CmdInfo cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.parseKillData(cmdInfo.data);
    }


    /**
     * Background loop started by startInventoryTag(). It polls the queue for tag frames and waits
     * up to 100 ms when none is there. For each tag it blinks that antenna and calls
     * inventoryCallback, reading the outer reader's fields directly.
     */
    class InventoryThread extends Thread {
        /**
         * Set by stopThread from another thread. It is checked at the top of each pass and again
         * before a found tag is delivered.
         */
        boolean stopped = false;
        /**
         * Monitor for the idle wait, which lets stopThread wake the loop without waiting out the
         * 100 ms.
         */
        Object lock = new Object();

        public void stopThread() {
            DebugLog.info(logTag, "停止盘点线程!");
            stopped = true;
            synchronized (lock) {
                // notifyAll under the lock ends the idle wait early, so the loop sees stopped
                // promptly.
                lock.notifyAll();
            }
        }

        /**
         * Last blink time per antenna name, used to limit blinks to one per antenna every 300 ms.
         * Only this thread reads or writes it.
         */
        private HashMap<String, Long> lastBlinkTimes = new HashMap<>();
        public InventoryThread() {
            this.stopped = false;
        }

        /**
         * Maps antenna names "1" to "8" to one bit of data[1]. Any other name leaves both bytes
         * zero, and the frame is still sent. The send does not wait for a reply.
         */
        private void setAntBlink(String strAnt) {
            DebugLog.debug(logTag, "setAntBlink strAnt=" + strAnt);
            byte[] data = new byte[2];
            if ("1".equals(strAnt)) {
                data[1] |= (byte) 0x01;//1
            } else if ("2".equals(strAnt)) {
                data[1] |= (byte) 0x02;//2
            } else if ("3".equals(strAnt)) {
                data[1] |= (byte) 0x04;//3
            } else if ("4".equals(strAnt)) {
                data[1] |= (byte) 0x08;//4
            } else if ("5".equals(strAnt)) {
                data[1] |= (byte) 0x10;//5
            } else if ("6".equals(strAnt)) {
                data[1] |= (byte) 0x20;//6
            } else if ("7".equals(strAnt)) {
                data[1] |= (byte) 0x40;//7
            } else if ("8".equals(strAnt)) {
                data[1] |= (byte) 0x80;//8
            }

            byte[] sendData = protocol.getAntBlinkSendData(data);
            uartUtils.send(sendData);
        }

        @Override
        public void run() {
            DebugLog.info(logTag, "start InventoryThread! isRuning=" + working + " isFilterRepeat=");
            while (!this.stopped) {
                // readTagFromBuffer returns null when the queue holds no tag frame, which leads to
                // the timed wait below.
                UHFTAGInfo item = readTagFromBuffer();
                if (item == null) {
                    try {
                        synchronized (lock) {
                            // Waits at most 100 ms, so new tags are noticed within about that
                            // delay even without a notify.
                            lock.wait(100);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps running until stopped is
                        // set.
                        e.printStackTrace();
                    }
                } else {
                    // A tag read while stopThread was running is dropped rather than delivered.
                    if (!this.stopped) {
                        String antName = item.getAnt();
                        blinkAntennaIfDue(antName);
                        if (inventoryCallback != null) {
                            // The callback runs on this thread, so a slow callback delays reading
                            // the next tag.
                            inventoryCallback.callback(item);
                        }
                    } else {
                        break;
                    }
                }
            }
            DebugLog.info(logTag, "退出盘点线程 end InventoryThread! isRuning=" + working);
        }

        /**
         * Throttles blinking per antenna: the first tag on an antenna blinks at once, and later
         * ones only if more than 300 ms have passed since the last blink. For antenna "2" with
         * tags at 0, 100, 350 and 600 ms, blinks happen at 0 and 350; at 600 only 250 ms have
         * passed.
         */
        private void blinkAntennaIfDue(String antName) {
            if (antName == null || antName.isEmpty()) { return; }
            Long lastBlinkTime = lastBlinkTimes.get(antName);
            if (lastBlinkTime == null) {
                // 首次出现，记录时间并闪灯
                lastBlinkTimes.put(antName, System.currentTimeMillis());
                setAntBlink(antName);
            } else {
                // The comparison is strict, so a tag exactly 300 ms after the last blink does not
                // blink.
                if (System.currentTimeMillis() - lastBlinkTime > 300) { // 距上次闪灯超过300ms
                    lastBlinkTimes.put(antName, System.currentTimeMillis());
                    setAntBlink(antName);
                }
            }
        }


    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockList, int lockMode) {
        // A null list, an empty list or a negative mode returns null before the mode check; a mode
        // other than 16, 32, 48 or 64 then throws.
        if (lockList == null || lockList.size() == 0 || lockMode < 0) return null;
        if (lockMode != 16 &&
                lockMode != 32 &&
                lockMode != 48 &&
                lockMode != 64) {
            throw new IllegalArgumentException("lockMode error");
        }
        return protocol.generateLockCode(lockList, lockMode);
    }


    private boolean openUhf2() {
        // Sent with control word 0x37, so only a reply carrying that control word within
        // commandTimeout counts.
        CmdInfo cmdInfo = sendCommandWithControl(protocol.getOpenUhfSendData(), 0x37);
        if (cmdInfo == null) {
            DebugLog.info(logTag, "openUhf cmdInfo==null");
            return false;
        }
        return protocol.parseOpenUhfData(cmdInfo.data);
    }

    /**
     * 读取模块上缓存中的一个标签</br>
     * <p>
     * 使用此方法前需要先调用startInventoryTag()
     **/
    @Override
    public UHFTAGInfo readTagFromBuffer() {
        if (uartUtils == null) return null;
        // Looks for a frame with command 0x83 through the synchronized helper. A found frame is
        // parsed into a tag; otherwise the method returns null.
        CmdInfo cmdInfo = getCmdInfo(0x83);
        if (cmdInfo != null) {
            return protocol.parseContinuousInventoryTagData(cmdInfo.data);
        }
        return null;
    }

    private void startInventoryThread() {
        // Keeps an existing thread instead of starting a second one.
        if (inventoryThread == null) {
            DebugLog.info(logTag, "开启盘点线程");
            inventoryThread = new InventoryThread();
            inventoryThread.start();
        }
    }

    private void stopInventoryThread() {
        if (inventoryThread != null) {
            // Once the reference is cleared, the old thread may still finish its current pass; a
            // later start creates a separate thread.
            inventoryThread.stopThread();
            inventoryThread = null;
        }
    }

    /**
     * Sends the soft reset frame and waits for the reply with command 0xA2 and control 0x38. It
     * returns false when the send fails, no reply arrives within commandTimeout or the reply
     * parses as a failure. free calls it before closing the port.
     */
    private boolean resetUhfReader() {
        byte[] cmd0 = protocol.getSetSoftResetSendData();
        boolean send = uartUtils.send(cmd0);
        boolean result = false;
        if (send) {
            CmdInfo cmdInfo = getCmdInfoWithControl(0xA2, 0x38);
            if (cmdInfo != null) {
                result = protocol.parseSetSoftResetData(cmdInfo.data);
            }
        }
        return result;
    }


    /**
     * Synchronized on the reader, like the other waiting helpers, so the inventory thread's
     * polling and a reset wait take turns. Control -1 is passed to the queue lookup.
     */
    protected synchronized CmdInfo getCmdInfo(int cmd) {
        return uartUtils.getCmdInfoQueue().getCmdInfo(cmd, -1);
    }

    /**
     * Waits without sending anything, using the default commandTimeout.
     */
    protected synchronized CmdInfo getCmdInfoWithControl(int cmd, int control) {
        return waitForCmdInfo(cmd, control, commandTimeout);
    }

    /**
     * Polls the queue every 1 ms for a reply that matches both cmd and control until timeoutMs
     * runs out. It sends nothing itself, returns the first matching entry or null, and holds the
     * reader monitor for the whole wait.
     */
    protected synchronized CmdInfo waitForCmdInfo(int cmd, int control, int timeoutMs) {
        // The deadline is fixed before the readiness check, on the monotonic elapsedRealtime
        // clock, so changes to wall-clock time do not stretch or shorten the wait.
        long timeoutTimestamp = SystemClock.elapsedRealtime() + timeoutMs;
        if (!uartUtils.isReady()) return null;
        while (true) {
            // The check comes before each lookup, so a zero or negative timeoutMs returns null
            // without looking at the queue.
            if (SystemClock.elapsedRealtime() - timeoutTimestamp >= 0) {
                return null;
            }
            List<CmdInfo> cmdInfos = uartUtils.getCmdInfoQueue().getCmdInfoList(cmd, control);
            // Only the first of possibly several matching replies is returned.
            if (cmdInfos != null) return cmdInfos.get(0);
            SystemClock.sleep(1);
        }
    }


    /**
     * Standard request-and-reply path used by most command methods: control -1 and the default
     * 2000 ms deadline.
     */
    protected CmdInfo sendCommand(byte[] sendData) {
        return sendCommandAndWait(sendData, -1, commandTimeout);
    }

    /**
     * For replies that must also match a control word, such as the buzzer commands (0x0D) and the
     * open command (0x37).
     */
    protected CmdInfo sendCommandWithControl(byte[] sendData, int control) {
        return sendCommandAndWait(sendData, control, commandTimeout);
    }

    /**
     * Sends a frame and polls for its reply. It is not synchronized, so unlike waitForCmdInfo it
     * does not hold the reader monitor while waiting.
     */
    protected CmdInfo sendCommandAndWait(byte[] sendData, int control, int timeoutMs) {
        long timeoutTimestamp = SystemClock.elapsedRealtime() + timeoutMs;
        // Returns null before sending when the port is not ready, and also when the send fails or
        // the deadline passes.
        if (!uartUtils.isReady()) return null;

        if (uartUtils.send(sendData)) {
            // 应答的命令字为发送命令字加1
            int cmdRcv = (sendData[4] & 0xFF) + 1;
            // The expected command is byte 4 of the sent frame, read unsigned, plus one. A byte of
            // 0x10 waits for 0x11, and 0xFE (-2 as a signed byte) becomes 254 and waits for 255.
            // The loop polls every 1 ms until a match is found or time runs out.
            while (true) {
                if (SystemClock.elapsedRealtime() - timeoutTimestamp >= 0) {
                    return null;
                }
                List<CmdInfo> cmdInfos = uartUtils.getCmdInfoQueue().getCmdInfoList(cmdRcv, control);
                if (cmdInfos != null) {
                    return cmdInfos.get(0);
                }
                SystemClock.sleep(1);
            }
        }
        return null;
    }

    /**
     * Sends the frame and does a single queue lookup for the reply, with no polling loop or
     * deadline of its own here.
     */
    protected CmdInfo getCmdInfoByFrame(byte[] sendData, int control) {
        if (uartUtils.send(sendData)) {
            int cmdRcv = (sendData[4] & 0xFF) + 1;
            CmdInfo cmdInfo = uartUtils.getCmdInfoQueue().getCmdInfo(cmdRcv, control);
            DebugLog.info(logTag, "cmdInfo" + cmdInfo + "  controlWord=" + control);
            return cmdInfo;
        }
        return null;
    }

    /**
     * Works like sendCommandAndWait but returns the whole list of matching replies rather than
     * only the first.
     */
    protected List<CmdInfo> pollCmdInfoList(byte[] sendData, int control, int timeoutMs) {
        long timeoutTimestamp = SystemClock.elapsedRealtime() + timeoutMs;
        if (!uartUtils.isReady()) return null;

        if (uartUtils.send(sendData)) {
            int cmdRcv = (sendData[4] & 0xFF) + 1;
            while (true) {
                if (SystemClock.elapsedRealtime() - timeoutTimestamp >= 0) {
                    return null;
                }
                List<CmdInfo> cmdInfos = uartUtils.getCmdInfoQueue().getCmdInfoList(cmdRcv, control);
                if (cmdInfos != null) return cmdInfos;
                SystemClock.sleep(1);
            }
        }
        return null;
    }

    /**
     * The callback is told before the field is updated, so the field still holds the previous
     * status while the callback runs. An empty string is passed as the second argument.
     */
    protected void setConnectionStatus(ConnectionStatus connectionStatus) {
        if (connectionStatusCallback != null) {
            connectionStatusCallback.getStatus(connectionStatus, "");
        }
        this.connectionStatus = connectionStatus;
    }

    @Override
    public boolean openWifi() {
        return false;
    }

    @Override
    public boolean closeWifi() {
        return false;
    }

    @Override
    public void readyUpgradeTcpService() {

    }

    @Override
    public boolean setUpgradeTcpServiceData(byte[] upgradeData) {
        return false;
    }

    @Override
    public boolean startUpgradeTcpService() {
        return false;
    }

    @Override
    public String getWifiIpConfig() {
        return null;
    }

    @Override
    public boolean setWifiConfigInfo(WifiConfigInfo wifiConfigInfo) {
        return false;
    }

    @Override
    public String getTcpServiceVersion() {
        return null;
    }

    @Override
    public String getWifiInfo() {
        return null;
    }

    @Override
    public boolean setTcpServicePort(int port) {
        return false;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return null;
    }

    @Override
    public boolean setEthernetIpDynamicAssign() {
        return false;
    }

    @Override
    public String getEthernetIpConfig() {
        return null;
    }

    @Override
    public boolean setEthernetConfigInfo(UhfIpConfig uhfIpConfig) {
        return false;
    }

    @Override
    public String getAndroidDeviceHardwareVersion() {
        return null;
    }

    @Override
    public void setUHFGPIOStateCallback(IUHFGPIOStateCallback callback) {

    }

    // RLM 读写器 (IRFIDWithUHFRLM); 带 EPC 的形式按 EPC 区第 32 位起的 EPC 过滤

    @Override
    public String inventorySingleTagUii() {
        // Returns only the EPC from a single inventory, or null when no tag was read or the reader
        // is not open.
        UHFTAGInfo info = inventorySingleTag();
        return info == null ? null : info.getEPC();
    }

    /**
     * 开始盘点, 标签留在缓存中由 readTagFromBuffer 取出 (不启动回调线程); 串口模块不使用这三个参数
     */
    @Override
    public boolean startInventoryTag(int antenna, int scanTime, int rssi) {
        // Fails while any inventory is running, including one started by the callback-driven form.
        if (uartUtils == null || working) {
            return false;
        }
        if (!uartUtils.send(protocol.getStartInventoryTagSendData())) {
            return false;
        }
        // No thread is started, so tags stay in the queue until the caller polls
        // readTagFromBuffer; stopInventory ends this mode as well.
        working = true;
        return true;
    }

    @Override
    public String readData(String pwd, int bank, int address, int length, String epc) {
        // The filter length is in bits, four per hex character, so a 24-character EPC gives 96. A
        // null epc throws NullPointerException.
        return readData(pwd, 1, 32, epc.length() * 4, epc, bank, address, length);
    }

    @Override
    public boolean writeData(String pwd, int bank, int address, int length, String data, String epc) {
        // Builds the same EPC filter as the readData form above.
        return writeData(pwd, 1, 32, epc.length() * 4, epc, bank, address, length, data);
    }

    @Override
    public boolean killTag(String epc, String pwd) {
        // The password is passed as the first argument of the five-argument killTag, followed by
        // the EPC filter arguments.
        return killTag(pwd, 1, 32, epc.length() * 4, epc);
    }

    @Override
    public boolean lockMem(String epc, String pwd, String lock) {
        return lockMem(pwd, 1, 32, epc.length() * 4, epc, lock);
    }


}
