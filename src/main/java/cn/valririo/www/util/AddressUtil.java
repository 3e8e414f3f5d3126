package cn.valririo.www.util;

/** Addresses as receipts print them. */
public class AddressUtil {
    /** The address on one line: line breaks and runs of blanks become one space; null stays null. */
    public static String formatAddress(String address) {
        return address == null ? null : address.replaceAll("\\s+", " ").trim();
    }
}
