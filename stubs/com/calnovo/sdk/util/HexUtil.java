// Small replacement for the maker's SDK hex helper.
package com.calnovo.sdk.util;

public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static int parseHex(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }

    /** Swaps the two low bytes of a 16-bit value: 0x1234 becomes 0x3412. */
    public static int swapBytes(int value) {
        return ((value & 0xff) << 8) | ((value >> 8) & 0xff);
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value);
    }

    public static String toHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
