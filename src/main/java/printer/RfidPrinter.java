package printer;

import app.printer.Printer;

/** An RFID label printer, which writes each label's EPC as it prints; a printer kind, no file of this code builds one. */
public abstract class RfidPrinter extends Printer {
}
