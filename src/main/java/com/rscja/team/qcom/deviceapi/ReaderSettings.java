/*
 * Builds and parses the reader-settings commands by handing each request to a native DeviceAPI
 * function and unwrapping the result with getResultData. Each setting has a pair of SendData
 * builders for get and set, plus a parser for each reply. Parsers reject a null or empty reply
 * with IllegalArgumentException. Value parsers then check the payload length before reading fixed
 * fields and read multi-byte fields high byte first. Set-reply parsers return true only when the
 * native call returns 0.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.utility.StringUtility;

/**
 * 读写器设置: 目标 IP, 工作模式, 触发参数, 天线工作时间, IO 控制.
 * 补上 UhfProtocolParser 留空的这些命令; getInstance() 是所有 UHF 读写器共用的编解码器.
 */
public class ReaderSettings extends UhfProtocolParser {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still get one
     * instance.
     */
    private static ReaderSettings instance;

    protected ReaderSettings() {
    }

    public synchronized static ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings();
        }
        return instance;
    }

    /**
     * Guards every parser: a null or zero-length reply throws instead of reaching the native call.
     */
    private static void check(byte[] data) {
        if (data == null || data.length == 0)
            throw new IllegalArgumentException();
    }

    @Override
    public byte[] getReaderDestIpSendData() {
        return getResultData(getDeviceAPI().UHFGetDestIpSendData());
    }

    /** Needs exactly four dot-separated decimal parts, otherwise returns null. */
    @Override
    public byte[] setReaderDestIpSendData(UhfIpConfig destIp) {
        String[] ip = destIp.getIp().split("\\.");
        if (ip.length != 4) {
            return null;
        }
        byte[] ips = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (!StringUtility.isDecimal(ip[i])) {
                return null;
            }
            // Each part is cast to a byte after the decimal check, which keeps only its low eight
            // bits.
            ips[i] = (byte) Integer.parseInt(ip[i]);
        }
        // The port is sent high byte first: 8080 gives 0x1F then 0x90.
        byte[] port = new byte[]{(byte) (destIp.getPort() >> 8 & 0xff), (byte) (destIp.getPort() & 0xff)};
        return getResultData(getDeviceAPI().UHFSetDestIpSendData(ips, port));
    }

    /** IP (4 字节) 与端口 (2 字节, 高位在前) */
    @Override
    public UhfIpConfig parseGetReaderDestIpData(byte[] data) {
        check(data);
        byte[] ip = getResultData(getDeviceAPI().UHFGetDestIpRecvData(data, data.length));
        // The payload must hold four IP bytes and two port bytes.
        if (ip == null || ip.length < 6) {
            return null;
        }
        // Masking with 0xff keeps octets above 127 positive: the byte -64 prints as 192.
        String ips = (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
        return new UhfIpConfig(ips, (ip[4] & 0xff) << 8 | (ip[5] & 0xff));
    }

    @Override
    public boolean parseSetReaderDestIpData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetDestIpRecvData(data, data.length) == 0;
    }

    @Override
    public byte[] getWorkModeSendData() {
        return getResultData(getDeviceAPI().UHFGetWorkModeSendData());
    }

    @Override
    public byte[] setWorkModeSendData(int workMode) {
        return getResultData(getDeviceAPI().UHFSetWorkModeSendData((char) workMode));
    }

    /** 工作模式, 失败返回 -1 */
    @Override
    public int parseGetWorkModeReceiveData(byte[] data) {
        check(data);
        byte[] ret = getResultData(getDeviceAPI().UHFGetWorkModeRecvData(data, data.length));
        // Masking gives a mode in the range 0 to 255, so -1 can only mean a missing or empty
        // payload.
        return ret == null || ret.length < 1 ? -1 : ret[0] & 0xff;
    }

    @Override
    public boolean parseSetWorkModeReceiveData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetWorkModeRecvData(data, data.length) == 0;
    }

    @Override
    public byte[] getTriggerWorkModeParaSendData() {
        return getResultData(getDeviceAPI().UHFGetTriggerWorkModeParaSendData());
    }

    @Override
    public byte[] setTriggerWorkModeParaSendData(int triggerMode, int trigerLevel, int TriggerFilterTime, int EpcRepeatFilterTime) {
        return getResultData(getDeviceAPI().UHFSetTriggerWorkModeParaSendData((char) triggerMode, trigerLevel, TriggerFilterTime, EpcRepeatFilterTime));
    }

    /** 触发模式与三个时间参数 (各 2 字节), 失败返回 null */
    @Override
    public int[] parseGetTriggerWorkModeParaReceiveData(byte[] data) {
        check(data);
        byte[] ret = getResultData(getDeviceAPI().UHFGetTriggerWorkModeParaRecvData(data, data.length));
        if (ret == null || ret.length < 7) {
            return null;
        }
        // Byte 0 is the trigger mode and each following pair forms one value: 01 00 0A 00 64 01 F4
        // gives {1, 10, 100, 500}.
        return new int[]{ret[0] & 0xff, (ret[1] & 0xff) << 8 | (ret[2] & 0xff),
                (ret[3] & 0xff) << 8 | (ret[4] & 0xff), (ret[5] & 0xff) << 8 | (ret[6] & 0xff)};
    }

    @Override
    public boolean parseSetTriggerWorkModeParaReceiveData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetTriggerWorkModeParaRecvData(data, data.length) == 0;
    }

    @Override
    public byte[] getAntWorkTimeSendData(byte ant) {
        return getResultData(getDeviceAPI().UHFGetAntWorkTimeSendData(ant));
    }

    @Override
    public byte[] setAntWorkTimeSendData(byte ant, int time) {
        return getResultData(getDeviceAPI().UHFSetAntWorkTimeSendData(ant, time));
    }

    /** 天线号 (1 字节) 与工作时间 (2 字节, ms), 返回时间, 失败返回 -1 */
    @Override
    public int parseGetAntWorkTimeReceiveData(byte[] data) {
        check(data);
        byte[] ret = getResultData(getDeviceAPI().UHFGetAntWorkTimeRecvData(data, data.length));
        // Byte 0, the antenna number, is skipped: 03 01 F4 returns 500.
        return ret == null || ret.length < 3 ? -1 : (ret[1] & 0xff) << 8 | (ret[2] & 0xff);
    }

    @Override
    public boolean parseSetAntWorkTimeReceiveData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetAntWorkTimeRecvData(data, data.length) == 0;
    }

    @Override
    public byte[] getIOControlSendData() {
        return getResultData(getDeviceAPI().UHFGetIOControlSendData());
    }

    @Override
    public byte[] setIOControlSendData(byte io, byte ioMode, byte ioDef) {
        return getResultData(getDeviceAPI().UHFSetIOControlSendData(io, ioMode, ioDef));
    }

    /** 每个 IO 口三个字节: 口号, 模式, 电平 */
    @Override
    public byte[] parseGetIOControlReceiveData(byte[] data) {
        check(data);
        // Returns the unwrapped payload as is; the caller splits it into three-byte groups.
        return getResultData(getDeviceAPI().UHFGetIOControlRecvData(data, data.length));
    }

    @Override
    public boolean parseSetIOControlReceiveData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetIOControlRecvData(data, data.length) == 0;
    }
}
