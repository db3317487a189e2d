/*
 * Contract for a URx reader attached through USB-to-serial, with groups of operations like the
 * network interface: connection (init from a UsbDevice and Context or from a Context alone, free,
 * status callback), inventory, tag memory access with optional mask parameters, locking and kill,
 * reader settings and firmware update calls. Parameter names and order differ from the network
 * interface in several overloads, so signatures must be checked one by one.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import java.util.ArrayList;
import java.util.List;

/**
 * URx USB 转串口读写器
 */
public interface IRFIDWithUHFUrxUsbToUart {
    int[] getQTPara();

    boolean setQTPara(boolean perpetual);

    int[] getPwm();

    /**
     * Takes waveRate and pulseWidth, where the network interface's setPwm takes percent and start.
     */
    boolean setPwm(int waveRate, int pulseWidth);

    /**
     * Masked form: accessPwd then maskMem, maskStartAddr, maskBitLen and maskData lead the
     * argument list; eraseData, killTag, lockMem, writeData, uhfGBTagLock and uhfBlockPermalock
     * have overloads with the same lead.
     */
    boolean blockWriteData(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, int enumBank, int startAddr, int blockCount, String data);

    boolean disableBeep();

    boolean enableBeep();

    boolean eraseData(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, int enumBank, int startAddr, int wordCount);

    boolean free();

    String generateLockCode(ArrayList<Integer> lockAreas, int lockMode);

    List<AntennaState> getANT();

    int getAntennaWorkTime(AntennaEnum antNo);

    int getCW();

    ConnectionStatus getConnectStatus();

    UhfIpConfig getDestIP();

    /**
     * Four int arrays, as in IUHF's version, whose names there are startAddr_T, len_T, startAddr_U
     * and len_U.
     */
    int getEPCAndTIDUserModeEx(int[] arrayOfInt1, int[] arrayOfInt2, int[] arrayOfInt3, int[] arrayOfInt4);

    byte[] getEPCAndTIDUserMode();

    /**
     * Only error-code accessor here; boolean results carry no reason.
     */
    int getErrCode();

    int getFrequencyMode();

    char[] getGen2();

    byte[] getInputStatus();

    int getPower();

    int getProtocol();

    int getRFLink();

    int getTemperature();

    int[] getTriggerWorkModePara();

    UhfIpConfig getUhfReaderIP();

    String getVersion();

    int getWorkMode();

    /**
     * Overload taking the UsbDevice to use; the Context-only init takes none.
     */
    boolean init(UsbDevice device, Context context);

    UHFTAGInfo inventorySingleTag();

    boolean isEnableBeep();

    boolean isWorking();

    boolean killTag(String accessPwd);

    boolean lockMem(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, String lockString);

    /**
     * First argument is named epc here, whereas the network interface's four-argument readData
     * names it accessPassword.
     */
    String readData(String epc, int bank, int startAddr, int wordCount);

    UHFTAGInfo readTagFromBuffer();

    boolean setANT(List<AntennaState> ant);

    boolean setAntennaWorkTime(AntennaEnum antNo, int time);

    /**
     * Takes an int named time, while the network interface names the same parameter status.
     */
    boolean setCW(int time);

    /**
     * Callback typed on Object, so the device arrives only as Object.
     */
    void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback);

    boolean setDestIP(UhfIpConfig config);

    boolean setEPCAndTIDMode();

    boolean setEPCAndTIDUserModeEx(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5);

    boolean setEPCAndTIDUserMode(int wordPtr, int len);

    boolean setEPCMode();

    boolean setFastID(boolean isOpen);

    boolean setFilter(int bank, int startAddr, int bitLen, String data);

    boolean setFreHop(float hop);

    boolean setFrequencyMode(int frequencyMode);

    boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency);

    boolean setPower(int power);

    boolean setProtocol(int protocol);

    boolean setRFLink(int rfLink);

    boolean setRelayStatus(byte status);

    boolean setTagFocus(boolean tagFocus);

    boolean setTriggerWorkModePara(int triggerMode, int cycleTime, int intervalsTime, int defaultIntervalsTime);

    boolean setUhfReaderIP(UhfIpConfig ipConfig);

    boolean setWorkMode(int mode);

    boolean softwareReset();

    boolean startInventoryTag();

    boolean stopInventory();

    boolean uhfGBTagLock(String accessPwd, int bank, int lockType, int accessPermission);

    boolean uhfJump2Boot();

    boolean uhfStartUpdate();

    boolean uhfStopUpdate();

    boolean writeData(String epc, int bank, int startAddr, int wordCount, String data);

    /**
     * Six-argument form takes accessPwd, enumBank, startAddr, wordCount, pwd and data; the network
     * interface's six-argument form ends with data and epc instead.
     */
    boolean writeDataToEpc(String accessPwd, int enumBank, int startAddr, int wordCount, String pwd, String data);

    boolean killTag(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData);

    boolean uhfGBTagLock(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, int bank, int lockType, int accessPermission);

    boolean uhfUpdating(byte[] data);

    boolean eraseData(String epc, int bank, int startAddr, int wordCount);

    /**
     * Two-argument lockMem whose first argument is named epc, not a password as in the network
     * interface.
     */
    boolean lockMem(String epc, String lockString);

    String readData(String accessPwd, int enumBank, int startAddr, int wordCount, String pwd, int maskMem, int maskStartAddr, int maskBitLen);

    boolean writeData(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, int enumBank, int startAddr, int wordCount, String data);

    boolean writeDataToEpc(String accessPwd, String data);

    boolean init(Context context);

    void setInventoryCallback(IUHFInventoryCallback callback);

    boolean startLocation(Context context, String uiiName, int ant, int readTime, IUHFLocationCallback callback);

    boolean stopLocation();

    boolean uhfBlockPermalock(String accessPwd, int maskMem, int maskStartAddr, int maskBitLen, String maskData, int readLock, int bank, int blockPtr, int blockRange, byte[] mask);
}
