/*
 * Builds the singleton UHF reader for devices whose DeviceConfig connect type is 2 and registers
 * an RLM reader with the RFIDWithUHFUART superclass through setIUHFOfAndroidUart. Each override
 * here locks on the instance and forwards to that reader. They cover single-tag inventory,
 * buffered reads, tag memory read and write, kill, lock and frequency mode. Methods not overridden
 * fall through to the superclass, and any other connect type makes creation fail with
 * ConfigurationException.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFRLM;
import com.rscja.team.qcom.deviceapi.RlmReaderFactory;

import device.config.DeviceConfig;

public class RFIDWithUHFRLM extends RFIDWithUHFUART implements IRFIDWithUHFRLM {
    /**
     * Stays null until a constructor call succeeds; getInstance checks it so the reader is built
     * at most once.
     */
    private static RFIDWithUHFRLM single = null;
    /**
     * Static and assigned only after the connect-type check passes, so it stays unset when
     * construction throws.
     */
    private static IRFIDWithUHFRLM irfidWithUHFRLM;

    private RFIDWithUHFRLM() throws ConfigurationException {
        // connection type 2 uses the RLM reader
        if (DeviceConfig.getInstance().getConnectType() == 2){
            irfidWithUHFRLM = RlmReaderFactory.create();
        }
        else {
            // any other connect type has no RLM reader
            throw new ConfigurationException("connect type " + DeviceConfig.getInstance().getConnectType());
        }
        // Reached only when no exception was thrown, so the superclass always receives a reader
        // built by RlmReaderFactory.
        setIUHFOfAndroidUart(irfidWithUHFRLM);
    }

    /**
     * 返回实例
     *
     * @return 返回单例
     */
    public static synchronized RFIDWithUHFRLM getInstance() throws ConfigurationException {
        // The static synchronized method and the inner block both lock the class object, so two
        // threads cannot build two readers.
        if (single == null) {
            synchronized (RFIDWithUHFRLM.class) {
                if (single == null) {
                    // A ConfigurationException reaches the caller. single stays null, and the
                    // next call tries again.
                    single = new RFIDWithUHFRLM();
                }
            }
        }
        return single;
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        return irfidWithUHFRLM.inventorySingleTag();
    }

    @Override
    public synchronized String inventorySingleTagUii() {
        return irfidWithUHFRLM.inventorySingleTagUii();
    }

    /**
     * Antenna, scan time and RSSI are passed unchanged; the instance lock makes this wait for any
     * other override of this class already running.
     */
    @Override
    public synchronized boolean startInventoryTag(int antenna, int scanTime, int rssi) {
        return irfidWithUHFRLM.startInventoryTag(antenna, scanTime, rssi);
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        return irfidWithUHFRLM.readTagFromBuffer();
    }

    @Override
    public synchronized String readData(String pwd, int bank, int offset, int len) {
        return irfidWithUHFRLM.readData(pwd,bank,offset,len);
    }

    /**
     * This overload adds the epc as the last argument.
     */
    @Override
    public synchronized String readData(String pwd, int bank, int offset, int len, String epc) {
        return irfidWithUHFRLM.readData(pwd,bank,offset,len,epc);
    }

    @Override
    public synchronized boolean writeData(String pwd, int bank, int offset, int len, String data) {
        return irfidWithUHFRLM.writeData(pwd,bank,offset,len,data);
    }

    @Override
    public synchronized boolean writeData(String pwd, int bank, int offset, int len, String data, String epc) {
        return irfidWithUHFRLM.writeData(pwd,bank,offset,len,data,epc);
    }

    @Override
    public synchronized boolean killTag(String pwd) {
        return irfidWithUHFRLM.killTag(pwd);
    }

    /**
     * Here the epc comes before the password, the reverse of the readData and writeData overloads,
     * where the epc is last.
     */
    @Override
    public synchronized boolean killTag(String epc, String pwd) {
        return irfidWithUHFRLM.killTag(epc,pwd);
    }

    @Override
    public synchronized boolean lockMem(String pwd, String lock) {
        return irfidWithUHFRLM.lockMem(pwd,lock);
    }

    /**
     * The epc again comes first, followed by the password and lock string.
     */
    @Override
    public synchronized boolean lockMem(String epc, String pwd, String lock) {
        return irfidWithUHFRLM.lockMem(epc,pwd,lock);
    }

    @Override
    public synchronized int getFrequencyMode() {
        return irfidWithUHFRLM.getFrequencyMode();
    }

    /**
     * The mode passes through unchecked under the instance lock, matching getFrequencyMode above.
     */
    @Override
    public synchronized boolean setFrequencyMode(int mode) {
        return irfidWithUHFRLM.setFrequencyMode(mode);
    }
}
