/*
 * Prints a caller-set text as a single entry. toPrintStrings stores the printer and a PrintUtil,
 * then returns a list holding only the text, which must be set beforehand.
 */
package cn.valririo.www.hardware.printer.oject

import app.printer.Printer
import app.printer.PrintUtil

open class SimpleTextPrinter : CommonReceiptJob() {

    /**
     * Written only through setCopies, which subclasses such as CountedTextPrinter call.
     */
    private var copies: Int = 0
    lateinit var text: String

    private fun buildTextLines(printer: Printer): List<String> = mutableListOf<String>().apply {
        addAll(listOf(text))
    }

    override fun toPrintStrings(printer: Printer): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)
        return mutableListOf<String>().apply {
            addAll(buildTextLines(printer))
        }
    }




    protected fun setCopies(value: Int) {
        copies = value
    }


    companion object {

        /**
         * Held in the companion, so one value is shared by every instance and read through
         * getPrintSequence.
         */
        private var printSequence: Int = 0
        private var defaultPrintSequence: Int = 1

        fun getPrintSequence(): Int {
          return printSequence
        }
    }
}
