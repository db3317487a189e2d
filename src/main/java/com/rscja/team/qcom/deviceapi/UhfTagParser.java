package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

/**
 * 把一条标签记录转成 UHFTAGInfo. 记录格式:
 * PC (2 字节, 高 5 位是 EPC 的字数), EPC, TID 长度 (1 字节), TID, USER 长度 (1 字节), USER,
 * 然后 (hasRssiAnt 时) RSSI (2 字节有符号, 单位 0.1 dBm) 与天线号 (1 字节).
 */
public class UhfTagParser {

    /** Returns null when the record is shorter than its lengths say. */
    public static UHFTAGInfo parseTag(byte[] data, boolean hasRssiAnt) {
        if (data == null || data.length < 2) {
            return null;
        }
        int epcLen = ((data[0] & 0xff) >> 3) * 2;
        int i = 2 + epcLen;
        if (data.length < i + 1) {
            return null;
        }
        UHFTAGInfo info = new UHFTAGInfo();
        info.setPc(hex(data, 0, 2));
        info.setEPC(hex(data, 2, epcLen));
        int tidLen = data[i++] & 0xff;
        if (data.length < i + tidLen + 1) {
            return null;
        }
        if (tidLen > 0) {
            info.setTid(hex(data, i, tidLen));
        }
        i += tidLen;
        int userLen = data[i++] & 0xff;
        if (data.length < i + userLen + (hasRssiAnt ? 3 : 0)) {
            return null;
        }
        if (userLen > 0) {
            info.setUser(hex(data, i, userLen));
        }
        i += userLen;
        if (hasRssiAnt) {
            info.setRssi(String.valueOf((short) ((data[i] & 0xff) << 8 | (data[i + 1] & 0xff)) / 10.0));
            info.setAnt(String.valueOf(data[i + 2] & 0xff));
        }
        return info;
    }

    private static String hex(byte[] data, int from, int len) {
        return StringUtility.bytesHexString(Arrays.copyOfRange(data, from, from + len));
    }
}
