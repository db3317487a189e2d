/*
 * Provides one shared UHF RFID reader over a Bluetooth link by forwarding the IUhfBle calls to a
 * reader built by UhfBleFactory. getInstance creates the object once. Its constructor builds the
 * reader, keeps it in a static field and hands it to the BluetoothReader superclass through
 * setReader. Every override except connect(String) calls that reader directly and returns its
 * result unchanged, while connect(String) goes through the superclass instead. Only the
 * inventory-stop, buffer-read and location methods lock on the singleton; the rest run without a
 * lock.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.team.qcom.deviceapi.UhfBleFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so callers can reach the reader only through getInstance.
 */
public class RFIDWithUHFBLE extends BluetoothReader  implements IUhfBle {
    /**
     * Set by getInstance on the first call and never cleared in this class, so every later call
     * gets the same object.
     */
    private static RFIDWithUHFBLE instance;
    /**
     * Static, but assigned only in the constructor, which runs only while instance is null; every
     * forwarding method reads this field.
     */
    private static IUhfBle bleReader;
    private RFIDWithUHFBLE() {
        // The reader is built before setReader, so the superclass gets the same object that the
        // methods below forward to.
        bleReader = UhfBleFactory.create();
        setReader(bleReader);
    }

    /**
     * The static synchronized method and the inner block both lock the RFIDWithUHFBLE class
     * object, so only one thread at a time can test and assign instance. The first caller pays for
     * building the reader.
     */
    public static synchronized RFIDWithUHFBLE getInstance() {
        if (instance==null) {
            synchronized (RFIDWithUHFBLE.class) {
                if (instance==null) {
                    instance = new RFIDWithUHFBLE();
                }
            }
        }
        return instance;
    }
    
    /**
     * This overload takes no filter arguments, and its values pass through unchanged; the result
     * is whatever the reader reports.
     */
    @Override
    public boolean uhfGBTagLock(String accessPassword, int memBank, int lockArea, int lockType) {
        return bleReader.uhfGBTagLock(accessPassword, memBank, lockArea, lockType);
    }

    /**
     * This is the filtered form: the filter bank, pointer, length and data come before the same
     * memory bank, lock area and lock type used by the overload above.
     */
    @Override
    public boolean uhfGBTagLock(String accessPassword, int filterBank, int filterPtr, int filterLen,
        String filterData, int memBank, int lockArea, int lockType) {
        return bleReader.uhfGBTagLock(accessPassword, filterBank, filterPtr, filterLen, filterData, memBank, lockArea, lockType);
    }

    /**
     * The lock code string comes straight from the reader; params and mode are not checked here.
     */
    @Override
    public String generateLockCode(ArrayList<Integer> params, int mode) {
        return bleReader.generateLockCode(params, mode);
    }

    /**
     * Takes the filter arguments first, then the target bank, start address, length and data, in
     * the same order the reader receives them.
     */
    @Override
    public boolean writeData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen, String data) {
        return bleReader.writeData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, startAddr, dataLen, data);
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String newEpc) {
        return bleReader.writeDataToEpc(accessPassword, filterBank, filterPtr, filterLen, filterData, newEpc);
    }

    /**
     * No state is kept here across uhfStartUpdate, uhfUpdating and uhfStopUpdate; each call
     * forwards on its own, so this class does not check their order.
     */
    @Override
    public boolean uhfStartUpdate() {
        return bleReader.uhfStartUpdate();
    }

    /**
     * Each buffer is passed to the reader as given; neither its size nor its content is checked
     * here.
     */
    @Override
    public boolean uhfUpdating(byte[] buf) {
        return bleReader.uhfUpdating(buf);
    }

    @Override
    public boolean uhfStopUpdate() {
        return bleReader.uhfStopUpdate();
    }

    @Override
    public boolean uhfJump2Boot() {
        return bleReader.uhfJump2Boot();
    }

    @Override
    public boolean uhfJump2BootSTM32() {
        return bleReader.uhfJump2BootSTM32();
    }

    /**
     * Unlike stopInventory, this takes no lock on the singleton, so it can run at the same time as
     * a synchronized buffer read.
     */
    @Override
    public boolean startInventoryTag() {
        return bleReader.startInventoryTag();
    }

    /**
     * Synchronized on the singleton, so it waits for any readTagFromBuffer, readTagFromBufferList
     * or location call already running on this object to return.
     */
    @Override
    public synchronized boolean stopInventory() {
        return bleReader.stopInventory();
    }

    @Override
    public boolean blockWriteData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen, String data) {
        return bleReader.blockWriteData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, startAddr, dataLen, data);
    }

    @Override
    public boolean killTag(String password, int filterBank, int filterPtr, int filterLen, String filterData) {
        return bleReader.killTag(password, filterBank, filterPtr, filterLen, filterData);
    }

    @Override
    public boolean eraseData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen) {
        return bleReader.eraseData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, startAddr, dataLen);
    }

    /**
     * This is the unfiltered overload: only the password, bank, start address and length reach the
     * reader.
     */
    @Override
    public boolean eraseData(String accessPassword, int bank, int startAddr, int dataLen) {
        return bleReader.eraseData(accessPassword, bank, startAddr, dataLen);
    }

    /**
     * This two-argument form takes a mask string with no filter; the six-argument overload below
     * adds the filter fields and takes a lock code.
     */
    @Override
    public boolean lockMem(String password, String mask) {
        return bleReader.lockMem(password, mask);
    }

    @Override
    public boolean lockMem(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode) {
        return bleReader.lockMem(accessPassword, filterBank, filterPtr, filterLen, filterData, lockCode);
    }

    @Override
    public String getVersion() {
        return bleReader.getVersion();
    }

    @Override
    public boolean setCW(int mode) {
        return bleReader.setCW(mode);
    }

    @Override
    public boolean setFastID(boolean enable) {
        return bleReader.setFastID(enable);
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {
        return bleReader.setGen2(target, action, t, q, startQ, minQ, maxQ, dr, coding, p, sel, session, g, linkFrequency);
    }

    @Override
    public boolean setQTPara(boolean perpetual) {
        return bleReader.setQTPara(perpetual);
    }

    @Override
    public int[] getQTPara() {
        return bleReader.getQTPara();
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] epcLen, int[] epcStartAdd, int[] tidLen, int[] tidStartAdd) {
        return bleReader.getEPCAndTIDUserModeEx(epcLen, epcStartAdd, tidLen, tidStartAdd);
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int epcLen, int epcAddr, int tidLen, int tidAddr, int userTid) {
        return bleReader.setEPCAndTIDUserModeEx(epcLen, epcAddr, tidLen, tidAddr, userTid);
    }

    @Override
    public boolean setPwm(int waveRate, int pulseWidth) {
        return bleReader.setPwm(waveRate, pulseWidth);
    }

    @Override
    public int[] getPwm() {
        return bleReader.getPwm();
    }

    @Override
    public boolean setRFLink(int mode) {
        return bleReader.setRFLink(mode);
    }

    @Override
    public int getRFLink() {
        return bleReader.getRFLink();
    }

    /**
     * The frequency is passed on as a float with no range check here.
     */
    @Override
    public boolean setFreHop(float freq) {
        return bleReader.setFreHop(freq);
    }

    @Override
    public boolean setFrequencyMode(int mode) {
        return bleReader.setFrequencyMode(mode);
    }

    @Override
    public int getFrequencyMode() {
        return bleReader.getFrequencyMode();
    }

    @Override
    public boolean setPower(int power) {
        return bleReader.setPower(power);
    }

    @Override
    public int getPower() {
        return bleReader.getPower();
    }

    @Override
    public char[] getGen2() {
        return bleReader.getGen2();
    }

    @Override
    public boolean setEPCMode() {
        return bleReader.setEPCMode();
    }

    @Override
    public boolean setEPCAndTIDMode() {
        return bleReader.setEPCAndTIDMode();
    }

    @Override
    public boolean setEPCAndTIDUserMode(int startAddr, int dataLen) {
        return bleReader.setEPCAndTIDUserMode(startAddr, dataLen);
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        return bleReader.getEPCAndTIDUserMode();
    }

    @Override
    public boolean setFilter(int bank, int ptr, int len, String data) {
        return bleReader.setFilter(bank, ptr, len, data);
    }

    /**
     * The callback goes to the reader, not to the superclass.
     */
    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
        bleReader.setConnectionStatusCallback(connectionStatusCallback);
    }

    @Override
    public int getCW() {
        return bleReader.getCW();
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        bleReader.setInventoryCallback(inventoryCallback);
    }

    @Override
    public int getProtocol() {
        return bleReader.getProtocol();
    }

    @Override
    public boolean setProtocol(int protocol) {
        return bleReader.setProtocol(protocol);
    }

    /**
     * Goes straight to the reader with the callback, skipping BluetoothReader, unlike the
     * one-argument connect below.
     */
    @Override
    public void connect(final String address, ConnectionStatusCallback<Object> callback) {
        bleReader.connect(address, callback);
    }

    /**
     * This is the only override that calls the superclass instead of bleReader. What happens next
     * depends on BluetoothReader and the reader given to it through setReader.
     */
    @Override
    public void connect(String address) {
        super.connect(address);
    }

    @Override
    public int getTemperature() {
        return bleReader.getTemperature();
    }

    @Override
    public boolean writeDataToEpc(String password, String epc) {
        return bleReader.writeDataToEpc(password, epc);
    }

    @Override
    public boolean setTagFocus(boolean enable) {
        return bleReader.setTagFocus(enable);
    }

    @Override
    public String readData(String accessPassword, int bank, int startAddr, int dataLen) {
        return bleReader.readData(accessPassword, bank, startAddr, dataLen);
    }

    @Override
    public String readData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int startAddr, int dataLen) {
        return bleReader.readData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, startAddr, dataLen);
    }

    @Override
    public boolean writeData(String accessPassword, int bank, int startAddr, int dataLen, String data) {
        return bleReader.writeData(accessPassword, bank, startAddr, dataLen, data);
    }

    @Override
    public boolean killTag(String password) {
        return bleReader.killTag(password);
    }

    /**
     * Shares the singleton lock with stopLocation, stopInventory and the buffer reads, so these
     * calls cannot overlap on this object.
     */
    @Override
    public synchronized boolean startLocation(Context context, String locEpc, int epcLen, int maskAdr, IUHFLocationCallback callback) {
        return bleReader.startLocation(context, locEpc, epcLen, maskAdr, callback);
    }

    @Override
    public synchronized boolean stopLocation() {
        return bleReader.stopLocation();
    }

    /**
     * Synchronized, so a buffered read cannot interleave with stopInventory or a location call on
     * this object.
     */
    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        return bleReader.readTagFromBuffer();
    }

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList() {
        return bleReader.readTagFromBufferList();
    }

    /**
     * Marked deprecated, but it still forwards to the reader under the same lock as the other
     * buffer reads.
     */
    @Override
    @Deprecated
    public synchronized List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        return bleReader.readTagFromBufferList_EpcTidUser();
    }

    @Override
    public boolean setReaderAwaitSleepTime(int time) {
        return bleReader.setReaderAwaitSleepTime(time);
    }

    @Override
    public int getReaderAwaitSleepTime() {
        return bleReader.getReaderAwaitSleepTime();
    }

    @Override
    public boolean deleteAllTagToFlash() {
        return bleReader.deleteAllTagToFlash();
    }

    @Override
    public int getAllTagTotalFromFlash() {
        return bleReader.getAllTagTotalFromFlash();
    }

    @Override
    public int getNewTagTotalFromFlash() {
        return bleReader.getNewTagTotalFromFlash();
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {
        return bleReader.getTagDataFromFlash();
    }

    /**
     * Only forwards the Context. The constructor has already built the reader, so getInstance
     * returns a usable object even before init is called.
     */
    @Override
    public boolean init(Context context) {
        return bleReader.init(context);
    }

    /**
     * The readLock flag, block range and mask bytes pass through untouched, after the filter
     * arguments.
     */
    @Override
    public boolean uhfBlockPermalock(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int readLock, int bank, int blockPtr, int blockRange, byte[] mask) {
        return bleReader.uhfBlockPermalock(accessPassword, filterBank,filterPtr, filterLen, filterData, readLock, bank, blockPtr, blockRange, mask);
    }

    /**
     * The working state is whatever the reader reports; this class keeps no flag of its own.
     */
    @Override
    public boolean isWorking() {
        return bleReader.isWorking();
    }

    /**
     * Not synchronized here, unlike the RLM subclass's override of the same method.
     */
    @Override
    public UHFTAGInfo inventorySingleTag() {
        return bleReader.inventorySingleTag();
    }
}
