/*
 * Prints a plain receipt test: the test text on three lines, each ended by the printer's line end,
 * then one empty line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.util.ArrayList;
import java.util.List;

public class PrinterTestSimplePrint extends BaseReceipt {
    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        List<String> text = new ArrayList<>();
        String line = getResourceString(R.string.printer_test) + printer.lineEnd;
        text.add(line);
        text.add(line);
        text.add(line);
        text.add(printer.lineEnd);
        return text;
    }
}
