/*
 * Prints a printer test label: the test text three times followed by "finish", with its own line
 * width and bottom margin in place of the shared label settings.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.util.ArrayList;
import java.util.List;

public class PrinterTestPrint extends PrintJobBase {

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // Only printer is set; no PrintUtil is built, because no formatted lines are produced.
        this.printer = printer;

        List<String> printContentList = new ArrayList<>();
        String text = getResourceString(R.string.printer_test);
        printContentList.add(text);
        printContentList.add(text);
        printContentList.add(text);
        printContentList.add("finish");

        return printContentList;
    }

    @Override
    public int getLineWidth() {
        return 40;
    }

    @Override
    public int getBottomMargin() {
        return 60;
    }
}
