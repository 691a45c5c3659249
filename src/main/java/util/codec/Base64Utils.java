/*
 * Holds a lookup table that maps '0'-'9' to 0-9 and letters of either case to 10-35, with -1 for
 * every other character. Also holds a clamp from long to int.
 */
package util.codec;

import java.util.Arrays;

public final class Base64Utils {
    /**
     * If a character isn't part of the maps, then the value is -1.
     */
    private static final byte[] decodeTable = new byte[128];

    static {
        Arrays.fill(decodeTable, (byte) -1);
        for (int i = 0; i <= 9; ++i) {
            decodeTable[i + '0'] = (byte) i;
        }
        for (int i = 0; i < 26; ++i) {
            decodeTable[i + 'A'] = (byte) (i + 10);
            decodeTable[i + 'a'] = (byte) (i + 10);
        }
    }

    /**
     * Saturates instead of truncating: 3000000000L returns Integer.MAX_VALUE, where a plain cast
     * would wrap to a negative number.
     */
    public static int clampToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
}
