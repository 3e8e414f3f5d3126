package app.printer;

/** A printer that prints text only: its jobs are never sent as images. */
public interface TextOnlyPrinter {
}
