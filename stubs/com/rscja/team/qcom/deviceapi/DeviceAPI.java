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

    // ------------------------------------------------------------------ 1D barcode

    // ------------------------------------------------------------------ fingerprint and USB switch

}
