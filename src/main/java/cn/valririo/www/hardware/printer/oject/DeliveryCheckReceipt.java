/*
 * Prints a delivery check slip: a blank line, the delivery's display name, another line end, then
 * a QR code command built from the delivery number, followed by a finish entry.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;

import java.util.ArrayList;

public class DeliveryCheckReceipt extends PrintJobBase {

    private StockFlowCheckDelivery delivery;

    public DeliveryCheckReceipt(StockFlowCheckDelivery delivery) {
        this.delivery = delivery;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        ArrayList<String> result = new ArrayList<>();
        result.add(this.printer.lineEnd);
        result.add(delivery.getShowName());
        result.add(this.printer.lineEnd);
        // QR code command for the delivery number
        result.add("#QRC{" + delivery.getDeliveryNo() + "}");
        result.add("finish");
        return result;
    }
}
