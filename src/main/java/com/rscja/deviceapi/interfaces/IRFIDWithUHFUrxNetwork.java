/*
 * Contract for a URx reader reached over the network, grouping connection (init from a Context or
 * from host and port, setIPAndPort, free, status callback), inventory (single tag, continuous with
 * callback or buffer, location), tag memory access, locking and kill, reader settings (power,
 * antennas, frequency, Gen2, beep, work mode, IP addresses) and firmware update calls. Many
 * operations return a boolean success flag, and getErrCode is the only accessor for an error code.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import java.util.ArrayList;
import java.util.List;

/**
 * URx 网络读写器
 */
public interface IRFIDWithUHFUrxNetwork {
    /**
     * Filtered form: filterBank, filterPtr, filterLen and filterData come before bank, ptr and
     * cnt; eraseData, killTag, lockMem, readData, writeData and uhfGBTagLock have filtered
     * overloads with the same four parameters.
     */
    boolean blockWriteData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt, String writeData);

    boolean disableBeep();

    boolean enableBeep();

    boolean eraseData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt);

    boolean free();

    /**
     * Returns a String, the type lockMem takes as lockCode.
     */
    String generateLockCode(ArrayList<Integer> lockData, int lockMode);

    List<AntennaState> getANT();

    int getAntennaWorkTime(AntennaEnum ant);

    int getCW();

    ConnectionStatus getConnectStatus();

    UhfIpConfig getDestIP();

    byte[] getEPCAndTIDUserMode();

    int getFrequencyMode();

    /**
     * Read back as char[], while setGen2 takes 14 separate ints.
     */
    char[] getGen2();

    byte[] getInputStatus();

    int getPower();

    int getProtocol();

    int[] getPwm();

    int[] getQTPara();

    int getRFLink();

    int getTemperature();

    int[] getTriggerWorkModePara();

    UhfIpConfig getUhfReaderIP();

    String getVersion();

    int getWorkMode();

    boolean init(Context context);

    UHFTAGInfo inventorySingleTag();

    boolean isEnableBeep();

    boolean isWorking();

    boolean killTag(String killPassword);

    boolean lockMem(String accessPassword, String lockCode);

    String readData(String accessPassword, int memoryBank, int wordAddress, int length);

    UHFTAGInfo readTagFromBuffer();

    boolean setANT(List<AntennaState> ants);

    boolean setAntennaWorkTime(AntennaEnum ant, int time);

    boolean setCW(int status);

    /**
     * The callback is typed on Object, so implementations receive the device only as Object.
     */
    void setConnectionStatusCallback(ConnectionStatusCallback<Object> cb);

    boolean setDestIP(UhfIpConfig destIp);

    boolean setEPCAndTIDMode();

    boolean setEPCAndTIDUserMode(int startAddr, int length);

    boolean setEPCMode();

    boolean setFastID(boolean isOn);

    boolean setFilter(int area, int startAddr, int len, String fdata);

    /**
     * Takes a float, the only float parameter in this interface.
     */
    boolean setFreHop(float freTimerInSecond);

    boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency);

    /**
     * Takes the same host and port pair as init(String, int).
     */
    void setIPAndPort(String host, int port);

    boolean setPower(int power);

    boolean setProtocol(int protocol);

    boolean setPwm(int percent, int start);

    boolean setQTPara(boolean isEnable);

    boolean setRFLink(int profile);

    /**
     * Takes a single byte, the only plain byte parameter in this interface.
     */
    boolean setRelayStatus(byte workMode);

    boolean setTagFocus(boolean status);

    boolean setTriggerWorkModePara(int mode, int time, int triggerGap, int invalidTime);

    boolean setUhfReaderIP(UhfIpConfig ipConfig);

    boolean setWorkMode(int workMode);

    boolean softwareReset();

    boolean startInventoryTag();

    boolean stopInventory();

    boolean uhfBlockPermalock(String password, int y, int start, int range, String maskAddress, int maskLen, int lockFlag, int changeFlag, int updateFlag, byte[] block);

    boolean uhfGBTagLock(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int lockType, int permission);

    boolean uhfJump2Boot();

    boolean uhfStartUpdate();

    boolean uhfStopUpdate();

    boolean writeData(String password, int bank, int ptr, int cnt, String data);

    /**
     * Overload taking host and port, as the example calls it; the Context overload takes neither.
     */
    boolean init(String host, int port);

    boolean killTag(String killPassword, int filterBank, int filterPtr, int filterLen, String filterData);

    boolean uhfUpdating(byte[] data);

    boolean eraseData(String pwd, int bank, int ptr, int cnt);

    boolean lockMem(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode);

    String readData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt);

    boolean uhfGBTagLock(String accessPassword, int bank, int lockType, int permission);

    boolean writeData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt, String data);

    boolean setFrequencyMode(int freMode);

    /**
     * IUHF names these four arrays startAddr_T, len_T, startAddr_U and len_U;
     * setEPCAndTIDUserModeEx takes four such ints plus one more.
     */
    int getEPCAndTIDUserModeEx(int[] arg0, int[] arg1, int[] arg2, int[] arg3);

    /**
     * Boolean results carry no reason, and this is the interface's only error-code accessor.
     */
    int getErrCode();

    boolean setEPCAndTIDUserModeEx(int arg0, int arg1, int arg2, int arg3, int arg4);

    void setInventoryCallback(IUHFInventoryCallback callback);

    boolean startLocation(Context context, String arg1, int arg2, int arg3, IUHFLocationCallback callback);

    boolean stopLocation();

    /**
     * Two overloads: one with password and EPC only, one adding a password length, EPC bank length
     * and word pointer before data and epc.
     */
    boolean writeDataToEpc(String accessPassword, int passwordLength, int epcbanklength, int wordPtr, String data, String epc);

    boolean writeDataToEpc(String accessPassword, String epc);
}
