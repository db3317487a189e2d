/*
 * Declares the operation set of a Bluetooth UHF reader. It covers connection and status callbacks,
 * inventory (single, continuous, buffered and flash-stored tags) and tag memory read, write,
 * erase, lock and kill, including GB lock variants. It also covers location through an
 * IUHFLocationCallback, radio settings such as power, frequency, Gen2 and RF link, and update and
 * boot-jump calls.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙 UHF 读写器
 */
public interface IUhfBle {
    boolean uhfGBTagLock(String accessPassword, int memBank, int lockArea, int lockType);

    /**
     * Same lock as above with filterBank, filterPtr, filterLen and filterData inserted after the
     * password; every filtered overload in this interface puts those four arguments in that same
     * position.
     */
    boolean uhfGBTagLock(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int memBank, int lockArea, int lockType);

    String generateLockCode(ArrayList<Integer> params, int mode);

    boolean writeData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen, String data);

    /**
     * Filtered counterpart of writeDataToEpc(password, epc) further down; both take the new EPC as
     * a String.
     */
    boolean writeDataToEpc(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String newEpc);

    boolean uhfStartUpdate();

    boolean uhfUpdating(byte[] buf);

    boolean uhfStopUpdate();

    boolean uhfJump2Boot();

    boolean uhfJump2BootSTM32();

    boolean startInventoryTag();

    boolean stopInventory();

    boolean blockWriteData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen, String data);

    boolean killTag(String password, int filterBank, int filterPtr, int filterLen, String filterData);

    boolean eraseData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen);

    boolean eraseData(String accessPassword, int bank, int startAddr, int dataLen);

    boolean lockMem(String password, String mask);

    boolean lockMem(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode);

    String getVersion();

    boolean setCW(int mode);

    boolean setFastID(boolean enable);

    boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency);

    boolean setQTPara(boolean perpetual);

    int[] getQTPara();

    /**
     * Takes int[] arguments for the same four values that setEPCAndTIDUserModeEx takes as plain
     * ints, and returns an int; the setter also takes userTid.
     */
    int getEPCAndTIDUserModeEx(int[] epcLen, int[] epcStartAdd, int[] tidLen, int[] tidStartAdd);

    boolean setEPCAndTIDUserModeEx(int epcLen, int epcAddr, int tidLen, int tidAddr, int userTid);

    boolean setPwm(int waveRate, int pulseWidth);

    int[] getPwm();

    boolean setRFLink(int mode);

    int getRFLink();

    /**
     * The hop frequency is a float here, unlike the int mode of setFrequencyMode.
     */
    boolean setFreHop(float freq);

    boolean setFrequencyMode(int mode);

    int getFrequencyMode();

    boolean setPower(int power);

    int getPower();

    /**
     * getGen2 returns a char[], while setGen2 takes fourteen separate ints.
     */
    char[] getGen2();

    boolean setEPCMode();

    boolean setEPCAndTIDMode();

    boolean setEPCAndTIDUserMode(int startAddr, int dataLen);

    byte[] getEPCAndTIDUserMode();

    boolean setFilter(int bank, int ptr, int len, String data);

    void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback);

    int getCW();

    void setInventoryCallback(IUHFInventoryCallback inventoryCallback);

    int getProtocol();

    boolean setProtocol(int protocol);

    void connect(String address, ConnectionStatusCallback<Object> callback);

    int getTemperature();

    boolean writeDataToEpc(String password, String epc);

    boolean setTagFocus(boolean enable);

    String readData(String accessPassword, int bank, int startAddr, int dataLen);

    String readData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen);

    boolean writeData(String accessPassword, int bank, int startAddr, int dataLen, String data);

    boolean killTag(String password);

    boolean startLocation(Context context, String locEpc, int epcLen, int maskAdr, IUHFLocationCallback callback);

    boolean stopLocation();

    /**
     * Three buffer readers: one tag, a list, and a list variant named for EPC, TID and user data.
     */
    UHFTAGInfo readTagFromBuffer();

    List<UHFTAGInfo> readTagFromBufferList();

    List<UHFTAGInfo> readTagFromBufferList_EpcTidUser();

    boolean setReaderAwaitSleepTime(int time);

    int getReaderAwaitSleepTime();

    /**
     * Flash-stored tags have their own calls apart from the buffer: delete all, two counts and a
     * list read.
     */
    boolean deleteAllTagToFlash();

    int getAllTagTotalFromFlash();

    int getNewTagTotalFromFlash();

    List<UHFTAGInfo> getTagDataFromFlash();

    boolean init(Context context);

    boolean uhfBlockPermalock(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int readLock, int bank, int blockPtr, int blockRange, byte[] mask);

    boolean isWorking();

    UHFTAGInfo inventorySingleTag();
}
