package app.printer;

/** A printer kind the settings can pick; no file of this code builds one. */
public abstract class ProductLabelPrinter extends Printer {
}
