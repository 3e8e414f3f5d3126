package app.settings;

import logging.AppLogger;

/** Keeps a line of what happened to quantities and tickets in the operation log. */
public class QtyChangeDialog {
    public static void record(String text) {
        AppLogger.getInstance().record(text);
    }

    /** A line of the given operation type (e.g. "3101", an appointment saved). */
    public static void record(String type, String text) {
        record(type + " " + text);
    }

    /** The hung receipt was changed and sent again. */
    public static void notifyHangUpdated(cn.valririo.www.mo.HangReceipt hangReceipt) {
        record("hang updated " + (hangReceipt == null ? null : hangReceipt.getUid()));
    }

    /** A payment cancelled: its local order number (null when only the payment id is known). */
    public static void onPaymentCancelled(String localOrderNo, Long paymentId) {
        record("payment cancelled localOrderNo=" + localOrderNo + " paymentId=" + paymentId);
    }

    /** A cancelled order or dishes of a table: the title, the table and each product with its quantity. */
    public static void printReceipt(cn.valririo.www.mo.HangReceipt receipt, java.util.List<cn.valririo.www.mo.Product> products, String title) {
        StringBuilder line = new StringBuilder(title);
        if (receipt.getSdkRestaurantTables() != null && !receipt.getSdkRestaurantTables().isEmpty()) {
            line.append(' ').append(receipt.getSdkRestaurantTables().get(0).getName());
        }
        for (cn.valririo.www.mo.Product product : products) {
            line.append(' ').append(product.getSdkProduct().getName()).append('x').append(product.getQty());
        }
        record(line.toString());
    }

    /** A cart line's quantity was lowered by qty; removed when the whole line (or combo group) left the cart. */
    public static void notifyQtyChange(String name, java.math.BigDecimal qty, boolean removed, cn.valririo.www.mo.Product product) {
        record((removed ? "product removed " : "qty reduced ") + name + " -" + qty);
    }

    /** A quantity change the printing code reports. */
    public static void show(String message) {
        record(message);
    }

    /** The time (ms) a quantity change was printed. */
    public static void showAt(long time) {
        record(String.valueOf(time));
    }

    /** An online payment the platform did not confirm was completed by hand with this trade number. */
    public static void recordForceComplete(long ticketUid, Integer payMethodCode, java.math.BigDecimal amount, String tradeNo) {
        record("force complete ticketUid=" + ticketUid + " payMethodCode=" + payMethodCode + " amount=" + amount + " tradeNo=" + tradeNo);
    }
}
