/*
 * A single-method test deciding whether a print job is accepted.
 */
package app.printer;

public interface PrintJobFilter {
    boolean accept(PrintJob job);
}
