/*
 * Translates UHF reader commands between Java arguments and the byte payloads and replies handled
 * by DeviceAPI, working in pairs of methods. A send method packs its arguments with the private
 * helpers access, filter and area (password, then filter, then bank and address), passes the bytes
 * to a DeviceAPI XxxSendData call and unwraps the result with getResultData. The matching parse
 * method hands the module's reply to the XxxRecvData call and reduces it to a boolean, an int, a
 * hex or text string, or a UHFTAGInfo built by UhfTagParser. Reader-board commands share one
 * subtype path with JSON or UTF-8 text, and the BLE commands add multi-value and flash-record
 * decoding. No fields are kept, so the caller sends a command and then parses its reply.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * uhf协议组帧与解析: 帧由 DeviceAPI 组装和校验, 这里只转换参数和结果.
 * xxxSendData 返回要发送的帧 (失败时 null); parseXxx 读模块的应答帧, 空应答抛 IllegalArgumentException.
 */
public abstract class AbstractUhfParser {

    /**
     * No fields exist to initialise; subclasses build instances and inherit every send and parse
     * pair.
     */
    protected AbstractUhfParser() {
    }

    /**
     * Every command reaches DeviceAPI only through this method, so overriding it redirects all of
     * them at once.
     */
    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    /**
     * Reads DeviceAPI's [status, length, data] form: the data when status is 0, otherwise null.
     * The length byte holds only the low 8 bits, so the data runs to the end of the array.
     */
    protected byte[] getResultData(byte[] data) {
        // A reply must hold at least the status and length bytes, so it needs two or more bytes. A
        // successful reply with no data, such as {0, 0}, yields an empty array rather than null,
        // while {0, 3, AA, BB, CC} yields {AA, BB, CC}.
        if (data == null || data.length < 2 || data[0] != 0) {
            return null;
        }
        return Arrays.copyOfRange(data, 2, data.length);
    }

    /** 空应答 (null 或长度 0) 抛 IllegalArgumentException */
    private static void check(byte[] data) {
        // Parse methods that must have a reply call this first, so an empty reply raises an
        // exception instead of turning into false or -1. The inventory and tag parsers skip it and
        // return null.
        if (data == null || data.length == 0)
            throw new IllegalArgumentException();
    }

    /** 应答数据按无符号大端读成整数, 失败返回 -1 */
    private static int toInt(byte[] value) {
        // Null and empty input both map to the -1 failure value, which callers such as
        // parseGetPowerData pass on unchanged.
        if (value == null || value.length == 0) {
            return -1;
        }
        int ret = 0;
        // Each byte is shifted in below the earlier ones, so {01, 2C} gives 0x012C = 300. Only the
        // last four bytes survive the shifts, and with four bytes the top bit becomes the sign.
        for (byte b : value) {
            ret = ret << 8 | (b & 0xff);
        }
        return ret;
    }

    /** 过滤条件: 区域, 起始位 (2 字节), 位长度 (2 字节), 数据 */
    private static byte[] filter(int filterBank, int filterPtr, int filterLen, String filterData) {
        // The hex data is parsed only when a bit length is given, so with filterLen 0 filterData
        // is not read and no mask bytes follow the header.
        byte[] mask = filterLen > 0 ? StringUtility.hexStringToBytes(filterData) : new byte[0];
        byte[] head = {(byte) filterBank, (byte) (filterPtr >> 8), (byte) filterPtr, (byte) (filterLen >> 8), (byte) filterLen};
        // The bit length is rounded up to whole bytes and the mask is zero-padded or cut to that
        // size. For example, bank 1, ptr 32, len 12 gives header {01, 00, 20, 00, 0C} followed by
        // (12+7)/8 = 2 mask bytes.
        return concat(head, Arrays.copyOf(mask, (filterLen + 7) / 8));
    }

    /** 访问口令 (8 个十六进制字符, 4 字节) 与过滤条件 */
    private static byte[] access(String pwd, int filterBank, int filterPtr, int filterLen, String filterData) {
        // Arrays.copyOf zero-fills a short password and cuts a long one to 4 bytes, so the filter
        // block starts at offset 4.
        return concat(Arrays.copyOf(StringUtility.hexStringToBytes(pwd), 4), filter(filterBank, filterPtr, filterLen, filterData));
    }

    /** 区域, 起始地址 (字), 长度 (字) */
    private static byte[] area(int bank, int ptr, int cnt) {
        // Address and length are big-endian 16-bit words, and the casts drop higher bits. For
        // example, bank 3, ptr 2, cnt 6 gives {03, 00, 02, 00, 06}.
        return new byte[]{(byte) bank, (byte) (ptr >> 8), (byte) ptr, (byte) (cnt >> 8), (byte) cnt};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // Builds a new array holding a followed by b; neither input is changed.
        byte[] ret = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    // ------------------------------------------------------------------ 盘点

    public byte[] getInventorySingleTagSendData() {
        return getResultData(getDeviceAPI().UHFInventorySingleSendData());
    }

    public UHFTAGInfo parseInventorySingleTagData(byte[] data) {
        // An empty frame returns null here instead of throwing, unlike the parsers that use check.
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] tag = getResultData(getDeviceAPI().UHFInventorySingleRecvData(data, data.length));
        // The true flag is the hasRssiAnt value that parseTagData otherwise takes as an argument.
        return tag == null ? null : UhfTagParser.parseTag(tag, true);
    }

    public byte[] getStartInventoryTagSendData() {
        return getResultData(getDeviceAPI().UHFInventorySendData());
    }

    /**
     * The start command has no reply of its own: the module answers with its tag frames. With no
     * reply (null) the start stands; a frame given here is read as the first tag frame.
     */
    public boolean parseStartInventoryTagData(byte[] data) {
        if (data == null || data.length == 0) {
            return true;
        }
        // A frame that DeviceAPI does not accept as a tag frame, and so gives a non-zero status,
        // counts as a failed start.
        return getResultData(getDeviceAPI().UHFTCPTagsDataParseRecvData(data, data.length)) != null;
    }

    public byte[] getStopInventorySendData() {
        return getResultData(getDeviceAPI().UHFStopInventorySendData());
    }

    // ------------------------------------------------------------------ 标签读写

    public byte[] getReadSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt) {
        // The payload is password (4 bytes), filter (5 bytes plus mask) and area (5 bytes); with
        // no filter that is 14 bytes.
        return getResultData(getDeviceAPI().UHFReadDataSendData(concat(access(accessPwd, filterBank, filterPtr, filterLen, filterData), area(bank, ptr, cnt))));
    }

    /** 读到的数据 (十六进制), 失败返回 null */
    public String parseReadData(byte[] data) {
        check(data);
        // Non-zero status gives null; otherwise the data bytes become a hex string.
        byte[] ret = getResultData(getDeviceAPI().UHFReadDataRecvData(data, data.length));
        return ret == null ? null : StringUtility.bytesHexString(ret);
    }

    public byte[] getWriteSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt, String writeData) {
        byte[] head = concat(access(accessPwd, filterBank, filterPtr, filterLen, filterData), area(bank, ptr, cnt));
        // cnt counts 16-bit words, so the write data is zero-padded or cut to cnt * 2 bytes. For
        // example, cnt 2 with "1234" sends {12, 34, 00, 00}.
        return getResultData(getDeviceAPI().UHFWriteDataSendData(concat(head, Arrays.copyOf(StringUtility.hexStringToBytes(writeData), cnt * 2))));
    }

    public boolean parseWriteData(byte[] data) {
        check(data);
        // Only a RecvData result of 0 means success; any other code gives false.
        return getDeviceAPI().UHFWriteDataRecvData(data, data.length) == 0;
    }

    public byte[] blockWriteDataSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData, char bank, int ptr, char cnt, String writeData) {
        // Uses the same layout as getWriteSendData; the char arguments widen to int for the
        // helpers, so values above 255 keep only their low byte in the 1-byte fields.
        byte[] head = concat(access(accessPwd, filterBank, filterPtr, filterLen, filterData), area(bank, ptr, cnt));
        return getResultData(getDeviceAPI().UHFBlockWriteSendData(concat(head, Arrays.copyOf(StringUtility.hexStringToBytes(writeData), cnt * 2))));
    }

    public boolean parseBlockWriteData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFBlockWriteRecvData(data, data.length) == 0;
    }

    public byte[] blockEraseDataSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData, char bank, int ptr, char cnt) {
        // Erase sends the access block and area with no data after them.
        return getResultData(getDeviceAPI().UHFBlockEraseSendData(concat(access(accessPwd, filterBank, filterPtr, filterLen, filterData), area(bank, ptr, cnt))));
    }

    public boolean parseBlockEraseDataData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFBlockEraseRecvData(data, data.length) == 0;
    }

    /** lockCode: generateLockCode 给出的 6 个十六进制字符 */
    public byte[] getLockSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode) {
        // The 6 hex characters become 3 bytes appended straight after the filter block.
        return getResultData(getDeviceAPI().UHFLockSendData(concat(access(accessPwd, filterBank, filterPtr, filterLen, filterData), StringUtility.hexStringToBytes(lockCode))));
    }

    public boolean parseLockData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFLockRecvData(data, data.length) == 0;
    }

    public byte[] getKillSendData(String killPwd, int filterBank, int filterPtr, int filterLen, String filterData) {
        // The kill password takes the 4-byte password slot, and no area follows the filter.
        return getResultData(getDeviceAPI().UHFKillSendData(access(killPwd, filterBank, filterPtr, filterLen, filterData)));
    }

    public boolean parseKillData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFKillRecvData(data, data.length) == 0;
    }

    /** 国标标签锁: 区域, 锁类型, 权限 */
    public byte[] GBTagLockSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData, char bank, char lockType, char permission) {
        // Each value is cut to a single byte after the access block.
        byte[] lock = {(byte) bank, (byte) lockType, (byte) permission};
        return getResultData(getDeviceAPI().UHFGBTagLockSendData(concat(access(accessPwd, filterBank, filterPtr, filterLen, filterData), lock)));
    }

    public boolean parseGBTagLockData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFGBTagLockRecvData(data, data.length) == 0;
    }

    /**
     * EPC Gen2 lock payload (20 bits: 10 mask bits, then 10 action bits, two per field) as 6 hex
     * characters. lockAreas: 0 kill password, 1 access password, 2 EPC, 3 TID, 4 USER.
     * lockMode: 16 open, 32 lock, 48 permanently open, 64 permanently locked.
     */
    public String generateLockCode(ArrayList<Integer> lockAreas, int lockMode) {
        // Maps the mode to the Gen2 two-bit action, whose high bit is the lock bit and low bit the
        // permalock bit. For example, 48 gives 01, so the field is permalocked without being
        // locked.
        int action;
        switch (lockMode) {
            case 16: action = 0; break;
            case 32: action = 2; break;
            case 48: action = 1; break;
            case 64: action = 3; break;
            default: throw new IllegalArgumentException("lockMode error");
        }
        int payload = 0;
        for (int area : lockAreas) {
            if (area < 0 || area > 4)
                throw new IllegalArgumentException("lock area error");
            // Area 0 (kill password) takes the highest action pair and area 4 (USER) the lowest,
            // so shift runs from 8 down to 0. The mask pair for the same field sits 10 bits
            // higher.
            int shift = 2 * (4 - area);
            // For example, area 2 (EPC) with mode 32 gives shift 4, mask 3 << 14 = 0xC000 and
            // action 2 << 4 = 0x20, so the payload is 0xC020. Listing an area twice ORs the same
            // bits again and changes nothing.
            payload |= 3 << (10 + shift) | action << shift;
        }
        // The 20-bit payload fits in five hex digits, and %06X pads it to six, so an empty list
        // gives "000000" and the example above gives "00C020".
        return String.format("%06X", payload);
    }

    // ------------------------------------------------------------------ 功率, 频率, 链路, 协议

    public byte[] getPowerSendData() {
        return getResultData(getDeviceAPI().UHFGetPowerSendData());
    }

    /** 功率 (dBm), 失败返回 -1 */
    public int parseGetPowerData(byte[] data) {
        check(data);
        // A reply with data {1E} gives 30; a non-zero status gives -1 through toInt.
        return toInt(getResultData(getDeviceAPI().UHFGetPowerRecvData(data, data.length)));
    }

    public byte[] setPowerSendData(int power) {
        // The char cast keeps the low 16 bits of power.
        return getResultData(getDeviceAPI().UHFSetPowerSendData((char) power));
    }

    public boolean parseSetPowerData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetPowerRecvData(data, data.length) == 0;
    }

    public byte[] getFrequencyModeSendData() {
        return getResultData(getDeviceAPI().UHFGetFrequencyModeSendData());
    }

    /** 频率区域, 失败返回 -1 */
    public byte parseGetFrequencyModeData(byte[] data) {
        check(data);
        // Failure stays -1 after the byte cast, but region codes from 128 to 255 also come out
        // negative.
        return (byte) toInt(getResultData(getDeviceAPI().UHFGetFrequencyModeRecvData(data, data.length)));
    }

    public byte[] setFrequencyModeSendData(int mode) {
        return getResultData(getDeviceAPI().UHFSetFrequencyModeSendData((char) mode));
    }

    public boolean parseSetFrequencyModeData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetFrequencyModeRecvData(data, data.length) == 0;
    }

    /** 跳频的频点, 单位 kHz */
    public byte[] setJumpFrequencySendData(int freqKHz) {
        // The frequency goes to DeviceAPI as a full int, without a char cast.
        return getResultData(getDeviceAPI().UHFSetJumpFrequencySendData(freqKHz));
    }

    public boolean parseSetJumpFrequencyData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetJumpFrequencyRecvData(data, data.length) == 0;
    }

    public byte[] getRFLinkSendData() {
        return getResultData(getDeviceAPI().UHFGetRFLinkSendData());
    }

    public int parseGetRFLinkData(byte[] data) {
        check(data);
        // The value is read big-endian from however many data bytes the reply carries, with -1 on
        // failure.
        return toInt(getResultData(getDeviceAPI().UHFGetRFLinkRecvData(data, data.length)));
    }

    public byte[] setRFLinkSendData(int rfLink) {
        return getResultData(getDeviceAPI().UHFSetRFLinkSendData((char) rfLink));
    }

    public boolean parseSetRFLinkData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetRFLinkRecvData(data, data.length) == 0;
    }

    public byte[] getProtocolSendData() {
        return getResultData(getDeviceAPI().UHFGetProtocolSendData());
    }

    public int parseGetProtocolData(byte[] data) {
        check(data);
        // The value is read the same way as the RF link value.
        return toInt(getResultData(getDeviceAPI().UHFGetProtocolRecvData(data, data.length)));
    }

    public byte[] setProtocolSendData(int protocol) {
        return getResultData(getDeviceAPI().UHFSetProtocolSendData((char) protocol));
    }

    public boolean parseSetProtocolData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetProtocolRecvData(data, data.length) == 0;
    }

    public byte[] getGen2SendData() {
        return getResultData(getDeviceAPI().UHFGetGen2SendData());
    }

    /** target, action, t, q, startQ, minQ, maxQ, dr, coding, p, sel, session, g, linkFrequency */
    public byte[] parseGetGen2Data(byte[] data) {
        check(data);
        // The raw data bytes are returned in the documented order, or null on non-zero status.
        return getResultData(getDeviceAPI().UHFGetGen2RecvData(data, data.length));
    }

    public byte[] setGen2SendData(char target, char action, char t, char q, char startQ, char minQ, char maxQ,
                                  char dr, char coding, char p, char sel, char session, char g, char linkFrequency) {
        char[] gen2 = {target, action, t, q, startQ, minQ, maxQ, dr, coding, p, sel, session, g, linkFrequency};
        // The order of this array is the order the module receives, and it matches the field order
        // parseGetGen2Data reports.
        return getResultData(getDeviceAPI().UHFSetGen2SendData(StringUtility.charsTobytes(gen2, gen2.length)));
    }

    public boolean parseSetGen2Data(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetGen2RecvData(data, data.length) == 0;
    }

    public byte[] getCWSendData() {
        return getResultData(getDeviceAPI().UHFGetCWSendData());
    }

    public int parseGetCWData(byte[] data) {
        check(data);
        // The carrier-wave state is read the same way as the other single values, with -1 on
        // failure.
        return toInt(getResultData(getDeviceAPI().UHFGetCWRecvData(data, data.length)));
    }

    public byte[] setCWSendData(char flag) {
        return getResultData(getDeviceAPI().UHFSetCWSendData(flag));
    }

    public boolean parseSetCWData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetCWRecvData(data, data.length) == 0;
    }

    // ------------------------------------------------------------------ 过滤与盘点模式

    /** 过滤: 区域, 起始位, 位长度, 数据 (十六进制) */
    public byte[] setFilterSendData(char bank, int ptr, int bitLen, String data) {
        // Reuses the filter layout without a password; the char bank widens to int.
        return getResultData(getDeviceAPI().UHFSetFilterSendData(filter(bank, ptr, bitLen, data)));
    }

    public boolean parseSetFilterData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetFilterRecvData(data, data.length) == 0;
    }

    public byte[] setFastIdSendData(int flag) {
        return getResultData(getDeviceAPI().UHFSetFastIdSendData((char) flag));
    }

    public boolean parseFastIdData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetFastIdRecvData(data, data.length) == 0;
    }

    public byte[] setTagfocusSendData(char flag) {
        return getResultData(getDeviceAPI().UHFSetTagFocusSendData(flag));
    }

    public boolean parseSetTagfocusData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetTagFocusRecvData(data, data.length) == 0;
    }

    public byte[] setEPCModeSendData() {
        // Mode 0 carries no USER range, so both USER values are sent as 0.
        return getResultData(getDeviceAPI().UHFSetEPCTIDModeSendData((char) 0, 0, 0));
    }

    public boolean parseSetEPCModeData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetEPCTIDModeRecvData(data, data.length) == 0;
    }

    public byte[] setEPCAndTIDModeSendData() {
        // Mode 1 also sends zeros for the USER range.
        return getResultData(getDeviceAPI().UHFSetEPCTIDModeSendData((char) 1, 0, 0));
    }

    public boolean parseSetEPCAndTIDModeData(byte[] data) {
        // All three mode setters get their reply through UHFSetEPCTIDModeRecvData, so their
        // parsers share one method.
        return parseSetEPCModeData(data);
    }

    /** USER 区的起始地址和长度 (字) */
    public byte[] setEPCAndTIDUserModeSendData(int userPtr, int userLen) {
        // Only mode 2 takes the USER start address and length from the caller.
        return getResultData(getDeviceAPI().UHFSetEPCTIDModeSendData((char) 2, userPtr, userLen));
    }

    public boolean parseSetEPCAndTIDUserModeData(byte[] data) {
        return parseSetEPCModeData(data);
    }

    public byte[] getEPCTIDModeSendData(char rev1, char rev2) {
        // Both chars are passed through unchanged.
        return getResultData(getDeviceAPI().UHFGetEPCTIDModeSendData(rev1, rev2));
    }

    /** 模式 (0 EPC, 1 EPC+TID, 2 EPC+TID+USER), USER 起始地址, USER 长度 */
    public byte[] parseGetEPCTIDModeData(byte[] data) {
        check(data);
        // The data bytes are returned raw, in the order documented above.
        return getResultData(getDeviceAPI().UHFGetEPCTIDModeRecvData(data, data.length));
    }

    // ------------------------------------------------------------------ 模块信息与升级

    public byte[] getVersionSendData() {
        return getResultData(getDeviceAPI().UHFGetVersionSendData());
    }

    public String parseVersionData(byte[] data) {
        check(data);
        byte[] ret = getResultData(getDeviceAPI().UHFGetVersionRecvData(data, data.length));
        // The bytes are decoded as US-ASCII; any byte above 0x7F becomes the replacement
        // character.
        return ret == null ? null : new String(ret, StandardCharsets.US_ASCII);
    }

    public byte[] getTemperatureSendData() {
        return getResultData(getDeviceAPI().UHFGetTemperatureSendData());
    }

    /** 温度 (摄氏度), 失败返回 -1 */
    public int parseTemperatureData(byte[] data) {
        check(data);
        byte[] ret = getResultData(getDeviceAPI().UHFGetTemperatureRecvData(data, data.length));
        // At least two data bytes are needed. The short cast makes the low 16 bits signed, so {FF,
        // F6} reads 65526 and becomes -10.
        return ret == null || ret.length < 2 ? -1 : (short) toInt(ret);
    }

    public byte[] uhfJump2BootSendData(char flag) {
        // Firmware update uses four command pairs: jump to boot, start, one uhfUpdatingSendData
        // per block, and stop. Nothing here tracks progress, so the caller must run them in that
        // order.
        return getResultData(getDeviceAPI().UHFJump2BootSendData(flag));
    }

    public boolean parseUHFJump2BootData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFJump2BootRecvData(data, data.length) == 0;
    }

    public byte[] uhfStartUpdateSendData() {
        return getResultData(getDeviceAPI().UHFStartUpdateSendData());
    }

    public boolean parseUHFStartUpdateData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFStartUpdateRecvData(data, data.length) == 0;
    }

    public byte[] uhfUpdatingSendData(byte[] block) {
        // The block bytes are handed to DeviceAPI unchanged.
        return getResultData(getDeviceAPI().UHFUpdatingSendData(block));
    }

    public boolean parseUHFUpdatingData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFUpdatingRecvData(data, data.length) == 0;
    }

    public byte[] UHFStopUpdateSendData() {
        return getResultData(getDeviceAPI().UHFStopUpdateSendData());
    }

    public boolean parseUHFStopUpdateData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFStopUpdateRecvData(data, data.length) == 0;
    }

    public byte[] getRebootSendData() {
        // Reboot follows the usual pattern, with success only on a 0 result.
        return getResultData(getDeviceAPI().UHFRebootSendData());
    }

    public boolean parseRebootData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFRebootRecvData(data, data.length) == 0;
    }

    /** 闪烁天线灯: 与天线掩码同样的两个字节; 模块不应答 */
    public byte[] getAntBlinkSendData(byte[] ant) {
        // The two antenna bytes go to DeviceAPI unchanged; there is no parse method because
        // nothing comes back.
        return getResultData(getDeviceAPI().UHFAntBlinkSendData(ant));
    }

    // --- serial reader (UhfUartReader) commands

    /** 打开模块的 UHF 部分 */
    public byte[] getOpenUhfSendData() {
        // Open follows the usual send/parse pattern, with success only on a 0 result.
        return getResultData(getDeviceAPI().UHFOpenSendData());
    }

    public boolean parseOpenUhfData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFOpenRecvData(data, data.length) == 0;
    }

    /** 蜂鸣器响 durationMs 毫秒 (100..65535) */
    public byte[] getBuzzerOnSendData(int durationMs) {
        // The duration goes to DeviceAPI as a full int.
        return getResultData(getDeviceAPI().UHFSetBuzzerSendData(durationMs));
    }

    public boolean parseBuzzerOnData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetBuzzerRecvData(data, data.length) == 0;
    }

    public byte[] getBuzzerOffSendData() {
        // A duration of 0 turns the buzzer off, so the reply is read by the same RecvData as
        // buzzer-on.
        return getResultData(getDeviceAPI().UHFSetBuzzerSendData(0));
    }

    public boolean parseBuzzerOffData(byte[] data) {
        return parseBuzzerOnData(data);
    }

    public boolean parseStopInventoryData(byte[] data) {
        // Unlike the start command, the stop command has a reply of its own and must not be empty.
        check(data);
        return getDeviceAPI().UHFStopInventoryRecvData(data, data.length) == 0;
    }

    /** 连续盘点的一个标签帧 (0x83), 不是标签帧时返回 null */
    public UHFTAGInfo parseContinuousInventoryTagData(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // Uses the same decoder as parseStartInventoryTagData; a frame with a non-zero status
        // gives null instead of a tag.
        byte[] tag = getResultData(getDeviceAPI().UHFTCPTagsDataParseRecvData(data, data.length));
        return tag == null ? null : UhfTagParser.parseTag(tag, true);
    }


    // --- Ax reader (RfidUhfNetworkDevice) commands
    // 读写器主板 (Android) 的命令: 0xA1 加子类型, 应答 0xA2 重复子类型; 文本用 UTF-8 (设置为 JSON)

    private byte[] boardSendData(int type, byte... data) {
        // The subtype is passed as a char. With no payload arguments, the varargs array is empty.
        return getResultData(getDeviceAPI().UHFAxSendData((char) type, data));
    }

    /** [status, length, payload] */
    private byte[] boardRecvData(byte[] data, int type) {
        check(data);
        // Returns the whole [status, length, payload] result without unwrapping, so callers choose
        // between boardOk and boardText.
        return getDeviceAPI().UHFAxRecvData(data, data.length, (char) type);
    }

    private boolean boardOk(byte[] data, int type) {
        // Only the status byte is checked; any payload is ignored.
        return boardRecvData(data, type)[0] == 0;
    }

    private String boardText(byte[] data, int type) {
        byte[] ret = getResultData(boardRecvData(data, type));
        // A non-zero status gives null; otherwise the payload is decoded as UTF-8.
        return ret == null ? null : new String(ret, StandardCharsets.UTF_8);
    }

    /** {"k1":"v1",...} */
    private static byte[] json(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        // Arguments are taken as key/value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            // JSONObject.quote wraps each string in quotes and escapes it, so every value,
            // including booleans, is sent as a JSON string. For example, json("a", "1", "b", "2")
            // gives {"a":"1","b":"2"}.
            sb.append(i == 0 ? "" : ",").append(org.json.JSONObject.quote(keyValues[i])).append(':')
                    .append(org.json.JSONObject.quote(keyValues[i + 1]));
        }
        return sb.append('}').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String[] ipConfig(com.rscja.deviceapi.entity.UhfIpConfig config) {
        // Returns ten strings in key/value order for json; both the Ethernet and the static-IP
        // WiFi settings use them.
        return new String[]{"ip", config.getIp(), "subnetMask", config.getSubnetMask(), "gateway", config.getGateway(),
                "dns1", config.getDns1(), "dns2", config.getDns2()};
    }

    /** 单次盘点的应答帧或连续盘点的标签帧 */
    public UHFTAGInfo parseTagData(byte[] data, boolean hasRssiAnt) {
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] tag = getResultData(getDeviceAPI().UHFTCPTagsDataParseRecvData(data, data.length));
        // The caller states whether the tag data carries RSSI and antenna fields;
        // parseBufferTagData fixes this to true.
        return tag == null ? null : UhfTagParser.parseTag(tag, hasRssiAnt);
    }

    public UHFTAGInfo parseBufferTagData(byte[] data) {
        return parseTagData(data, true);
    }

    /** 设置功率的命令, 带天线号 */
    public byte[] setAntennaPowerSendData(int ant, int power) {
        // Antenna number and power are each cut to a char.
        return getResultData(getDeviceAPI().UHFSetAntennaPowerSendData((char) ant, (char) power));
    }

    /** 子类型 0x0D: 项 1 读超时 (ms, 2 字节) */
    public byte[] setReadTimeoutSendData(int timeoutMs) {
        // Item 1 is followed by the timeout as two big-endian bytes, so 3000 ms sends {01, 0B,
        // B8}.
        return boardSendData(0x0D, (byte) 1, (byte) (timeoutMs >> 8), (byte) timeoutMs);
    }

    public boolean parseSetReadTimeoutData(byte[] data) {
        return boardOk(data, 0x0D);
    }

    /** 子类型 0x0D: 项 0 蜂鸣器, 0 关 */
    public byte[] getAndroidBuzzerOffSendData() {
        // Buzzer-off and the read timeout share subtype 0x0D, so both replies are checked against
        // 0x0D.
        return boardSendData(0x0D, (byte) 0, (byte) 0);
    }

    public boolean parseAndroidBuzzerOffData(byte[] data) {
        return boardOk(data, 0x0D);
    }

    /** TCP 服务升级: 文件长度 (4 字节) 与 MD5 (16 字节); 之后主板按原始数据接收文件 */
    public byte[] getUpgradeFileMd5SendData(long fileSize, byte[] md5) {
        // The casts keep only the low 32 bits of the size, big-endian; 1,048,576 bytes gives {00,
        // 10, 00, 00}. The MD5 bytes are appended as given, without a length check.
        byte[] size = {(byte) (fileSize >> 24), (byte) (fileSize >> 16), (byte) (fileSize >> 8), (byte) fileSize};
        return boardSendData(0x15, concat(size, md5));
    }

    public boolean parseUpgradeFileMd5Data(byte[] data) {
        return boardOk(data, 0x15);
    }

    public byte[] getUpgradeFileInfoSendData(long fileSize, byte[] md5) {
        // Same command as getUpgradeFileMd5SendData under another name.
        return getUpgradeFileMd5SendData(fileSize, md5);
    }

    public boolean parseUpgradeFileInfoData(byte[] data) {
        return parseUpgradeFileMd5Data(data);
    }

    public byte[] getTcpServiceVersionSendData() {
        return boardSendData(0x16);
    }

    public String parseTcpServiceVersionData(byte[] data) {
        return boardText(data, 0x16);
    }

    /** 主板以原始文本 (JSON) 回答, 不是帧 */
    public byte[] getWifiInfoSendData() {
        // There is no parse method for this command, because its reply is not a frame.
        return boardSendData(0x17);
    }

    public byte[] setEthernetConfigSendData(com.rscja.deviceapi.entity.UhfIpConfig config) {
        return boardSendData(0x18, json(ipConfig(config)));
    }

    public boolean parseSetEthernetConfigData(byte[] data) {
        return boardOk(data, 0x18);
    }

    public byte[] setWifiConfigSendData(com.rscja.deviceapi.entity.WifiConfigInfo config) {
        // staticIp is sent as the string "true" or "false".
        String[] wifi = {"ssid", config.getSsid(), "password", config.getPassword(), "staticIp", String.valueOf(config.isStaticIp())};
        if (config.isStaticIp()) {
            String[] ip = ipConfig(config.getIpConfig());
            wifi = Arrays.copyOf(wifi, wifi.length + ip.length);
            // The ten IP strings go after the first three pairs, at index 6, giving eight pairs in
            // all.
            System.arraycopy(ip, 0, wifi, 6, ip.length);
        }
        return boardSendData(0x19, json(wifi));
    }

    public boolean parseSetWifiConfigData(byte[] data) {
        return boardOk(data, 0x19);
    }

    public byte[] setTcpServicePortSendData(int port) {
        // The port is sent as two big-endian bytes, so 8080 sends {1F, 90}.
        return boardSendData(0x20, (byte) (port >> 8), (byte) port);
    }

    public boolean parseSetTcpServicePortData(byte[] data) {
        return boardOk(data, 0x20);
    }

    public byte[] getWifiSwitchSendData(boolean on) {
        // One payload byte: 1 turns WiFi on, 0 turns it off.
        return boardSendData(0x23, (byte) (on ? 1 : 0));
    }

    public boolean parseWifiSwitchData(byte[] data) {
        return boardOk(data, 0x23);
    }

    public byte[] getAndroidHardwareVersionSendData() {
        return boardSendData(0x24);
    }

    public String parseAndroidHardwareVersionData(byte[] data) {
        return boardText(data, 0x24);
    }

    public byte[] getEthernetIpConfigSendData() {
        return boardSendData(0x25);
    }

    public String parseEthernetIpConfigData(byte[] data) {
        return boardText(data, 0x25);
    }

    public byte[] getWifiIpConfigSendData() {
        return boardSendData(0x26);
    }

    public String parseWifiIpConfigData(byte[] data) {
        return boardText(data, 0x26);
    }


    // --- BLE reader commands
    /** 应答数据每 size 个字节读成一个整数 (高位在前), 失败返回 null */
    private static int[] toInts(byte[] value, int size) {
        if (value == null || value.length == 0) {
            return null;
        }
        // The count rounds down, so trailing bytes that do not fill a whole value are ignored.
        int[] ret = new int[value.length / size];
        for (int i = 0; i < ret.length; i++) {
            // Each slice is read big-endian by toInt; with size 2, {00, 64, 01, F4} gives [100,
            // 500].
            ret[i] = toInt(Arrays.copyOfRange(value, i * size, i * size + size));
        }
        return ret;
    }

    /** QT: 1 永久, 0 否 */
    public byte[] setQTParaSendData(boolean perpetual) {
        // The flag is sent as a char, 1 or 0.
        return getResultData(getDeviceAPI().UHFSetQTParaSendData((char) (perpetual ? 1 : 0)));
    }

    public boolean parseSetQTParaData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetQTParaRecvData(data, data.length) == 0;
    }

    public byte[] getQTParaSendData() {
        return getResultData(getDeviceAPI().UHFGetQTParaSendData());
    }

    public int[] parseGetQTParaData(byte[] data) {
        check(data);
        // Each data byte becomes one unsigned int.
        return toInts(getResultData(getDeviceAPI().UHFGetQTParaRecvData(data, data.length)), 1);
    }

    /** PWM: 频率与脉宽, 各 2 字节 */
    public byte[] setPwmSendData(int waveRate, int pulseWidth) {
        return getResultData(getDeviceAPI().UHFSetPwmSendData(waveRate, pulseWidth));
    }

    public boolean parseSetPwmData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetPwmRecvData(data, data.length) == 0;
    }

    public byte[] getPwmSendData() {
        return getResultData(getDeviceAPI().UHFGetPwmSendData());
    }

    public int[] parseGetPwmData(byte[] data) {
        check(data);
        // The reply is read as 2-byte values, in the same order as setPwmSendData's arguments.
        return toInts(getResultData(getDeviceAPI().UHFGetPwmRecvData(data, data.length)), 2);
    }

    /** EPC+TID+USER 模式的扩展参数: 五个值, 各 1 字节 */
    public byte[] setEPCAndTIDUserModeExSendData(int epcLen, int epcAddr, int tidLen, int tidAddr, int userTid) {
        // Each argument is cut to its low byte.
        return getResultData(getDeviceAPI().UHFSetEPCTIDModeExSendData(new byte[]{(byte) epcLen, (byte) epcAddr, (byte) tidLen, (byte) tidAddr, (byte) userTid}));
    }

    public boolean parseSetEPCAndTIDUserModeExData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetEPCTIDModeExRecvData(data, data.length) == 0;
    }

    public byte[] getEPCAndTIDUserModeExSendData() {
        return getResultData(getDeviceAPI().UHFGetEPCTIDModeExSendData());
    }

    /** the five values set, null on failure */
    public int[] parseGetEPCAndTIDUserModeExData(byte[] data) {
        check(data);
        int[] ret = toInts(getResultData(getDeviceAPI().UHFGetEPCTIDModeExRecvData(data, data.length)), 1);
        // A reply that holds fewer than five values is treated as a failure.
        return ret == null || ret.length < 5 ? null : ret;
    }

    /** 读写器空闲多久后休眠 (2 字节) */
    public byte[] setReaderAwaitSleepTimeSendData(int time) {
        // The time goes to DeviceAPI as a full int.
        return getResultData(getDeviceAPI().UHFSetSleepTimeSendData(time));
    }

    public boolean parseSetReaderAwaitSleepTimeData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFSetSleepTimeRecvData(data, data.length) == 0;
    }

    public byte[] getReaderAwaitSleepTimeSendData() {
        return getResultData(getDeviceAPI().UHFGetSleepTimeSendData());
    }

    public int parseGetReaderAwaitSleepTimeData(byte[] data) {
        check(data);
        return toInt(getResultData(getDeviceAPI().UHFGetSleepTimeRecvData(data, data.length)));
    }

    /** 读写器 flash 中的标签数: 全部, 或 (newOnly) 还没读出的 */
    public byte[] getTagTotalFromFlashSendData(boolean newOnly) {
        // Sends 1 for newOnly and 0 for all tags.
        return getResultData(getDeviceAPI().UHFGetFlashTagTotalSendData((char) (newOnly ? 1 : 0)));
    }

    public int parseGetTagTotalFromFlashData(byte[] data) {
        check(data);
        // The count is read big-endian from the data bytes, with -1 on failure.
        return toInt(getResultData(getDeviceAPI().UHFGetFlashTagTotalRecvData(data, data.length)));
    }

    public byte[] getTagDataFromFlashSendData() {
        return getResultData(getDeviceAPI().UHFGetFlashTagDataSendData());
    }

    /** 每条标签记录前是它的长度 (1 字节); 失败返回 null */
    public java.util.List<UHFTAGInfo> parseGetTagDataFromFlashData(byte[] data) {
        check(data);
        byte[] ret = getResultData(getDeviceAPI().UHFGetFlashTagDataRecvData(data, data.length));
        if (ret == null) {
            return null;
        }
        java.util.List<UHFTAGInfo> tags = new ArrayList<>();
        // i moves past the length byte and the record it announces. For example, {03, a, b, c, 02,
        // d, e} yields records {a, b, c} and {d, e}, with i going 0, 4, 7. A length of 0 gives an
        // empty record and moves i by 1.
        for (int i = 0; i < ret.length; i += 1 + (ret[i] & 0xff)) {
            // Math.min cuts a final record that claims more bytes than remain, so copyOfRange
            // never reads past the end.
            UHFTAGInfo info = UhfTagParser.parseTag(Arrays.copyOfRange(ret, i + 1, Math.min(ret.length, i + 1 + (ret[i] & 0xff))), true);
            if (info == null) {
                // One record that cannot be parsed discards the tags already collected, and the
                // whole result becomes null.
                return null;
            }
            tags.add(info);
        }
        // A successful reply with no records gives an empty list, not null.
        return tags;
    }

    public byte[] deleteAllTagToFlashSendData() {
        // Deleting the flash tags follows the usual pattern, with success only on a 0 result.
        return getResultData(getDeviceAPI().UHFDeleteFlashTagsSendData());
    }

    public boolean parseDeleteAllTagToFlashData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFDeleteFlashTagsRecvData(data, data.length) == 0;
    }

    /**
     * EPC Gen2 BlockPermalock: readLock 0 reads the lock state, 1 permalocks the blocks whose
     * mask bits are 1; blockRange blocks from blockPtr, the mask has 2 bytes per block.
     */
    public byte[] blockPermalockSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData,
                                         int readLock, int bank, int blockPtr, int blockRange, byte[] mask) {
        // readLock and bank take one byte each, blockPtr is two big-endian bytes and blockRange is
        // a single byte.
        byte[] head = {(byte) readLock, (byte) bank, (byte) (blockPtr >> 8), (byte) blockPtr, (byte) blockRange};
        // A mask is sent only when readLock is 1, zero-padded or cut to blockRange * 2 bytes. For
        // example, a range of 2 blocks sends 4 mask bytes, and a read (readLock 0) sends none even
        // when a mask is given.
        byte[] bits = Arrays.copyOf(mask == null ? new byte[0] : mask, readLock == 1 ? blockRange * 2 : 0);
        return getResultData(getDeviceAPI().UHFBlockPermalockSendData(concat(access(accessPwd, filterBank, filterPtr, filterLen, filterData), concat(head, bits))));
    }

    public boolean parseBlockPermalockData(byte[] data) {
        check(data);
        return getDeviceAPI().UHFBlockPermalockRecvData(data, data.length) == 0;
    }

    /** 读写器的 STM32 进入 boot */
    public byte[] uhfJump2BootSTM32SendData() {
        // Like uhfJump2BootSendData, but with no flag argument.
        return getResultData(getDeviceAPI().UHFJump2BootSTM32SendData());
    }

    public boolean parseUHFJump2BootSTM32Data(byte[] data) {
        check(data);
        // Success only on a 0 result, as with the other status replies.
        return getDeviceAPI().UHFJump2BootSTM32RecvData(data, data.length) == 0;
    }
}
