package com.rscja.team.qcom.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UHF 模块帧的拆分与组装.
 * 帧格式: A5 5A, 整帧长度 n (2 字节, 高位在前), 命令字, 数据, 校验 (字节 2..n-4 的异或), 0D 0A.
 * 每个连接一个实例: feed() 收下陆续到达的字节, 返回其中每个完整的帧.
 */
public class FrameCodec {

    /** header, length, command, checksum and tail */
    private static final int MIN_FRAME = 8;
    private static final int MAX_FRAME = 4096;

    private byte[] pending = new byte[0];

    /**
     * Returns every complete frame found so far. Bytes before a header (or a header whose frame
     * does not check) are skipped; a partial frame is kept for the next call.
     */
    public synchronized List<byte[]> feed(byte[] bytes, int len) {
        byte[] buf = Arrays.copyOf(pending, pending.length + len);
        System.arraycopy(bytes, 0, buf, pending.length, len);
        List<byte[]> frames = new ArrayList<>();
        int i = 0;
        while (i < buf.length) {
            if ((buf[i] & 0xff) != 0xA5 || (i + 1 < buf.length && (buf[i + 1] & 0xff) != 0x5A)) {
                i++;
                continue;
            }
            if (buf.length - i < 4) {
                break;
            }
            int n = (buf[i + 2] & 0xff) << 8 | (buf[i + 3] & 0xff);
            if (n < MIN_FRAME || n > MAX_FRAME) {
                i++;
                continue;
            }
            if (buf.length - i < n) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(buf, i, i + n);
            if (isValid(frame)) {
                frames.add(frame);
                i += n;
            } else {
                i++;
            }
        }
        pending = Arrays.copyOfRange(buf, i, buf.length);
        return frames;
    }

    /** A frame for a command and its data (a sub-type, if any, is the data's first byte). */
    public static byte[] build(int command, byte[] data) {
        int n = data.length + MIN_FRAME;
        byte[] frame = new byte[n];
        frame[0] = (byte) 0xA5;
        frame[1] = 0x5A;
        frame[2] = (byte) (n >> 8);
        frame[3] = (byte) n;
        frame[4] = (byte) command;
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[n - 3] = checksum(frame);
        frame[n - 2] = 0x0D;
        frame[n - 1] = 0x0A;
        return frame;
    }

    private static byte checksum(byte[] frame) {
        byte xor = 0;
        for (int i = 2; i < frame.length - 3; i++) {
            xor ^= frame[i];
        }
        return xor;
    }

    private static boolean isValid(byte[] frame) {
        int n = frame.length;
        return frame[n - 2] == 0x0D && frame[n - 1] == 0x0A && frame[n - 3] == checksum(frame);
    }

    /** 一条应答 */
    public static class Response {
        public byte[] data;
        public byte[] rawFrame;
    }
}
