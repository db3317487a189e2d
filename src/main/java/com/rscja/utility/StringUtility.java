/*
 * Static helpers that convert between bytes, chars, ints and uppercase hex text, plus format
 * checks on strings. The hex helpers use two digits per byte, and the char helpers keep only the
 * values 0..255.
 */
package com.rscja.utility;

/**
 * 字符串、字节和十六进制之间的转换
 */
public class StringUtility {

    public static final String TAG_PREFIX = "DeviceAPI_";

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /** 由 4 个字节 (高位在前) 组成 int */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        // Big-endian over at most the first four bytes: {0x01, 0x02} gives 258, and an empty array
        // gives 0.
        for (int i = 0; i < 4 && i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static String byte2HexString(byte b) {
        // Masking keeps negative bytes positive, so (byte) -1 prints FF.
        return String.format("%02X", b & 0xff);
    }

    public static String char2HexString(char c) {
        // Shows only the low 8 bits: char 0x141 prints 41.
        return String.format("%02X", c & 0xff);
    }

    public static String bytesHexString(byte[] bytes) {
        return bytesHexString(bytes, bytes.length);
    }

    /**
     * length must not exceed bytes.length. Only the first length bytes are printed.
     */
    public static String bytesHexString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(byte2HexString(bytes[i]));
        }
        return sb.toString();
    }

    public static String chars2HexString(char[] chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(char2HexString(chars[i]));
        }
        return sb.toString();
    }

    /** 每两个十六进制字符转成一个字节 */
    public static byte[] hexStringToBytes(String hex) {
        // An odd trailing digit is ignored, so ABC gives the single byte 0xAB. A pair that is not
        // hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** 每两个十六进制字符转成一个值为 0..255 的 char */
    public static char[] hexString2Chars(String hex) {
        return bytesTochars(hexStringToBytes(hex), hex.length() / 2);
    }

    public static byte[] charsTobytes(char[] chars, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Keeps the low 8 bits of each char.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    public static char[] bytesTochars(byte[] bytes, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return chars;
    }

    public static boolean isHexNumberRex(String str) {
        // Needs at least one digit, and allows no 0x prefix and no sign.
        return str != null && str.matches("[0-9A-Fa-f]+");
    }

    public static boolean isDecimal(String str) {
        // Accepts digits only: no sign, no decimal point, and not the empty string.
        return str != null && str.matches("[0-9]+");
    }

    /** 四段 0..255 的十进制数, 以点分隔 */
    public static boolean isIP(String str) {
        if (str == null || !str.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : str.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
