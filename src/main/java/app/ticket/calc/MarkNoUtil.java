package app.ticket.calc;

/**
 * Mark numbers (the number called out when an order is ready): one per sale, counting up. The
 * number taken by a sale stays reserved until the sale is cleared.
 */
public class MarkNoUtil {
    private static int lastMarkNo;
    private static String reserved;

    /** The sale's mark number: the one reserved for it, else the next. */
    public static synchronized String generate() {
        if (reserved == null) {
            reserved = String.valueOf(++lastMarkNo);
        }
        return reserved;
    }

    public static String nextMarkNo() {
        return generate();
    }

    /** The sale the number was reserved for is over: the next sale takes a new number. */
    public static synchronized void clearMarkNo(String tag) {
        reserved = null;
    }
}
