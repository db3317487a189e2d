/*
 * Answers reader frames the way a UHF module would, entirely in memory. receive splits the
 * incoming bytes into frames with FrameCodec, and handle dispatches each one under the object's
 * lock on its command byte, or on 0xA1 plus the sub-type. reply then builds the answer frame,
 * which goes to the output consumer under outLock, and a RuntimeException from a short or
 * malformed frame becomes a bad-parameter reply. Set commands store their data in fields, which
 * the get commands, where present, return. Tags added with addTag form the field that inventory,
 * read, write, lock and kill act on, limited by the antenna mask and a bit mask on one memory
 * bank. Continuous inventory runs on a daemon thread that resends the selected tags' records every
 * 50 ms until stopInventory clears the inventory field.
 */
package com.rscja.sim;

import com.rscja.team.qcom.frame.FrameCodec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stands in for the UHF reader module's firmware: it reads the frames a reader sends (layout in
 * DeviceAPI's UHF section and FrameCodec), keeps the module's settings and the EPC Gen2 tags in
 * its field, and answers each frame through the output. Continuous inventory streams 0x83 tag
 * frames from its own thread until the stop frame. Reply data: [sub-type,] status, payload.
 */
public class SimulatedUhfModule {

    /** reply status: done, no tag, wrong password, memory locked, bad parameter or command */
    static final int OK = 0, NO_TAG = 1, BAD_PASSWORD = 2, LOCKED = 3, BAD_PARAMETER = 4;
    private static final int APP = 0, BOOT = 1, UPDATING = 2;

    private final FrameCodec codec = new FrameCodec();
    private final Object outLock = new Object();
    private volatile Consumer<byte[]> output;
    private volatile Thread inventory;
    private final List<Tag> tags = new CopyOnWriteArrayList<>();

    private int power = 30, frequencyMode = 0x04, hopKHz = 920125, rfLink = 1, protocol = 0, cw = 0;
    private int fastId = 0, tagFocus = 0, epcMode = 0, userPtr = 0, userLen = 0, workMode = 0;
    private boolean beep = true;
    /** how long the buzzer sounds (ms), 0 off */
    private int buzzerMs;
    private byte[] antMask = {0, 1}, blinkMask = {0, 0};
    private final int[] antWorkTime = new int[16];
    private byte[] gen2 = {0, 0, 0, 1, 4, 0, 15, 1, 1, 0, 0, 0, 0, 2};
    private byte[] filter = {1, 0, 32, 0, 0};
    private byte[] readerIp = {127, 0, 0, 1, 0x22, (byte) 0xB8}, destIp = {127, 0, 0, 1, 0x1F, (byte) 0x90};
    private byte[] trigger = {0, 0, 0, 0, 0, 0, 0};
    private final byte[] io = {1, 0, 0, 2, 0, 0, 3, 0, 0, 4, 0, 0};
    private final String version = "SIM-UHF V1.0";
    private int temperature = 35, upgrade = APP, firmwareBytes;
    /** what the last read command read */
    private byte[] readData = new byte[0];

    public SimulatedUhfModule() {
        Arrays.fill(antWorkTime, 1000);
    }

    public void setOutput(Consumer<byte[]> output) {
        this.output = output;
    }

    /** Bytes from the reader, split anyhow; each complete frame is answered through the output. */
    public void receive(byte[] bytes) {
        for (byte[] f : codec.feed(bytes, bytes.length)) {
            byte[] reply;
            synchronized (this) {
                try {
                    reply = handle(f);
                } catch (RuntimeException e) {
                    reply = reply(f, BAD_PARAMETER);
                }
            }
            if (reply != null) {
                synchronized (outLock) {
                    send(reply);
                }
            }
        }
    }

    public Tag addTag(String epc, String tid, String user) {
        Tag tag = new Tag(epc, tid, user);
        tags.add(tag);
        return tag;
    }

    public void removeTag(Tag tag) {
        tags.remove(tag);
    }

    private void send(byte[] frame) {
        Consumer<byte[]> out = output;
        if (out != null) {
            out.accept(frame);
        }
    }

    private byte[] handle(byte[] f) {
        int cmd = f[4] & 0xff;
        int sub = cmd == 0xA1 ? f[5] & 0xff : -1;
        byte[] d = Arrays.copyOfRange(f, sub < 0 ? 5 : 6, f.length - 3);
        switch (sub < 0 ? cmd : 0xA100 | sub) {
            case 0x02: return reply(f, OK, version.getBytes(StandardCharsets.US_ASCII));
            case 0x04:
                if ((d[0] & 0xff) > 33) return reply(f, BAD_PARAMETER);
                power = d[0] & 0xff;
                return reply(f, OK);
            case 0x06: return reply(f, OK, (byte) power);
            case 0x08: antMask = new byte[]{d[1], d[2]}; return reply(f, OK);
            case 0x0A: return reply(f, OK, antMask);
            case 0x0C: frequencyMode = d[0] & 0xff; return reply(f, OK);
            case 0x0E: return reply(f, OK, (byte) frequencyMode);
            case 0x10: hopKHz = toInt(d, 0, 4); return reply(f, OK);
            case 0x12: rfLink = d[0] & 0xff; return reply(f, OK);
            case 0x14: return reply(f, OK, (byte) rfLink);
            case 0x16: protocol = d[0] & 0xff; return reply(f, OK);
            case 0x18: return reply(f, OK, (byte) protocol);
            case 0x1A:
                if (d.length != gen2.length) return reply(f, BAD_PARAMETER);
                gen2 = d;
                return reply(f, OK);
            case 0x1C: return reply(f, OK, gen2);
            case 0x1E: cw = d[0] & 0xff; return reply(f, OK);
            case 0x20: return reply(f, OK, (byte) cw);
            case 0x22: maskBits(d, 0); filter = d; return reply(f, OK);
            case 0x24: fastId = d[0] & 0xff; return reply(f, OK);
            case 0x26: tagFocus = d[0] & 0xff; return reply(f, OK);
            case 0x28:
                if ((d[0] & 0xff) > 2) return reply(f, BAD_PARAMETER);
                epcMode = d[0];
                userPtr = d[1] & 0xff;
                userLen = d[2] & 0xff;
                return reply(f, OK);
            case 0x2A: return reply(f, OK, (byte) epcMode, (byte) userPtr, (byte) userLen);
            // The temperature is a fixed 35 that nothing here changes, whereas a real module
            // reports the temperature it measures.
            case 0x2C: return reply(f, OK, (byte) (temperature >> 8), (byte) temperature);
            case 0x2E: blinkMask = new byte[]{d[0], d[1]}; return null;
            case 0x40: readerIp = Arrays.copyOf(d, 6); return reply(f, OK);
            case 0x42: return reply(f, OK, readerIp);
            case 0x44: destIp = Arrays.copyOf(d, 6); return reply(f, OK);
            case 0x46: return reply(f, OK, destIp);
            case 0x48: workMode = d[0] & 0xff; return reply(f, OK);
            case 0x4A: return reply(f, OK, (byte) workMode);
            case 0x4C: trigger = Arrays.copyOf(d, 7); return reply(f, OK);
            case 0x4E: return reply(f, OK, trigger);
            case 0x50: antWorkTime[d[0] - 1] = toInt(d, 1, 2); return reply(f, OK);
            case 0x52: return reply(f, OK, d[0], (byte) (antWorkTime[d[0] - 1] >> 8), (byte) antWorkTime[d[0] - 1]);
            case 0x54: System.arraycopy(d, 0, io, 3 * (d[0] - 1), 3); return reply(f, OK);
            case 0x56: return reply(f, OK, io);
            case 0x60: upgrade = BOOT; return reply(f, OK);
            case 0x62:
                if (upgrade == APP) return reply(f, BAD_PARAMETER);
                upgrade = UPDATING;
                firmwareBytes = 0;
                return reply(f, OK);
            case 0x64:
                if (upgrade != UPDATING) return reply(f, BAD_PARAMETER);
                // Firmware blocks are only counted, never stored or run, so 0x66 accepts any
                // upgrade that sent at least one byte.
                firmwareBytes += d.length;
                return reply(f, OK);
            case 0x66:
                if (upgrade != UPDATING || firmwareBytes == 0) return reply(f, BAD_PARAMETER);
                upgrade = APP;
                return reply(f, OK);
            case 0x80:
                for (Tag t : tags) {
                    if (inField(t, filter, 0)) return reply(f, OK, record(t));
                }
                return reply(f, NO_TAG);
            case 0x82:
                if (inventory == null) {
                    inventory = new Thread(this::inventoryLoop, "SimulatedUhfModule inventory");
                    inventory.setDaemon(true);
                    inventory.start();
                }
                return null;
            case 0x8C: stopInventory(); return reply(f, OK);
            case 0x84: case 0x86: case 0x88: case 0x8A: case 0x8E: case 0x90: case 0x92:
                return reply(f, access(cmd, d), readData);
            case 0xA108:
                if (d.length > 0) beep = d[0] != 0;
                return reply(f, OK, (byte) (beep ? 1 : 0));
            case 0xA129:
            case 0xA138:
                stopInventory();
                return reply(f, OK);

            // --- serial reader (UhfUartReader) commands
            case 0xA137: return reply(f, OK); // open: the simulated radio is always powered
            case 0xA10D: buzzerMs = toInt(d, 0, 2); return reply(f, OK);

            // --- BLE reader commands
            case 0xE0: ble.qt = d[0] & 1; return reply(f, OK);
            case 0xE2: return reply(f, OK, (byte) ble.qt);
            case 0xE4: ble.pwm = Arrays.copyOf(d, 4); return reply(f, OK);
            case 0xE6: return reply(f, OK, ble.pwm);
            case 0xE8: ble.modeEx = Arrays.copyOf(d, 5); return reply(f, OK);
            case 0xEA: return reply(f, OK, ble.modeEx);
            case 0xEC: ble.sleepTime = Arrays.copyOf(d, 2); return reply(f, OK);
            case 0xEE: return reply(f, OK, ble.sleepTime);
            case 0xF0: return reply(f, OK, ble.flashTotal(d[0] != 0));
            case 0xF2: return reply(f, OK, ble.flashRead());
            case 0xF4: ble.flash.clear(); ble.flashNew = 0; return reply(f, OK);
            case 0xF6: return reply(f, blockPermalock(d));
            case 0xF8: upgrade = BOOT; return reply(f, OK);

            default:
                return reply(f, BAD_PARAMETER);
        }
    }

    /** BLE reader: the tags its own trigger scanned into its flash, sleep time, QT, PWM, mode Ex */
    private final BleReaderState ble = new BleReaderState();

    private static class BleReaderState {
        int qt;
        byte[] pwm = {0x03, (byte) 0xE8, 0, 50}, modeEx = new byte[5], sleepTime = {0, 30};
        final List<byte[]> flash = new ArrayList<>();
        int flashNew;

        byte[] flashTotal(boolean newOnly) {
            int n = newOnly ? flashNew : flash.size();
            return new byte[]{(byte) (n >> 8), (byte) n};
        }

        /** every stored record, each after its length; all count as read afterwards */
        byte[] flashRead() {
            byte[] ret = new byte[0];
            for (byte[] rec : flash) {
                ret = join(join(ret, new byte[]{(byte) rec.length}), rec);
            }
            flashNew = 0;
            return ret;
        }
    }

    /** The reader's trigger pressed while no app is connected: the tags in the field go to its flash. */
    public synchronized void scanToFlash() {
        for (Tag t : tags) {
            if (inField(t, filter, 0)) {
                ble.flash.add(record(t));
                ble.flashNew++;
            }
        }
    }

    /** Gen2 BlockPermalock on the tag the mask selects; needs the access password when it has one */
    private int blockPermalock(byte[] d) {
        // Checks the mask, the access password and the length of the block data, but records no
        // lock. Later writes to those USER blocks still succeed here, unlike on a Gen2 tag, where
        // a permalocked block can no longer be written.
        int at = 9 + (maskBits(d, 4) + 7) / 8;
        for (Tag t : tags) {
            if (inField(t, d, 4)) {
                if (toInt(d, 0, 4) != t.password(1)) return BAD_PASSWORD;
                int blocks = d[at + 4] & 0xff;
                return d[at] == 1 && d.length < at + 5 + blocks * 2 ? BAD_PARAMETER : OK;
            }
        }
        return NO_TAG;
    }

    /** The reply to request f: same sub-type (0xA1), the status, then the payload. */
    private static byte[] reply(byte[] f, int status, byte... payload) {
        int cmd = f[4] & 0xff;
        byte[] head = cmd == 0xA1 ? new byte[]{f[5], (byte) status} : new byte[]{(byte) status};
        return FrameCodec.build(cmd + 1, join(head, payload));
    }

    private void stopInventory() {
        synchronized (outLock) {
            inventory = null;
        }
    }

    private void inventoryLoop() {
        Thread me = Thread.currentThread();
        while (inventory == me) {
            List<byte[]> frames = new ArrayList<>();
            synchronized (this) {
                for (Tag t : tags) {
                    if (inField(t, filter, 0)) frames.add(FrameCodec.build(0x83, join(new byte[]{OK}, record(t))));
                }
            }
            synchronized (outLock) {
                for (byte[] frame : frames) {
                    if (inventory == me) send(frame);
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** PC + EPC, TID length + TID, USER length + USER, RSSI (0.1 dBm), antenna */
    private byte[] record(Tag t) {
        byte[] tid = epcMode >= 1 || fastId != 0 ? t.mem[2] : new byte[0];
        int from = Math.min(userPtr * 2, t.mem[3].length);
        byte[] user = epcMode == 2 ? Arrays.copyOfRange(t.mem[3], from, Math.min(from + userLen * 2, t.mem[3].length)) : new byte[0];
        byte[] rec = join(Arrays.copyOfRange(t.mem[1], 2, 4 + t.epcLength()), new byte[]{(byte) tid.length});
        rec = join(join(rec, tid), new byte[]{(byte) user.length});
        int rssi = t.rssi * 10;
        return join(join(rec, user), new byte[]{(byte) (rssi >> 8), (byte) rssi, (byte) t.antenna});
    }

    private boolean inField(Tag t, byte[] d, int at) {
        int ant = t.antenna - 1;
        boolean on = ant < 8 ? (antMask[1] >> ant & 1) == 1 : (antMask[0] >> (ant - 8) & 1) == 1;
        return on && matches(t, d, at);
    }

    /** the tag's memory holds the mask at d[at]: bank, bit pointer (2), bit length (2), mask bytes */
    private static boolean matches(Tag t, byte[] d, int at) {
        byte[] mem = t.mem[d[at] & 3];
        int ptr = toInt(d, at + 1, 2);
        int len = maskBits(d, at);
        for (int i = 0; i < len; i++) {
            int bit = ptr + i;
            if (bit / 8 >= mem.length || (mem[bit / 8] >> (7 - bit % 8) & 1) != (d[at + 5 + i / 8] >> (7 - i % 8) & 1)) {
                return false;
            }
        }
        return true;
    }

    /** the mask's bit length; fails (out of bounds) when the mask bytes are missing */
    private static int maskBits(byte[] d, int at) {
        int len = toInt(d, at + 3, 2);
        if (d.length < at + 5 + (len + 7) / 8) throw new IllegalArgumentException();
        return len;
    }

    /** read, write, lock, kill, block write, erase and GB lock on the first tag the mask selects */
    private int access(int cmd, byte[] d) {
        readData = new byte[0];
        int at = 9 + (maskBits(d, 4) + 7) / 8;
        Tag tag = null;
        for (Tag t : tags) {
            if (inField(t, d, 4)) {
                tag = t;
                break;
            }
        }
        if (tag == null) return NO_TAG;
        int pwd = toInt(d, 0, 4);
        if (cmd == 0x8A) {
            if (tag.password(0) == 0 || pwd != tag.password(0)) return BAD_PASSWORD;
            tags.remove(tag);
            return OK;
        }
        if (pwd != 0 && pwd != tag.password(1)) return BAD_PASSWORD;
        boolean secured = pwd != 0 || tag.password(1) == 0;
        if (cmd == 0x88) return secured ? tag.lock(toInt(d, at, 3)) : BAD_PASSWORD;
        if (cmd == 0x92) {
            if (!secured) return BAD_PASSWORD;
            tag.gbLocks.add(Arrays.copyOfRange(d, at, at + 3));
            return OK;
        }
        int bank = d[at] & 3, ptr = toInt(d, at + 1, 2) * 2, cnt = toInt(d, at + 3, 2) * 2;
        byte[] mem = tag.mem[bank];
        if (cnt == 0 && cmd == 0x84) cnt = mem.length - ptr;
        if (ptr + cnt > mem.length || cnt < 0) return BAD_PARAMETER;
        int field = bank == 0 ? (ptr < 4 ? 0 : 1) : bank + 1;
        int lock = tag.locks[field];
        if (lock == 3 || (lock == 2 && !secured)) {
            if (cmd != 0x84 || bank == 0) return LOCKED;
        }
        if (cmd == 0x84) {
            readData = Arrays.copyOfRange(mem, ptr, ptr + cnt);
        } else {
            byte[] data = cmd == 0x90 ? new byte[cnt] : Arrays.copyOfRange(d, at + 5, at + 5 + cnt);
            if (data.length < cnt) return BAD_PARAMETER;
            System.arraycopy(data, 0, mem, ptr, cnt);
        }
        return OK;
    }

    private static int toInt(byte[] d, int from, int size) {
        int ret = 0;
        for (int i = from; i < from + size; i++) {
            ret = ret << 8 | (d[i] & 0xff);
        }
        return ret;
    }

    private static byte[] join(byte[] a, byte[] b) {
        byte[] ret = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    private static byte[] hex(String s) {
        byte[] ret = new byte[s == null ? 0 : s.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return ret;
    }

    /** An EPC Gen2 tag in the field. */
    public static class Tag {
        /** reserved (kill and access password), EPC (CRC, PC, EPC), TID, USER */
        final byte[][] mem = new byte[4][];
        /** lock bits (password write/read-write, permalock) of kill, access, EPC, TID, USER */
        final int[] locks = new int[5];
        final List<byte[]> gbLocks = new ArrayList<>();
        int rssi = -60, antenna = 1;

        Tag(String epc, String tid, String user) {
            byte[] e = hex(epc);
            mem[0] = new byte[8];
            mem[1] = new byte[4 + 62];
            mem[1][2] = (byte) (e.length / 2 << 3);
            System.arraycopy(e, 0, mem[1], 4, e.length);
            mem[2] = hex(tid);
            mem[3] = Arrays.copyOf(hex(user), Math.max(64, hex(user).length));
        }

        public void setRssi(int dBm) {
            rssi = dBm;
        }

        public void setAntenna(int ant) {
            antenna = ant;
        }

        public void setAccessPassword(String hex8) {
            System.arraycopy(hex(hex8), 0, mem[0], 4, 4);
        }

        public void setKillPassword(String hex8) {
            System.arraycopy(hex(hex8), 0, mem[0], 0, 4);
        }

        /** the EPC as the PC word's length says */
        public String getEPC() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < epcLength(); i++) {
                sb.append(String.format("%02X", mem[1][4 + i]));
            }
            return sb.toString();
        }

        int epcLength() {
            return Math.min((mem[1][2] & 0xff) >> 3, 31) * 2;
        }

        int password(int which) {
            return toInt(mem[0], which * 4, 4);
        }

        /** applies a 20-bit Gen2 lock payload; a permalocked field does not change */
        int lock(int payload) {
            int[] next = locks.clone();
            for (int i = 0; i < 5; i++) {
                int mask = payload >> (18 - 2 * i) & 3, action = payload >> (8 - 2 * i) & 3;
                next[i] = next[i] & ~mask | action & mask;
                if ((locks[i] & 1) == 1 && next[i] != locks[i]) return LOCKED;
            }
            System.arraycopy(next, 0, locks, 0, 5);
            return OK;
        }
    }
}
