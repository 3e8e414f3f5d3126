/*
 * Builds a fixed one-line test receipt. It still sets the printer and print helper as the other
 * receipts do, but prints only the constant line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import app.printer.PrintUtil;

import java.util.ArrayList;

public class SampleReceipt extends BaseReceipt {

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> allPrintContentStrLst = new ArrayList<>();

        allPrintContentStrLst.add("ABD\n");

        return allPrintContentStrLst;
    }
}
