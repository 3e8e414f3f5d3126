/*
 * Builds the bank ticket content as at most one compressed string: the key from CompressMode is
 * joined with terminalNo and compressed. The list stays empty when there is no key or when
 * compression yields null.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import app.settings.CompressMode;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 工商银行小票
 */
public class BankTicketReceipt extends BaseReceipt {

    private String terminalNo;

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> result = new ArrayList<String>(1);
        String printStr = null;

        String key = CompressMode.getKey();
        if (key != null) {
            printStr = CompressMode.compress(key + terminalNo);
            Logger.logWithTag("icbc", "icbc ticket==" + printStr);
            if (printStr != null) {
                result.add(printStr);
            }
        }

        return result;
    }
}
