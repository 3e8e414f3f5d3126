/*
 * Prints the parent's plain text, taking its repeat count from KdsHelper and setting copies from
 * the shared print sequence before building the lines.
 */
package cn.valririo.www.hardware.printer.oject

import app.printer.Printer
import app.settings.KdsHelper

class CountedTextPrinter : SimpleTextPrinter() {

    override fun getPrintTimes(): Int {
        return KdsHelper.nextPrintCount()
    }

    override fun toPrintStrings(printer: Printer): List<String> {
        setCopies(getPrintSequence())
        return super.toPrintStrings(printer)
    }
}
