/*
 * Shared singleton print job with no text: toPrintStrings returns null, and the constructor only
 * sets needOpenDrawer to true.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;

import java.util.ArrayList;

public class DrawerOpenReceipt extends BaseReceipt {
    private static final DrawerOpenReceipt INSTANCE = new DrawerOpenReceipt();

    private DrawerOpenReceipt() {
        needOpenDrawer = true;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        return null;
    }

    public static final DrawerOpenReceipt getInstance() {
        return INSTANCE;
    }
}
