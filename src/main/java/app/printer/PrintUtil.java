package app.printer;

/**
 * Text layout helpers bound to the printer a receipt is printed on.
 */
public class PrintUtil {
    private final Printer printer;

    public PrintUtil(Printer printer) {
        this.printer = printer;
    }
}
