/*
 * Holds the three 32-bit key words of the classic ZIP stream cipher. initKeys resets them to fixed
 * seeds and then feeds in each password character. updateKeys mixes a byte in through a CRC-32
 * step and a linear congruential step. nextKeyByte derives one key-stream byte from the third
 * word.
 */
package app.crypto;

public class ZipCipherKeys {
    private final int[] keys;
    private static final int[] crcTable;

    static {
        // Builds the standard reflected CRC-32 lookup table once, shared by all instances.
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int r = i;
            for (int j = 0; j < 8; j++) {
                if ((r & 1) == 1) {
                    r = (r >>> 1) ^ 0xEDB88320;
                } else {
                    r >>>= 1;
                }
            }
            crcTable[i] = r;
        }
    }

    public ZipCipherKeys() {
        this.keys = new int[3];
    }

    public void initKeys(char[] psw) {
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;

        for (int i = 0; i < psw.length; i++) {
            // Only the low 8 bits of each char are used, so characters above 0xFF lose their high
            // byte.
            updateKeys((byte) (psw[i] & 0xFF));
        }
    }

    public void updateKeys(byte b) {
        keys[0] = crc32Step(keys[0], b);
        keys[1] += (keys[0] & 0xFF);
        keys[1] = (keys[1] * 134775813) + 1;
        keys[2] = crc32Step(keys[2], (byte) (keys[1] >> 24));
    }

    private int crc32Step(int crc, byte b) {
        return (crcTable[(crc ^ b) & 0xff] ^ (crc >>> 8));
    }

    public byte nextKeyByte() {
        // Reads state without changing it; only updateKeys moves the keys forward.
        final int t = keys[2] | 2;
        return  (byte) ((t * (t ^ 1)) >>> 8);
    }
}
