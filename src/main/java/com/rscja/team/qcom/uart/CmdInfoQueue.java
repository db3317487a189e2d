/*
 * Holds frames received from the serial link in arrival order until a reader removes them by
 * command byte and sub-type. add tags each frame with its command at byte 4 and, for frames longer
 * than 8 bytes, its sub-type at byte 5. getCmdInfo and getCmdInfoList scan from the oldest frame
 * and remove what they return, so each frame is handed out once. All three methods are
 * synchronized on the queue object, so one thread can add while another takes frames.
 */
package com.rscja.team.qcom.uart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 串口收到的帧, 按到达顺序排队; 按命令字和子类型取出 (子类型 -1 表示任意)
 */
public class CmdInfoQueue {

    /**
     * 一帧: 命令字 (byte 4), 子类型 (byte 5, 帧中无数据时为 -1) 和整帧数据
     */
    public static class CmdInfo {
        public int cmd;
        public int control;
        public byte[] data;

        public CmdInfo(int cmd, int control, byte[] data) {
            this.cmd = cmd;
            this.control = control;
            this.data = data;
        }
    }

    private final LinkedList<CmdInfo> queue = new LinkedList<>();

    /** a frame as cut by FrameCodec: header, length, command, data, checksum, tail */
    public synchronized void add(byte[] frame) {
        // Needs at least 5 bytes. A 9-byte frame gets control = frame[5] as 0..255, while a frame
        // of 8 bytes or less gets -1.
        int control = frame.length > 8 ? frame[5] & 0xFF : -1;
        queue.add(new CmdInfo(frame[4] & 0xFF, control, frame));
    }

    /** 取出第一条匹配的帧, 没有时返回 null */
    public synchronized CmdInfo getCmdInfo(int cmd, int control) {
        for (Iterator<CmdInfo> it = queue.iterator(); it.hasNext(); ) {
            CmdInfo info = it.next();
            if (matches(info, cmd, control)) {
                it.remove();
                return info;
            }
        }
        return null;
    }

    /** 取出所有匹配的帧, 没有时返回 null */
    public synchronized List<CmdInfo> getCmdInfoList(int cmd, int control) {
        List<CmdInfo> list = null;
        for (Iterator<CmdInfo> it = queue.iterator(); it.hasNext(); ) {
            CmdInfo info = it.next();
            if (matches(info, cmd, control)) {
                it.remove();
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(info);
            }
        }
        return list;
    }

    private static boolean matches(CmdInfo info, int cmd, int control) {
        // A stored control of -1 matches only when the caller also passes -1.
        return info.cmd == cmd && (control == -1 || info.control == control);
    }
}
