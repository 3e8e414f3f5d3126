package cn.valririo.www.util;

/** Bytes as hexadecimal text, as NFC tag ids are read. */
public class HexUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Two upper-case digits per byte, in order: {0x04, (byte) 0xA1} gives "04A1". */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return builder.toString();
    }
}
