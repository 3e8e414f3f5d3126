package app.ticket.calc;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the current sale: the sale mode and the product lines in sellingState.
 */
public class SellingManager {
    // Messages queued for the cashier while a product passes the sale chain.
    private static final List<String> pendingMessages = new ArrayList<>();

    public SellingData sellingState = new SellingData();
    // The sale mode; 2 is a return, 13 a bake order.
    public int mode;
    // True while a return is rung up as a sale.
    public boolean reverseMode;
    // 1 sale, 2 return or exchange.
    public int sellMode = 1;
    // True while the sale belongs to a restaurant table.
    public boolean tableMode;
    // The uid the next ticket is saved under.
    public long nextTicketUid;

    public static void clearPendingMessages() {
        pendingMessages.clear();
    }

    // A product flagged isPoint can be exchanged for points.
    public boolean isPointExchangeProduct(SdkProduct sdkProduct) {
        return sdkProduct.getIsPoint() == 1;
    }

    // Adds the product as a line, or raises the quantity of the line of the same product.
    public void addProductToSelling(Product product) {
        for (Product p : sellingState.products) {
            if (p.getSdkProduct().getUid() == product.getSdkProduct().getUid()
                    && product.getDisableMergeAndSplit() == 0 && p.getDisableMergeAndSplit() == 0) {
                p.setQty(p.getQty().add(product.getQty()));
                return;
            }
        }
        sellingState.products.add(product);
    }

    // A product with its batches allocated always gets its own line.
    public void addBatchProduct(Product product) {
        sellingState.products.add(product);
    }
}
