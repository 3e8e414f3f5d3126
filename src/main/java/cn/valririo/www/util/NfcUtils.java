package cn.valririo.www.util;

import android.nfc.Tag;

/** Reads NFC cards held to the device. */
public class NfcUtils {
    /** The tag's id as upper-case hex, in the order the card sends its bytes; null without an id. */
    public static String readTagId(Tag tag) {
        byte[] id = tag == null ? null : tag.getId();
        if (id == null || id.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : id) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
