/*
 * A print job with no content: toPrintStrings returns null instead of a list of lines.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import app.printer.Printer;

public class EmptyPrintContent extends PrintJobBase {

    @Override
    public List<String> toPrintStrings(Printer printer) {
        return null;
    }

}
