/*
 * Declares paired calls for a URx reader: each xxxSendData method returns the request bytes, and
 * the matching parse method takes the reply bytes. Every parse method for a set, open, close,
 * blink or beep command returns a boolean, while query parses return an int, an int[], a byte[] or
 * a UhfIpConfig, depending on the setting.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UhfIpConfig;

/**
 * URx 读写器协议: 组帧 (xxxSendData) 与解析应答 (parseXxx)
 */
public interface IUHFProtocolParseUrx {
    byte[] getAntSendData();
    /**
     * The antenna id is a char here but a byte in the antenna work-time calls.
     */
    byte[] setAntSendData(char ant, byte[] data);
    boolean parseSetAntData(byte[] data);
    byte[] parseGetAntData(byte[] data);
    byte[] getSetSoftResetSendData();
    boolean parseSetSoftResetData(byte[] data);
    byte[] getReaderIpSendData();
    UhfIpConfig parseGetReaderIpData(byte[] data);
    byte[] setReaderIpSendData(UhfIpConfig readerIp);
    boolean parseSetReaderIpData(byte[] data);
    byte[] getReaderBeepStatusSendData();
    int parseGetReaderBeepStatusData(byte[] data);
    byte[] getBeepSendData(boolean isOpen);
    boolean parseBeepData(byte[] data);
    byte[] getReaderDestIpSendData();
    byte[] setReaderDestIpSendData(UhfIpConfig readerIp);
    UhfIpConfig parseGetReaderDestIpData(byte[] data);
    boolean parseSetReaderDestIpData(byte[] data);
    byte[] openLedSendData();
    byte[] closeLedSendData();
    /**
     * Blink takes the on time, off time and count in one frame, and like open and close it has a
     * single boolean parse.
     */
    byte[] blinkOfLedSendData(int onTime, int offTime, int blinkCount);
    boolean parseOpenLedData(byte[] data);
    boolean parseCloseLedData(byte[] data);
    boolean parseBlinkOfLedData(byte[] data);
    byte[] getWorkModeSendData();
    byte[] setWorkModeSendData(int workMode);
    int parseGetWorkModeReceiveData(byte[] data);
    boolean parseSetWorkModeReceiveData(byte[] data);
    byte[] getTriggerWorkModeParaSendData();
    /**
     * The four trigger values go in as separate ints, and the matching get parse returns an int[].
     */
    byte[] setTriggerWorkModeParaSendData(int triggerMode, int trigerLevel, int TriggerFilterTime, int EpcRepeatFilterTime);
    int[] parseGetTriggerWorkModeParaReceiveData(byte[] data);
    boolean parseSetTriggerWorkModeParaReceiveData(byte[] data);
    byte[] getAntWorkTimeSendData(byte ant);
    byte[] setAntWorkTimeSendData(byte ant, int time);
    int parseGetAntWorkTimeReceiveData(byte[] data);
    boolean parseSetAntWorkTimeReceiveData(byte[] data);
    byte[] getIOControlSendData();
    /**
     * The IO settings go in as three bytes, and the matching get parse returns a byte[].
     */
    byte[] setIOControlSendData(byte io, byte ioMode, byte ioDef);
    byte[] parseGetIOControlReceiveData(byte[] data);
    boolean parseSetIOControlReceiveData(byte[] data);
}
