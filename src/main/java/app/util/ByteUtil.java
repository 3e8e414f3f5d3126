package app.util;

/** Bytes as text. */
public class ByteUtil {

    /** The bytes as hexadecimal digits, two a byte, upper case ("" for none). */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
