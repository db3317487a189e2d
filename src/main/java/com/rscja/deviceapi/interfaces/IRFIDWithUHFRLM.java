/*
 * Reader contract whose init, stopInventory and free back RFIDWithUHFUART; it also covers single
 * and continuous inventory, bank read and write, kill, lock and frequency mode.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * RLM 读写器
 */
public interface IRFIDWithUHFRLM {
    boolean init(Context context);

    boolean free();

    boolean stopInventory();

    UHFTAGInfo inventorySingleTag();

    String inventorySingleTagUii();

    boolean startInventoryTag(int antenna, int scanTime, int rssi);

    UHFTAGInfo readTagFromBuffer();

    String readData(String pwd, int bank, int offset, int len);

    /**
     * Overloads that add an EPC put it last for readData and writeData but first for killTag and
     * lockMem.
     */
    String readData(String pwd, int bank, int offset, int len, String epc);

    boolean writeData(String pwd, int bank, int offset, int len, String data);

    boolean writeData(String pwd, int bank, int offset, int len, String data, String epc);

    boolean killTag(String pwd);

    boolean killTag(String epc, String pwd);

    boolean lockMem(String pwd, String lock);

    boolean lockMem(String epc, String pwd, String lock);

    int getFrequencyMode();

    boolean setFrequencyMode(int mode);
}
