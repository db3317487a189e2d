package com.rscja.team.qcom.deviceapi;

import java.util.Arrays;

/**
 * Stand-in for the device's native library. The hardware it drives is simulated in memory;
 * plain setters put things in front of it (a tag in the field, ...). Each part of the SDK has
 * its section below.
 */
public class DeviceAPI {

    private static DeviceAPI instance;

    public static synchronized DeviceAPI getInstance() {
        if (instance == null) {
            instance = new DeviceAPI();
        }
        return instance;
    }

    // ------------------------------------------------------------------ ISO 15693

    /** ISO 15693 error codes: not supported, block not available, locked, no tag answered */
    private static final char ISO_NOT_SUPPORTED = 0x01, ISO_NO_BLOCK = 0x10, ISO_LOCKED = 0x12, ISO_NO_TAG = 0xFF;
    private static final int ISO_BLOCKS = 64;

    /** the tag in the field: UID in the order it is sent (LSB first), 4-byte blocks, AFI, DSFID */
    private char[] isoUid;
    private char[][] isoBlocks;
    private char isoAfi, isoDsfid;
    private boolean isoAfiLocked, isoDsfidLocked;

    /**
     * Puts a blank tag in the field, or takes it away with null. The UID is given as printed,
     * most significant byte first: "E0" then the manufacturer code (04 NXP, 16 EM, 02 ST, 07 TI).
     */
    public synchronized void setIso15693Tag(String uid) {
        isoUid = null;
        if (uid != null) {
            isoUid = new char[8];
            for (int i = 0; i < 8; i++) {
                isoUid[7 - i] = (char) Integer.parseInt(uid.substring(2 * i, 2 * i + 2), 16);
            }
            isoBlocks = new char[ISO_BLOCKS][4];
            isoAfi = isoDsfid = 0;
            isoAfiLocked = isoDsfidLocked = false;
        }
    }

    /** [status, 10, flags, DSFID, UID (8 bytes, LSB first)] */
    public synchronized char[] ISO15693_inventory(int mode, int afi) {
        if (isoUid == null) {
            return new char[]{ISO_NO_TAG};
        }
        char[] ret = new char[12];
        ret[1] = 10;
        ret[3] = isoDsfid;
        System.arraycopy(isoUid, 0, ret, 4, 8);
        return ret;
    }

    /** [status, 14, info flags, UID, DSFID, AFI, blocks - 1, block size - 1, IC reference] */
    public synchronized char[] ISO15693_getSystemInformation(char flag, char[] uid, char param) {
        if (!isoAddressed(uid)) {
            return new char[]{ISO_NO_TAG};
        }
        char[] ret = new char[16];
        ret[1] = 14;
        ret[2] = 0x0F;
        System.arraycopy(isoUid, 0, ret, 3, 8);
        ret[11] = isoDsfid;
        ret[12] = isoAfi;
        ret[13] = ISO_BLOCKS - 1;
        ret[14] = 3;
        return ret;
    }

    public char[] ISO15693_read_sm(int flag, char[] uid, char uidLen, int start, int count) {
        return ISO15693_read_sm_ex(flag, uid, uidLen, start, count);
    }

    /** [status, count * 4, data] */
    public synchronized char[] ISO15693_read_sm_ex(int flag, char[] uid, char uidLen, int start, int count) {
        if (!isoAddressed(uid)) {
            return new char[]{ISO_NO_TAG};
        }
        if (start < 0 || count < 1 || start + count > ISO_BLOCKS) {
            return new char[]{ISO_NO_BLOCK};
        }
        char[] ret = new char[2 + count * 4];
        ret[1] = (char) (count * 4);
        for (int i = 0; i < count; i++) {
            System.arraycopy(isoBlocks[start + i], 0, ret, 2 + 4 * i, 4);
        }
        return ret;
    }

    public int ISO15693_write_sm(int flag, char[] uid, char uidLen, int start, int count, char[] data, int dataLen) {
        return ISO15693_write_sm_ex(flag, uid, uidLen, start, count, data, dataLen);
    }

    public synchronized int ISO15693_write_sm_ex(int flag, char[] uid, char uidLen, int start, int count, char[] data, int dataLen) {
        if (!isoAddressed(uid)) {
            return ISO_NO_TAG;
        }
        if (start < 0 || count < 1 || start + count > ISO_BLOCKS || dataLen < count * 4) {
            return ISO_NO_BLOCK;
        }
        for (int i = 0; i < count; i++) {
            System.arraycopy(data, 4 * i, isoBlocks[start + i], 0, 4);
        }
        return 0;
    }

    public synchronized int ISO15693_writeAFI(char flag, char[] uid, char uidLen, int afi) {
        if (isoUid == null) {
            return ISO_NO_TAG;
        }
        if (isoAfiLocked) {
            return ISO_LOCKED;
        }
        isoAfi = (char) (afi & 0xff);
        return 0;
    }

    public synchronized int ISO15693_lockAFI(char flag, char[] uid, char uidLen) {
        if (isoUid == null) {
            return ISO_NO_TAG;
        }
        isoAfiLocked = true;
        return 0;
    }

    public synchronized int ISO15693_writeDSFID(char flag, char[] uid, char uidLen, int dsfid) {
        if (isoUid == null) {
            return ISO_NO_TAG;
        }
        if (isoDsfidLocked) {
            return ISO_LOCKED;
        }
        isoDsfid = (char) (dsfid & 0xff);
        return 0;
    }

    public synchronized int ISO15693_lockDSFID(char flag, char[] uid, char uidLen) {
        if (isoUid == null) {
            return ISO_NO_TAG;
        }
        isoDsfidLocked = true;
        return 0;
    }

    /** A raw command to the tag in the field: command code, its parameters, their length. */
    public char[] ISO15693_GenericFunction(char command, char[] data, char len) {
        return ISO15693_GenericFunctionEx(command, (char) 0, data, len);
    }

    /**
     * Runs the ISO 15693 commands the simulated tag knows: 0x20 read single block (block),
     * 0x21 write single block (block, 4 bytes), 0x2B get system information. Returns
     * [status, length, data].
     */
    public synchronized char[] ISO15693_GenericFunctionEx(char command, char flags, char[] data, char len) {
        switch (command) {
            case 0x20:
                return len < 1 ? new char[]{ISO_NO_BLOCK} : ISO15693_read_sm_ex(flags, isoUid, (char) 8, data[0], 1);
            case 0x21:
                int ret = len < 5 ? ISO_NO_BLOCK : ISO15693_write_sm_ex(flags, isoUid, (char) 8, data[0], 1, Arrays.copyOfRange(data, 1, 5), 4);
                return new char[]{(char) ret, 0};
            case 0x2B:
                return ISO15693_getSystemInformation(flags, isoUid, (char) 0);
            default:
                return new char[]{ISO_NOT_SUPPORTED};
        }
    }

    private boolean isoAddressed(char[] uid) {
        return isoUid != null && Arrays.equals(isoUid, uid);
    }

    // ------------------------------------------------------------------ UHF frames (codec)

    /**
     * UHF frames, as the module reads and writes them (FrameCodec splits and builds them):
     * A5 5A, n = whole frame length (2 bytes, big-endian), command, data, checksum = XOR of bytes
     * 2..n-4, 0D 0A. A reply's command is the request's + 1; for commands with a sub-type (0xA1)
     * the data starts with the sub-type, which the reply repeats. Reply data: [sub-type,] status
     * (0 = done), payload. SendData returns [0, length, frame]; RecvData returns the status (-1
     * for no well-formed reply to that command) or [status, length, payload] (length: low 8 bits).
     */
    private byte[] uhfSend(int cmd, byte... data) {
        byte[] frame = com.rscja.team.qcom.frame.FrameCodec.build(cmd, data);
        byte[] ret = Arrays.copyOf(new byte[]{0, (byte) frame.length}, frame.length + 2);
        System.arraycopy(frame, 0, ret, 2, frame.length);
        return ret;
    }

    /** The reply to cmd (and sub-type, or -1) among the frames in buf as [status, length, payload]. */
    private byte[] uhfRecv(byte[] buf, int len, int cmd, int sub) {
        for (byte[] f : new com.rscja.team.qcom.frame.FrameCodec().feed(buf, len)) {
            int at = sub < 0 ? 5 : 6;
            if ((f[4] & 0xff) == cmd + 1 && f.length > at + 3 && (sub < 0 || (f[5] & 0xff) == sub)) {
                byte[] ret = Arrays.copyOfRange(f, at - 1, f.length - 3);
                ret[0] = f[at];
                ret[1] = (byte) (ret.length - 2);
                return ret;
            }
        }
        return new byte[]{-1, 0};
    }

    private int uhfStatus(byte[] buf, int len, int cmd) {
        return uhfRecv(buf, len, cmd, -1)[0];
    }

    private static byte[] uhfIntBytes(int value, int size) {
        byte[] ret = new byte[size];
        for (int i = 0; i < size; i++) {
            ret[i] = (byte) (value >> 8 * (size - 1 - i));
        }
        return ret;
    }

    private static byte[] uhfJoin(byte[] a, byte[] b) {
        byte[] ret = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    public byte[] UHFGetVersionSendData() { return uhfSend(0x02); }
    public byte[] UHFGetVersionRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x02, -1); }
    public byte[] UHFSetPowerSendData(char power) { return uhfSend(0x04, (byte) power); }
    public int UHFSetPowerRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x04); }
    public byte[] UHFGetPowerSendData() { return uhfSend(0x06); }
    public byte[] UHFGetPowerRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x06, -1); }
    public byte[] UHFSetANTSendData(char flag, byte[] mask, int len) { return uhfSend(0x08, uhfJoin(new byte[]{(byte) flag}, Arrays.copyOf(mask, len))); }
    public int UHFSetANTRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x08); }
    public byte[] UHFGetANTSendData() { return uhfSend(0x0A); }
    public byte[] UHFGetANTRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x0A, -1); }
    public byte[] UHFSetFrequencyModeSendData(char mode) { return uhfSend(0x0C, (byte) mode); }
    public int UHFSetFrequencyModeRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x0C); }
    public byte[] UHFGetFrequencyModeSendData() { return uhfSend(0x0E); }
    public byte[] UHFGetFrequencyModeRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x0E, -1); }
    public byte[] UHFSetJumpFrequencySendData(int kHz) { return uhfSend(0x10, uhfIntBytes(kHz, 4)); }
    public int UHFSetJumpFrequencyRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x10); }
    public byte[] UHFSetRFLinkSendData(char link) { return uhfSend(0x12, (byte) link); }
    public int UHFSetRFLinkRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x12); }
    public byte[] UHFGetRFLinkSendData() { return uhfSend(0x14); }
    public byte[] UHFGetRFLinkRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x14, -1); }
    public byte[] UHFSetProtocolSendData(char protocol) { return uhfSend(0x16, (byte) protocol); }
    public int UHFSetProtocolRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x16); }
    public byte[] UHFGetProtocolSendData() { return uhfSend(0x18); }
    public byte[] UHFGetProtocolRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x18, -1); }
    public byte[] UHFSetGen2SendData(byte[] gen2) { return uhfSend(0x1A, gen2); }
    public int UHFSetGen2RecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x1A); }
    public byte[] UHFGetGen2SendData() { return uhfSend(0x1C); }
    public byte[] UHFGetGen2RecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x1C, -1); }
    public byte[] UHFSetCWSendData(char flag) { return uhfSend(0x1E, (byte) flag); }
    public int UHFSetCWRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x1E); }
    public byte[] UHFGetCWSendData() { return uhfSend(0x20); }
    public byte[] UHFGetCWRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x20, -1); }
    public byte[] UHFSetFilterSendData(byte[] filter) { return uhfSend(0x22, filter); }
    public int UHFSetFilterRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x22); }
    public byte[] UHFSetFastIdSendData(char flag) { return uhfSend(0x24, (byte) flag); }
    public int UHFSetFastIdRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x24); }
    public byte[] UHFSetTagFocusSendData(char flag) { return uhfSend(0x26, (byte) flag); }
    public int UHFSetTagFocusRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x26); }
    public byte[] UHFSetEPCTIDModeSendData(char mode, int userPtr, int userLen) { return uhfSend(0x28, (byte) mode, (byte) userPtr, (byte) userLen); }
    public int UHFSetEPCTIDModeRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x28); }
    public byte[] UHFGetEPCTIDModeSendData(char rev1, char rev2) { return uhfSend(0x2A, (byte) rev1, (byte) rev2); }
    public byte[] UHFGetEPCTIDModeRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x2A, -1); }
    public byte[] UHFGetTemperatureSendData() { return uhfSend(0x2C); }
    public byte[] UHFGetTemperatureRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x2C, -1); }
    public byte[] UHFAntBlinkSendData(byte[] mask) { return uhfSend(0x2E, mask); }

    public byte[] UHFSetIpSendData(byte[] ip, byte[] port) { return uhfSend(0x40, uhfJoin(ip, port)); }
    public int UHFSetIpRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x40); }
    public byte[] UHFGetIpSendData() { return uhfSend(0x42); }
    public byte[] UHFGetIpRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x42, -1); }
    public byte[] UHFSetDestIpSendData(byte[] ip, byte[] port) { return uhfSend(0x44, uhfJoin(ip, port)); }
    public int UHFSetDestIpRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x44); }
    public byte[] UHFGetDestIpSendData() { return uhfSend(0x46); }
    public byte[] UHFGetDestIpRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x46, -1); }
    public byte[] UHFSetWorkModeSendData(char mode) { return uhfSend(0x48, (byte) mode); }
    public int UHFSetWorkModeRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x48); }
    public byte[] UHFGetWorkModeSendData() { return uhfSend(0x4A); }
    public byte[] UHFGetWorkModeRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x4A, -1); }
    public byte[] UHFSetTriggerWorkModeParaSendData(char mode, int t1, int t2, int t3) {
        return uhfSend(0x4C, uhfJoin(new byte[]{(byte) mode}, uhfJoin(uhfIntBytes(t1, 2), uhfJoin(uhfIntBytes(t2, 2), uhfIntBytes(t3, 2)))));
    }
    public int UHFSetTriggerWorkModeParaRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x4C); }
    public byte[] UHFGetTriggerWorkModeParaSendData() { return uhfSend(0x4E); }
    public byte[] UHFGetTriggerWorkModeParaRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x4E, -1); }
    public byte[] UHFSetAntWorkTimeSendData(byte ant, int ms) { return uhfSend(0x50, ant, (byte) (ms >> 8), (byte) ms); }
    public int UHFSetAntWorkTimeRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x50); }
    public byte[] UHFGetAntWorkTimeSendData(byte ant) { return uhfSend(0x52, ant); }
    public byte[] UHFGetAntWorkTimeRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x52, -1); }
    public byte[] UHFSetIOControlSendData(byte io, byte mode, byte level) { return uhfSend(0x54, io, mode, level); }
    public int UHFSetIOControlRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x54); }
    public byte[] UHFGetIOControlSendData() { return uhfSend(0x56); }
    public byte[] UHFGetIOControlRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x56, -1); }

    public byte[] UHFJump2BootSendData(char flag) { return uhfSend(0x60, (byte) flag); }
    public int UHFJump2BootRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x60); }
    public byte[] UHFStartUpdateSendData() { return uhfSend(0x62); }
    public int UHFStartUpdateRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x62); }
    public byte[] UHFUpdatingSendData(byte[] block) { return uhfSend(0x64, block); }
    public int UHFUpdatingRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x64); }
    public byte[] UHFStopUpdateSendData() { return uhfSend(0x66); }
    public int UHFStopUpdateRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x66); }

    public byte[] UHFInventorySingleSendData() { return uhfSend(0x80); }
    public byte[] UHFInventorySingleRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x80, -1); }
    public byte[] UHFInventorySendData() { return uhfSend(0x82); }
    /** a single-inventory reply (0x81) or a continuous-inventory tag frame (0x83) */
    public byte[] UHFTCPTagsDataParseRecvData(byte[] buf, int len) {
        byte[] ret = uhfRecv(buf, len, 0x82, -1);
        return ret[0] == -1 ? uhfRecv(buf, len, 0x80, -1) : ret;
    }
    public byte[] UHFReadDataSendData(byte[] data) { return uhfSend(0x84, data); }
    public byte[] UHFReadDataRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0x84, -1); }
    public byte[] UHFWriteDataSendData(byte[] data) { return uhfSend(0x86, data); }
    public int UHFWriteDataRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x86); }
    public byte[] UHFLockSendData(byte[] data) { return uhfSend(0x88, data); }
    public int UHFLockRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x88); }
    public byte[] UHFKillSendData(byte[] data) { return uhfSend(0x8A, data); }
    public int UHFKillRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x8A); }
    public byte[] UHFStopInventorySendData() { return uhfSend(0x8C); }
    public int UHFStopInventoryRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x8C); }
    public byte[] UHFBlockWriteSendData(byte[] data) { return uhfSend(0x8E, data); }
    public int UHFBlockWriteRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x8E); }
    public byte[] UHFBlockEraseSendData(byte[] data) { return uhfSend(0x90, data); }
    public int UHFBlockEraseRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x90); }
    public byte[] UHFGBTagLockSendData(byte[] data) { return uhfSend(0x92, data); }
    public int UHFGBTagLockRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0x92); }

    public byte[] UHFGetReaderBeepSendData() { return uhfSend(0xA1, (byte) 0x08); }
    /** the beep state (1 on, 0 off) of a get or set reply, -1 on failure */
    public int UHFGetReaderBeepRecvData(byte[] buf, int len) {
        byte[] ret = uhfRecv(buf, len, 0xA1, 0x08);
        return ret[0] == 0 && ret.length > 2 ? ret[2] : -1;
    }
    public byte[] UHFSetReaderBeepSendData(char on) { return uhfSend(0xA1, (byte) 0x08, (byte) on); }
    public int UHFSetReaderBeepRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xA1, 0x08)[0] == 0 ? 1 : 0; }
    public byte[] UHFRebootSendData() { return uhfSend(0xA1, (byte) 0x29); }
    public int UHFRebootRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xA1, 0x29)[0]; }
    public byte[] UHFSetSoftResetSendData() { return uhfSend(0xA1, (byte) 0x38); }
    public int UHFSetSoftResetRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xA1, 0x38)[0]; }

    // --- serial reader (UhfUartReader) commands
    public byte[] UHFOpenSendData() { return uhfSend(0xA1, (byte) 0x37); }
    public int UHFOpenRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xA1, 0x37)[0]; }
    /** buzzer on for ms milliseconds (2 bytes), 0 switches it off */
    public byte[] UHFSetBuzzerSendData(int ms) { return uhfSend(0xA1, (byte) 0x0D, (byte) (ms >> 8), (byte) ms); }
    public int UHFSetBuzzerRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xA1, 0x0D)[0]; }


    // --- Ax reader (RfidUhfNetworkDevice) commands
    /** set power with the antenna: power, antenna */
    public byte[] UHFSetAntennaPowerSendData(char ant, char power) { return uhfSend(0x04, (byte) power, (byte) ant); }
    /** a command of the Ax reader's Android board: 0xA1, its sub-type, data */
    public byte[] UHFAxSendData(char type, byte[] data) { return uhfSend(0xA1, uhfJoin(new byte[]{(byte) type}, data)); }
    public byte[] UHFAxRecvData(byte[] buf, int len, char type) { return uhfRecv(buf, len, 0xA1, type); }


    // --- BLE reader commands
    public byte[] UHFSetQTParaSendData(char qt) { return uhfSend(0xE0, (byte) qt); }
    public int UHFSetQTParaRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0xE0); }
    public byte[] UHFGetQTParaSendData() { return uhfSend(0xE2); }
    public byte[] UHFGetQTParaRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xE2, -1); }
    public byte[] UHFSetPwmSendData(int waveRate, int pulseWidth) { return uhfSend(0xE4, uhfJoin(uhfIntBytes(waveRate, 2), uhfIntBytes(pulseWidth, 2))); }
    public int UHFSetPwmRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0xE4); }
    public byte[] UHFGetPwmSendData() { return uhfSend(0xE6); }
    public byte[] UHFGetPwmRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xE6, -1); }
    public byte[] UHFSetEPCTIDModeExSendData(byte[] mode) { return uhfSend(0xE8, mode); }
    public int UHFSetEPCTIDModeExRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0xE8); }
    public byte[] UHFGetEPCTIDModeExSendData() { return uhfSend(0xEA); }
    public byte[] UHFGetEPCTIDModeExRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xEA, -1); }
    public byte[] UHFSetSleepTimeSendData(int time) { return uhfSend(0xEC, uhfIntBytes(time, 2)); }
    public int UHFSetSleepTimeRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0xEC); }
    public byte[] UHFGetSleepTimeSendData() { return uhfSend(0xEE); }
    public byte[] UHFGetSleepTimeRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xEE, -1); }
    public byte[] UHFGetFlashTagTotalSendData(char newOnly) { return uhfSend(0xF0, (byte) newOnly); }
    public byte[] UHFGetFlashTagTotalRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xF0, -1); }
    public byte[] UHFGetFlashTagDataSendData() { return uhfSend(0xF2); }
    public byte[] UHFGetFlashTagDataRecvData(byte[] buf, int len) { return uhfRecv(buf, len, 0xF2, -1); }
    public byte[] UHFDeleteFlashTagsSendData() { return uhfSend(0xF4); }
    public int UHFDeleteFlashTagsRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0xF4); }
    public byte[] UHFBlockPermalockSendData(byte[] data) { return uhfSend(0xF6, data); }
    public int UHFBlockPermalockRecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0xF6); }
    public byte[] UHFJump2BootSTM32SendData() { return uhfSend(0xF8); }
    public int UHFJump2BootSTM32RecvData(byte[] buf, int len) { return uhfStatus(buf, len, 0xF8); }

    // ------------------------------------------------------------------ A4 / A8 UHF module

    /** the A4/A8 board: GPIO line levels by number, A8 outputs 3 and 4, buzzer beeps and LED flashes so far */
    private final java.util.Map<Integer, Integer> gpioLevels = new java.util.HashMap<>();
    private final int[] a8Outputs = new int[5];
    private int buzzerBeeps, ledFlashes;

    /** Sets the level (0 or 1) a GPIO line of the board is at: what an input sees. */
    public synchronized void setGpio(int gpio, int level) {
        gpioLevels.put(gpio, level);
    }

    /** The level a GPIO line is at (0 until set). */
    public synchronized int getGpio(int gpio) {
        return gpioLevels.getOrDefault(gpio, 0);
    }

    public int GPIO_Input(String device, int gpio) {
        return getGpio(gpio);
    }

    public int GPIO_Output(String device, int gpio, int level) {
        setGpio(gpio, level);
        return 0;
    }

    /** The level the A8's output 3 or 4 was switched to. */
    public synchronized int getA8UhfOutput(int output) {
        return a8Outputs[output];
    }

    public synchronized int A8UhfOutput3On(String device) {
        a8Outputs[3] = 1;
        return 0;
    }

    public synchronized int A8UhfOutput3Off(String device) {
        a8Outputs[3] = 0;
        return 0;
    }

    public synchronized int A8UhfOutput4On(String device) {
        a8Outputs[4] = 1;
        return 0;
    }

    public synchronized int A8UhfOutput4Off(String device) {
        a8Outputs[4] = 0;
        return 0;
    }

    public synchronized int getBuzzerBeeps() {
        return buzzerBeeps;
    }

    public synchronized int getLedFlashes() {
        return ledFlashes;
    }

    public synchronized int UHFBuzzer(String device) {
        buzzerBeeps++;
        return 0;
    }

    public synchronized int UHFLed(String device) {
        ledFlashes++;
        return 0;
    }

    /** the board's UHF module: UHFInit powers it, UHFFree turns it off; it keeps its settings */
    private final com.rscja.sim.SimulatedUhfModule uhfModule = new com.rscja.sim.SimulatedUhfModule();
    private boolean uhfOpen;
    private byte[] uhfReply;

    public synchronized int UHFInit(String device) {
        uhfModule.setOutput(frame -> uhfReply = frame);
        uhfOpen = true;
        return 0;
    }

    public synchronized int UHFFree(String device) {
        uhfOpen = false;
        return 0;
    }

    /** Hands the frame of a UHF...SendData result to the module; its reply, or null while it is off. */
    private byte[] uhfExchange(byte[] sendData) {
        if (!uhfOpen) {
            return null;
        }
        uhfReply = null;
        uhfModule.receive(Arrays.copyOfRange(sendData, 2, sendData.length));
        return uhfReply;
    }

    /** The antenna mask {ANT9..ANT16, ANT1..ANT8}, or null. */
    public synchronized byte[] UHFGetANT(String device) {
        byte[] reply = uhfExchange(UHFGetANTSendData());
        byte[] ret = reply == null ? null : UHFGetANTRecvData(reply, reply.length);
        return ret != null && ret[0] == 0 ? Arrays.copyOfRange(ret, 2, ret.length) : null;
    }

    /** Sets and saves the antenna mask; 0 on success. */
    public synchronized int UHFSetANT(String device, byte[] mask) {
        byte[] reply = uhfExchange(UHFSetANTSendData((char) 1, mask, mask.length));
        return reply == null ? -1 : UHFSetANTRecvData(reply, reply.length);
    }

    /** The work time (ms) of antenna ant (1..16), or -1. */
    public synchronized int UHFGetAntennaWorkTime(String device, int ant) {
        byte[] reply = uhfExchange(UHFGetAntWorkTimeSendData((byte) ant));
        byte[] ret = reply == null ? null : UHFGetAntWorkTimeRecvData(reply, reply.length);
        return ret != null && ret[0] == 0 && ret.length >= 5 ? (ret[3] & 0xff) << 8 | ret[4] & 0xff : -1;
    }

    public synchronized int UHFSetAntennaWorkTime(String device, int ant, int time) {
        byte[] reply = uhfExchange(UHFSetAntWorkTimeSendData((byte) ant, time));
        return reply == null ? -1 : UHFSetAntWorkTimeRecvData(reply, reply.length);
    }

    // ------------------------------------------------------------------ 1D barcode

    /** the code in front of the scanner (null: none) and its symbology (BarcodeSymbolUtility.INT_...) */
    private byte[] barcodeData;
    private int barcodeSymbology;
    /** the symbology of the code last read, -1 before the first */
    private int barcodeLastSymbology = -1;
    private boolean barcodeOpen, barcodeScanning;
    private int barcodeBaudrate;
    /** how long a scan waits for a code, in units of 100 ms */
    private int barcodeTimeOut = 30;

    /** Puts a code in front of the scanner, or takes it away with null. */
    public synchronized void setBarcode(String data, int symbology) {
        barcodeData = data == null ? null : data.getBytes();
        barcodeSymbology = symbology;
        notifyAll();
    }

    /** the scan timeout last set, in units of 100 ms */
    public synchronized int getBarcodeTimeOut() {
        return barcodeTimeOut;
    }

    /** the baud rate of the last open */
    public synchronized int getBarcodeBaudrate() {
        return barcodeBaudrate;
    }

    /** 1 on success */
    public synchronized int Barcode_1D_Open(String device, String uart, int baudrate) {
        barcodeOpen = true;
        barcodeBaudrate = baudrate;
        return 1;
    }

    /** Closes the engine; a scan under way ends with nothing. */
    public synchronized int Barcode_1D_Close(String device) {
        barcodeOpen = barcodeScanning = false;
        notifyAll();
        return 1;
    }

    /**
     * Reads the code in front of the scanner. With none it waits for one until the timeout or
     * Barcode_1D_StopScan/Close, and returns an empty array; so does a closed engine.
     */
    public synchronized byte[] Barcode_1D_Scan(String device) {
        if (!barcodeOpen) {
            return new byte[0];
        }
        barcodeScanning = true;
        long end = System.currentTimeMillis() + barcodeTimeOut * 100L;
        try {
            for (long left = end - System.currentTimeMillis(); barcodeScanning && barcodeData == null && left > 0;
                 left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] ret = new byte[0];
        if (barcodeScanning && barcodeData != null) {
            ret = barcodeData.clone();
            barcodeLastSymbology = barcodeSymbology;
        }
        barcodeScanning = false;
        return ret;
    }

    /** 1 on success, -1 when the engine is closed */
    public synchronized int Barcode_1D_StopScan(String device) {
        if (!barcodeOpen) {
            return -1;
        }
        barcodeScanning = false;
        notifyAll();
        return 1;
    }

    public synchronized void Barcode_1D_SetTimeOut(int timeOut) {
        barcodeTimeOut = timeOut;
    }

    /** the symbology (BarcodeSymbolUtility.INT_...) of the code last read */
    public synchronized int Barcode_1D_GetSymbology(String device) {
        return barcodeLastSymbology;
    }

    // ------------------------------------------------------------------ fingerprint and USB switch

    /*
     * Morpho module. Status codes: 0 success, 1 place a finger (message while waiting), 3 the
     * templates differ, -1 wrong handle (not open), -2 capture stopped, -3 finger not enrolled,
     * 203 bad argument. Templates are hex text; a finger on the sensor is its template and its raw
     * image. Capture calls wait for a finger while the capture state is 0x100; the reads give their
     * data in one part, so their end flag changes nothing.
     */
    private int morphoHandle, morphoLastHandle;
    private volatile char morphoCaptureState;
    private volatile int morphoMessage = -1;
    private volatile String morphoFinger;
    private volatile byte[] morphoImage;
    private final java.util.Map<Integer, String[]> morphoTemplates = new java.util.LinkedHashMap<>();
    private byte[] morphoReceived;

    /** Enrolls a template (hex) under an id and a name. */
    public synchronized void addMorphoTemplate(int id, String name, String template) {
        morphoTemplates.put(id, new String[]{name, template});
    }

    public synchronized void clearMorphoTemplates() {
        morphoTemplates.clear();
    }

    /** Puts a finger on the Morpho sensor (its template as hex, its raw image); null takes it away. */
    public void setMorphoFinger(String template, byte[] image) {
        morphoImage = image;
        morphoFinger = template;
    }

    /** The data the last MorphoTransmitData sent to the module. */
    public synchronized byte[] getMorphoReceivedData() {
        return morphoReceived;
    }

    /** Opens the module: a new handle, which the other calls must give. */
    public synchronized int MorphoOpen() {
        return morphoHandle = ++morphoLastHandle;
    }

    public synchronized void MorphoClose(int handle) {
        if (handle == morphoHandle) {
            morphoHandle = 0;
        }
    }

    /** 0x100 starts a capture; 0 stops the one that waits for a finger. */
    public synchronized void MorphoSetCaptureState(int handle, char state) {
        if (handle == morphoHandle) {
            morphoCaptureState = state;
        }
    }

    /** The module's message while it works: 1 while it waits for a finger, otherwise -1. */
    public int MorphoFingerMessage() {
        return morphoMessage;
    }

    /** {id, name} of the enrolled finger on the sensor, or {status}. */
    public String[] MorphoIdentify(int handle) {
        if (!morphoOpen(handle)) {
            return new String[]{"-1"};
        }
        String finger = morphoWaitFinger();
        if (finger == null) {
            return new String[]{"-2"};
        }
        synchronized (this) {
            for (java.util.Map.Entry<Integer, String[]> t : morphoTemplates.entrySet()) {
                if (t.getValue()[1].equalsIgnoreCase(finger)) {
                    return new String[]{String.valueOf(t.getKey()), t.getValue()[0]};
                }
            }
        }
        return new String[]{"-3"};
    }

    /** Compares two templates: 0 the same finger, 3 another one. Index and key are checked by the caller. */
    public int MorphoVerify(int index, String key, int handle, String template1, String template2) {
        if (!morphoOpen(handle)) {
            return -1;
        }
        return template1.equalsIgnoreCase(template2) ? 0 : 3;
    }

    /** [status (4 bytes), length (4 bytes), template of the finger on the sensor] */
    public byte[] MorphoReadData(int handle, char isEnd) {
        if (!morphoOpen(handle)) {
            return morphoResponse(-1, new byte[0]);
        }
        String finger = morphoWaitFinger();
        return finger == null ? morphoResponse(-2, new byte[0])
                : morphoResponse(0, com.rscja.utility.StringUtility.hexStringToBytes(finger));
    }

    /** [status (4 bytes), length (4 bytes), raw image of the finger on the sensor] */
    public byte[] MorphoReadRawData(int handle, char isEnd) {
        if (!morphoOpen(handle)) {
            return morphoResponse(-1, new byte[0]);
        }
        return morphoWaitFinger() == null ? morphoResponse(-2, new byte[0]) : morphoResponse(0, morphoImage);
    }

    /** Sends len bytes to the module; the answer is the status (4 bytes). */
    public synchronized byte[] MorphoTransmitData(int handle, byte[] data, int len) {
        int status = -1;
        if (morphoOpen(handle)) {
            status = len <= 0 || len > data.length ? 203 : 0;
        }
        if (status == 0) {
            morphoReceived = Arrays.copyOf(data, len);
        }
        return java.nio.ByteBuffer.allocate(4).putInt(status).array();
    }

    private synchronized boolean morphoOpen(int handle) {
        return handle != 0 && handle == morphoHandle;
    }

    /** Waits while capturing until a finger is on the sensor; null when the capture is stopped. */
    private String morphoWaitFinger() {
        morphoMessage = 1;
        try {
            while (morphoFinger == null && morphoCaptureState == 0x100) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        morphoMessage = -1;
        return morphoFinger;
    }

    private static byte[] morphoResponse(int status, byte[] data) {
        return java.nio.ByteBuffer.allocate(8 + data.length).putInt(status).putInt(data.length).put(data).array();
    }

    /*
     * TLK1NC sensor: DAJfingerGETImage takes an image when a finger is on it; DAJfingerUPImage
     * uploads it whole and compressed (part 0, deflate) or raw in two halves (parts 1 and 2).
     */
    private volatile byte[] tlkFinger;
    private byte[] tlkImage;
    private volatile int tlkProgress;

    /** Puts a finger on the TLK1NC sensor, given as its raw image; null takes it away. */
    public void setTlkFinger(byte[] image) {
        tlkFinger = image;
    }

    /** 1 when an image was taken, 0 when no finger is on the sensor. */
    public synchronized int DAJfingerGETImage() {
        tlkImage = tlkFinger;
        tlkProgress = 0;
        return tlkImage == null ? 0 : 1;
    }

    /** Copies a part of the taken image into buf; its length, or -1. */
    public synchronized int DAJfingerUPImage(byte part, byte[] buf) {
        if (tlkImage == null || part < 0 || part > 2) {
            return -1;
        }
        if (part == 0) {
            java.util.zip.Deflater deflater = new java.util.zip.Deflater();
            deflater.setInput(tlkImage);
            deflater.finish();
            int len = deflater.deflate(buf);
            boolean whole = deflater.finished();
            deflater.end();
            tlkProgress = whole ? 100 : tlkProgress;
            return whole ? len : -1;
        }
        int half = (tlkImage.length + 1) / 2;
        int from = part == 1 ? 0 : half;
        int to = part == 1 ? half : tlkImage.length;
        if (to - from > buf.length) {
            return -1;
        }
        System.arraycopy(tlkImage, from, buf, 0, to - from);
        tlkProgress = 100 * to / tlkImage.length;
        return to - from;
    }

    /** Upload progress of the taken image, 0 to 100. */
    public int DAJfingerUPImageProgress() {
        return tlkProgress;
    }

    /* USB switch: where the internal USB goes (UART or USB fingerprint), where the external one goes. */
    private volatile String usbSwitchModel, fingerprintPort, externalUsbPort;

    public void FingerprintSwitchUart(String model) {
        usbSwitchModel = model;
        fingerprintPort = "UART";
    }

    public void FingerprintSwitchUsb(String model) {
        usbSwitchModel = model;
        fingerprintPort = "USB";
    }

    public void UsbToFingerprint(String model) {
        usbSwitchModel = model;
        externalUsbPort = "FINGERPRINT";
    }

    public void UsbToHost(String model) {
        usbSwitchModel = model;
        externalUsbPort = "HOST";
    }

    /** The model given with the last switch call */
    public String getUsbSwitchModel() {
        return usbSwitchModel;
    }

    /** "UART" or "USB" */
    public String getFingerprintPort() {
        return fingerprintPort;
    }

    /** "FINGERPRINT" or "HOST" */
    public String getExternalUsbPort() {
        return externalUsbPort;
    }

}
