/*
 * Placeholder receipt whose toPrintStrings gives null, not an empty list.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;

import java.util.List;

/**
 * 占位票
 */
public class NullReceipt extends BaseReceipt {

    @Override
    public List<String> toPrintStrings(Printer printer) {
        return null;
    }
}
