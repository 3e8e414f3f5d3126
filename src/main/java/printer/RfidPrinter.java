package printer;

import app.printer.Printer;

/** A printer kind the printer bus can hold (an RFID label printer); no file of this code builds one. */
public abstract class RfidPrinter extends Printer {
}
