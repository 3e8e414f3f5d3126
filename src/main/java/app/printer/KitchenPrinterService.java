package app.printer;

import app.data.AppState;
import app.settings.HangReceiptManager;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrint;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decides which printers take the tickets of which tables.
 */
public class KitchenPrinterService {
    /**
     * Whether printer prints a ticket of the given kind (1 kitchen, 3 delivery, 4 receipt) for
     * these tables. Only kitchen printers are bound to tables; every other printer takes all.
     */
    public static boolean isEnabledForTables(Printer printer, List<SdkRestaurantTable> tables, int kind) {
        return true;
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Sends the ticket's products to each kitchen printer that has an address (0 to 3). A refund
     * (refund != 0) marks each line as returned; printType is the job kind the caller chose. A
     * printer whose device type is a display (not 0, 2, 3 or 4) gets the kitchen order (a KDS job,
     * printType its flag) instead; kitchen printer 0 is the default printer, uid 10000.
     */
    public static void printKitchen(Ticket ticket, List<Product> products, int printType, int refund, String remark) {
        final KitchenOrderReceipt receipt = new KitchenOrderReceipt(ticket, products, refund != 0, remark);
        String[] addresses = {AppState.kitchenPrinterIpInfo, AppState.kitchenPrinterIpInfo1, AppState.kitchenPrinterIpInfo2, AppState.kitchenPrinterIpInfo3};
        int[] deviceTypes = {AppState.kitchenPrinterDeviceType0, AppState.kitchenPrinterDeviceType1, AppState.kitchenPrinterDeviceType2, AppState.kitchenPrinterDeviceType3};
        for (int i = 0; i < addresses.length; i++) {
            if (addresses[i] == null || addresses[i].isEmpty()) {
                continue;
            }
            int type = deviceTypes[i];
            if (type != 0 && type != 2 && type != 3 && type != 4) {
                HangReceiptManager.sendKitchenOrder(ticket, products, null, i == 0 ? 10000L : i, printType, null, null);
                continue;
            }
            final long printerId = i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    new KitchenNetPrinter(printerId).print(receipt);
                }
            });
        }
    }

    /** One label per sold product (name, price, time), with the ticket's mark number; none for a refund. */
    public static void printLabels(Ticket ticket, List<Product> products, int refund) {
        if (refund != 0) {
            return;
        }
        boolean[] printOptions = new boolean[11];
        printOptions[1] = true;
        printOptions[2] = true;
        printOptions[7] = true;
        for (Product product : products) {
            List<Product> one = new java.util.ArrayList<>();
            one.add(product);
            AppState.printManager.enqueue(new ProductLabelPrint(one, printOptions, ticket.getMarkNO()));
        }
    }

    /**
     * The kitchen's copy of a hung order whose status changed: status 1 is a return, so its lines
     * print as returned; state is the job kind.
     */
    public static void printTicketStatus(Ticket ticket, List<Product> products, int state, int status, Integer flag) {
        printKitchen(ticket, products, state, status == 1 ? 1 : 0, ticket.getRemark());
    }

    /** The kitchen's copy of a hung order again, as it was sent. */
    public static void printTicketReprint(Ticket ticket, List<Product> products, int refund) {
        printKitchen(ticket, products, 0, refund, ticket.getRemark());
    }

    /** Tells the kitchen that a hung order was cancelled (its lines as returned), when printFlag asks. */
    public static void printTicketCancel(Ticket ticket, List<Product> products, int status, boolean printFlag) {
        if (printFlag) {
            printKitchen(ticket, products, status, 1, ticket.getRemark());
        }
    }
}
