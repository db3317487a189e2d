/*
 * General UHF reader contract: connection and status, single and continuous inventory, location,
 * tag memory read, write, erase and block write, locking, kill, reader settings and firmware
 * update. Extended overloads of readData, writeData, eraseData and blockWriteData add strPassword,
 * isCheckErrorBits, wArea and wAddress after the EPC, bank, address and count.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import java.util.ArrayList;
import java.util.List;

/**
 * UHF 读写器的通用操作
 */
public interface IUHF {
    String readData(String strEPC, int memBank, int startAddr, int wordCount);

    boolean writeData(String strEPC, int memBank, int startAddr, int wordCount, String strData);

    /**
     * Unlike the other basic memory operations, it takes a password and lock code rather than an
     * EPC.
     */
    boolean lockMem(String accessPassword, String lockCode);

    boolean eraseData(String strEPC, int memBank, int startAddr, int wordCount);

    String readData(String strEPC, int memBank, int startAddr, int wordCount, String strPassword, int isCheckErrorBits, int wArea, int wAddress);

    boolean writeData(String strEPC, int memBank, int startAddr, int wordCount, String strPassword, int isCheckErrorBits, int wArea, int wAddress, String strData);

    /**
     * Extended lock takes the EPC, bank range and password plus a type string instead of a lock
     * code.
     */
    boolean lockMem(String strEPC, int memBank, int startAddr, int wordCount, String strPassword, String type);

    boolean writeDataToEpc(String strEPC, int memBank, int startAddr, int wordCount, String dataPsw, String strData);

    /**
     * Two-argument writeDataToEpc takes only the access password and the EPC data.
     */
    boolean writeDataToEpc(String accessPassword, String epcData);

    boolean startLocation(Context mContext, String strEpc, int scanTime, int timeOut, IUHFLocationCallback locationCallback);

    boolean stopLocation();

    boolean eraseData(String strEPC, int memBank, int startAddr, int wordCount, String strPassword, int isCheckErrorBits, int wArea, int wAddress);

    boolean isWorking();

    boolean startInventoryTag();

    boolean stopInventory();

    void setInventoryCallback(IUHFInventoryCallback callback);

    boolean killTag(String killPassword);

    boolean init(Context context);

    boolean free();

    /**
     * Typed on Object, so listeners see the device only as Object.
     */
    void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback);

    String getVersion();

    int getTemperature();

    int getPower();

    boolean setPower(int power);

    int getRFLink();

    boolean setRFLink(int rfLink);

    int getProtocol();

    boolean setProtocol(int protocol);

    int getFrequencyMode();

    boolean setFrequencyMode(int areaCode);

    /**
     * The only float parameter in this interface.
     */
    boolean setFreHop(float freq);

    boolean setANT(List<AntennaState> list);

    List<AntennaState> getANT();

    int getCW();

    boolean setCW(int isOn);

    int[] getPwm();

    UHFTAGInfo inventorySingleTag();

    boolean setFilter(int memBank, int startAddr, int length, String data);

    boolean setFastID(boolean isOn);

    boolean blockWriteData(String strEPC, int memBank, int startAddr, int wordCount, String strPassword, int isCheckErrorBits, int wArea, int wAddress, String strData);

    boolean uhfJump2Boot();

    boolean uhfUpdating(byte[] data);

    boolean uhfStartUpdate();

    boolean uhfStopUpdate();

    boolean setTagFocus(boolean isOn);

    char[] getGen2();

    /**
     * Takes 14 ints, while getGen2 returns a char[].
     */
    boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency);

    boolean setQTPara(boolean isOn);

    int[] getQTPara();

    boolean setEPCMode();

    boolean setEPCAndTIDMode();

    boolean setEPCAndTIDUserMode(int startAddr, int len);

    byte[] getEPCAndTIDUserMode();

    /**
     * Takes four arrays named like setEPCAndTIDUserModeEx's first four ints; the setter adds a
     * memBank.
     */
    int getEPCAndTIDUserModeEx(int[] startAddr_T, int[] len_T, int[] startAddr_U, int[] len_U);

    boolean setEPCAndTIDUserModeEx(int startAddr_T, int len_T, int startAddr_U, int len_U, int memBank);

    /**
     * Named duty and isOn here, unlike the network and USB interfaces' setPwm parameters.
     */
    boolean setPwm(int duty, int isOn);

    boolean uhfGBTagLock(String accessPwd, int memIndex, int lockType, int dataIndex);

    /**
     * Masked overloads of uhfGBTagLock, uhfBlockPermalock and killTag share mode,
     * enableArrayIndex, maskBankAddr and maskData after the password.
     */
    boolean uhfGBTagLock(String accessPwd, int mode, int enableArrayIndex, int maskBankAddr, String maskData, int memIndex, int lockType, int dataIndex);

    /**
     * Ends with a length and a byte array of lock data.
     */
    boolean uhfBlockPermalock(String accessPwd, int mode, int enableArrayIndex, int maskBankAddr, String maskData, int memIndex, int lockType, int dataIndex, int dataLength, byte[] bytesLockData);

    boolean disableBeep();

    boolean enableBeep();

    boolean isEnableBeep();

    int getAntennaWorkTime(AntennaEnum antenna);

    boolean setAntennaWorkTime(AntennaEnum antenna, int time);

    boolean killTag(String killPassword, int mode, int enableArrayIndex, int maskBankAddr, String maskData);

    /**
     * Second parameter is named maskAddress here but lockMode in the network and USB interfaces.
     */
    String generateLockCode(ArrayList<Integer> arrayList, int maskAddress);

    UHFTAGInfo readTagFromBuffer();

    ConnectionStatus getConnectStatus();
}
