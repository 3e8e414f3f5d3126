package app.ticket.calc;

import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the current sale: the sale mode and the product lines in sellingState.
 */
public class SellingManager {

    /** Rounding mode 0 keeps the amount; any other rounds it as prices are rounded. */
    public static BigDecimal roundPrice(int roundingMode, BigDecimal amount) {
        return roundingMode == 0 ? amount : cn.valririo.www.util.TextUtil.roundPrice(amount);
    }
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
    // The hung receipts taken into the current sale.
    public List<HangReceipt> hangReceipts = new ArrayList<>();
    // Whether the receipt shows the table.
    public boolean showTableInfo;
    // True while the sale fills an appointment.
    public boolean appointmentMode;
    // The lines sold on a customer's pass product.
    public List<Product> passProducts = new ArrayList<>();
    // True while the screen rings up function lines (funProducts) rather than grouped sale lines.
    public boolean cashierMode;
    // The lines of the current function screen (discard, stock).
    public List<Product> funProducts = new ArrayList<>();
    // The sale's lines grouped for the kiosk and restaurant screens.
    public List<GroupProduct> groupProducts = new ArrayList<>();
    // The promotion combo groups the sale offers.
    public List<cn.valririo.www.vo.SdkPromotionComboGroup> promotionComboGroups = new ArrayList<>();
    // The uid of the ticket being paid; face pay sends it as the trade number.
    public long ticketUid;

    /** The product's attributes as plain text: attribute1 and attribute2, the empty ones left out. */
    public static String getPlainAttribute(SdkProduct sdkProduct) {
        StringBuilder text = new StringBuilder();
        for (String attribute : new String[]{sdkProduct.getAttribute1(), sdkProduct.getAttribute2()}) {
            if (attribute != null && !attribute.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(attribute.trim());
            }
        }
        return text.toString();
    }

    // Mode 1 is the sale; the check (3), flow-out (4) and flow-in (9) screens set theirs and go back to 1.
    public static boolean isSaleModeCode(int mode) {
        return mode == 1;
    }

    public static boolean isSaleMode() {
        return isSaleModeCode(app.data.SessionState.sellingManager.mode);
    }

    // Build-edition switch: this edition is not the custom one.
    public static boolean isCustomMode() {
        return false;
    }

    // With the store's case-products-for-retail option, a sale sells the pieces, so the product
    // lists leave the case products out.
    public static boolean isPosFeatureEnabled(int mode) {
        return app.data.SettingsLoader.caseProductForRetail && isSaleModeCode(mode);
    }

    // Checks and stock flows list only the products that keep stock (noStock 0).
    public boolean isStockRequired() {
        return mode == 3 || mode == 4 || mode == 9;
    }

    public static void clearPendingMessages() {
        pendingMessages.clear();
    }

    /** The remark on the whole order of the current sale. */
    public static String getOrderRemark() {
        return app.data.SessionState.sellingManager.sellingState.remark;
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

    // Whether the stock covers what is on sale of the product plus qty; a product with noStock 1
    // keeps no stock.
    public ProductStockCheckResult checkStock(SdkProduct sdkProduct, BigDecimal qty) {
        ProductStockCheckResult result = new ProductStockCheckResult();
        if (sdkProduct.getNoStock() == 1 || sdkProduct.getStock() == null) {
            result.setResult(true);
            return result;
        }
        BigDecimal selling = qty;
        for (Product p : sellingState.products) {
            if (p.getSdkProduct().getUid() == sdkProduct.getUid()) {
                selling = selling.add(p.getQty());
            }
        }
        result.setResult(selling.compareTo(sdkProduct.getStock()) <= 0);
        return result;
    }

    // A current-price product takes the price it was given earlier in this sale; false when it
    // has none yet, so the cashier enters one.
    public boolean applyCurrentPrice(SdkProduct sdkProduct) {
        for (Product p : sellingState.products) {
            if (p.getSdkProduct().getUid() == sdkProduct.getUid() && p.getSdkProduct().getSellPrice() != null) {
                sdkProduct.setSellPrice(p.getSdkProduct().getSellPrice());
                return true;
            }
        }
        return false;
    }

    // The customer's pass products with times left for the product; null when there are none.
    public List<SyncCustomerPassProduct> getAvailablePassProducts(SdkProduct sdkProduct) {
        List<SyncCustomerPassProduct> available = new ArrayList<>();
        for (SyncCustomerPassProduct passProduct : sellingState.customerPassProducts) {
            if (passProduct.getProductUid() == sdkProduct.getUid() && passProduct.getAvailableTimes() > 0) {
                available.add(passProduct);
            }
        }
        return available.isEmpty() ? null : available;
    }

    // Keeps the lines that the analysis shows were paid by a customer pass product.
    public void addPassProducts(List<DiscountAnalysis> discountAnalyses) {
        for (DiscountAnalysis analysis : discountAnalyses) {
            if (analysis.getDiscountType() != DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) {
                continue;
            }
            for (Product product : sellingState.products) {
                if (product.getSdkProduct().getUid() == analysis.getBasketItem().getProductUid() && !passProducts.contains(product)) {
                    passProducts.add(product);
                }
            }
        }
    }
}
