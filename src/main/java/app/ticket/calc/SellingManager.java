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
 * <p>Callers' other names (joined here): SessionState.cartController, sellingMrg, cart, selling,
 * saleManager, saleData, current, instance.currentSale/sellingData, PosStatic.sellingMrg → this
 * manager; orderSettings, sellingData, currentSale, order → sellingState; state, saleMode → mode;
 * saleType → sellMode; zeroCheck, checkConfig.checkZero → checkZero; hideUnit → simpleMode;
 * comboGroups, showComboGroups → promotionComboGroups; markNo → sellingState.markNo;
 * cartItems, printProducts, productList, products → funProducts; localOrderUid, orderUid,
 * preTicketUid → exchangeRuleUid; hasStock, hasEnoughStock, isStockOk → isStockEnough;
 * deleteProduct → removeProduct; recalculating → isCalculating; getAttributeDisplay,
 * getAttributeInfo, getProductAttributes, buildAttributeText → getPlainAttribute; getProductName →
 * getDisplayName; removeGroup → removeGroupAt; isSaleMode (static) → SellingManager.isSaleMode().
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

    /** The product's name followed by its attributes. */
    public static String getNameWithSpec(SdkProduct sdkProduct) {
        String attributes = getPlainAttribute(sdkProduct);
        return attributes.isEmpty() ? sdkProduct.getName() : sdkProduct.getName() + " " + attributes;
    }

    /** The name a line shows: with its attributes, or the plain name. */
    public static String getDisplayName(SdkProduct sdkProduct, boolean withAttributes) {
        return withAttributes ? getNameWithSpec(sdkProduct) : sdkProduct.getName();
    }

    // A customer must be on the sale before it is checked out when the settings force one.
    public boolean needsCustomer() {
        return app.data.SettingsLoader.forceCustomer;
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

    // The same option for the manager whose state this is (the session's): its lists and counts
    // leave the case products out in a sale.
    public static boolean isEnabled(SellingData sellingData) {
        SellingManager manager = app.data.SessionState.sellingManager;
        return manager.sellingState == sellingData && isPosFeatureEnabled(manager.mode);
    }

    // Checks and stock flows list only the products that keep stock (noStock 0).
    /** The enabled products matching keyword in searchField (5: one style's products by attribute5) in this sale's mode. */
    public List<SdkProduct> searchProducts(String keyword, int searchField) {
        return app.db.ProductDao2.getInstance().searchEnabledList(keyword, searchField, 0, mode);
    }

    public boolean isStockRequired() {
        return isStockRequired(mode);
    }

    /** Whether a sale in the given mode lists only the products that keep stock. */
    static boolean isStockRequired(int mode) {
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

    // Adds the product as a line, or raises the quantity of the line of the same product; then
    // recalculates the sale.
    public void addProductToSelling(Product product) {
        for (Product p : sellingState.products) {
            if (p.getSdkProduct().getUid() == product.getSdkProduct().getUid()
                    && product.getDisableMergeAndSplit() == 0 && p.getDisableMergeAndSplit() == 0) {
                p.setQty(p.getQty().add(product.getQty()));
                recalculate();
                return;
            }
        }
        sellingState.products.add(product);
        recalculate();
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

    // True while recalculate runs.
    public static volatile boolean isCalculating;
    /** The products the kiosk recommends before paying. */
    public static List<Product> cachedProducts = new ArrayList<>();
    // Set when the sale's combo batches changed since the coupon payment was synced.
    public static boolean comboBatchChanged;
    // The check screens take a product in with a zero count.
    public boolean checkZero;
    // The check screens show counts without units.
    public boolean simpleMode;
    // True once the checkout of the current sale has started.
    public boolean checkoutStarted;
    // The hung receipt the sale was taken from, if any.
    public HangReceipt hangReceipt;
    // True while the sale holds a table's pending orders.
    public boolean hasPendingOrder;
    // The uid of the sale's order; pay requests send it as the ticket and order uid.
    public long exchangeRuleUid;
    // True once the cashier wiped the small change off the amount by hand.
    public boolean isManualWipe;
    // The function screen may take a product that has no stock.
    public boolean skipVerifyForZero;
    // The flow-in lines merged by product key.
    public java.util.HashMap<String, Product> flowProductMap = new java.util.HashMap<>();

    // The sale is an order (the restaurant's order screens group its lines).
    public boolean isOrderMode() {
        return tableMode;
    }

    // Whether the stock covers what is on sale of the product plus qty; always when the settings
    // allow selling below zero.
    public boolean isStockEnough(SdkProduct sdkProduct, BigDecimal qty) {
        return app.data.SettingsLoader.skipStockCheck || checkStock(sdkProduct, qty).isResult();
    }

    public boolean isStockEnough(Product product) {
        return isStockEnough(product.getSdkProduct(), product.getQty());
    }

    // A sold-out product may still sell from a case product that holds it and has stock.
    public boolean hasCaseStock(SdkProduct sdkProduct) {
        for (cn.valririo.www.vo.SdkCaseProductItemForRetail item : app.db.CaseProductItemDao.getInstance().getByCaseItemProduct(sdkProduct)) {
            SdkProduct caseProduct = app.db.ProductDao2.getInstance().findByUid(item.getCaseProductUid());
            if (caseProduct != null && caseProduct.getStock() != null && caseProduct.getStock().signum() > 0) {
                return true;
            }
        }
        return false;
    }

    // The weight already on sale from the scale: the quantities of the weighed lines.
    public BigDecimal getScaleQtySum() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Product p : sellingState.products) {
            if (p.isScaleWeighing()) {
                sum = sum.add(p.getQty());
            }
        }
        return sum;
    }

    // The first line of the product, or null.
    public Product getProductByUid(long productUid) {
        for (Product p : sellingState.products) {
            if (p.getSdkProduct().getUid() == productUid) {
                return p;
            }
        }
        return null;
    }

    // Takes every line of the product off the sale; false when there was none.
    public boolean deleteProductByUid(long productUid) {
        boolean removed = false;
        for (int i = sellingState.products.size() - 1; i >= 0; i--) {
            if (sellingState.products.get(i).getSdkProduct().getUid() == productUid) {
                sellingState.products.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    // The gift line the product detail screen gave back: it takes the place of the line of its uid,
    // and leaves the sale when its quantity is 0; null changes nothing.
    public void setGiftProduct(Product giftProduct) {
        if (giftProduct == null) {
            return;
        }
        for (int i = sellingState.products.size() - 1; i >= 0; i--) {
            if (sellingState.products.get(i).getUid() == giftProduct.getUid()) {
                sellingState.products.remove(i);
            }
        }
        if (giftProduct.getQty().signum() > 0) {
            sellingState.products.add(giftProduct);
        }
    }

    public void removeProductFromCart(SdkProduct sdkProduct) {
        deleteProductByUid(sdkProduct.getUid());
    }

    public void removeProduct(int position) {
        if (position >= 0 && position < sellingState.products.size()) {
            sellingState.products.remove(position);
        }
    }

    public void setProductAtPosition(Product product, int position) {
        sellingState.products.set(position, product);
    }

    public void updateProduct(Product product, int position) {
        setProductAtPosition(product, position);
    }

    // Sets the line of the same product to this one, or adds it.
    public void addOrUpdateProduct(Product product) {
        for (int i = 0; i < sellingState.products.size(); i++) {
            if (sellingState.products.get(i) == product) {
                return;
            }
        }
        sellingState.products.add(product);
    }

    public void addOrUpdateProduct(Product product, int position) {
        if (position >= 0 && position < sellingState.products.size()) {
            setProductAtPosition(product, position);
        } else {
            sellingState.products.add(product);
        }
    }

    // The group's main line takes the product, then the lines are grouped again.
    public void replaceGroupProduct(Product product, int position) {
        GroupProduct group = groupProducts.get(position);
        int index = sellingState.products.indexOf(group.getMainProduct());
        if (index >= 0) {
            sellingState.products.set(index, product);
        }
        group.setMainProduct(product);
        recalculate();
    }

    // Takes the group's lines off the sale and recalculates it.
    public void deleteGroupByIndex(int position) {
        removeGroupAt(position, true);
    }

    // Empties the sale: its lines, discounts and customer; keepMode keeps the sale mode.
    public void clearSelling(boolean keepMode, String tag) {
        sellingState = new SellingData();
        groupProducts.clear();
        passProducts.clear();
        hangReceipts.clear();
        hangReceipt = null;
        hasPendingOrder = false;
        checkoutStarted = false;
        isManualWipe = false;
        exchangeRuleUid = 0;
        ticketUid = 0;
        if (!keepMode) {
            mode = 1;
            reverseMode = false;
        }
    }

    // Sums the lines, then takes off the whole-order, coupon and pass-product discounts.
    public void recalculateQuietly() {
        isCalculating = true;
        try {
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal qty = BigDecimal.ZERO;
            // The lines the checkout saves on the ticket, each with the amount it is sold for.
            sellingState.tempProducts = new ArrayList<>();
            for (Product p : sellingState.products) {
                BigDecimal price = p.getSdkProduct().getSellPrice();
                BigDecimal original = price == null ? BigDecimal.ZERO : price.multiply(p.getQty());
                // A line without an amount of its own (or still at its undiscounted amount) is
                // worth its original amount: the old checkout saves the cart's lines themselves.
                BigDecimal amount = p.getAmount();
                if (amount == null || p.getOriginalAmount() != null && amount.compareTo(p.getOriginalAmount()) == 0) {
                    amount = original;
                    p.setAmount(amount);
                }
                // The line's amount before any discount, which the checkout sums up.
                p.setOriginalAmount(original);
                Product line = p.deepCopy();
                line.setAmount(amount);
                sellingState.tempProducts.add(line);
                total = total.add(amount);
                qty = qty.add(p.getQty());
            }
            sellingState.totalAmount = total;
            sellingState.orderAmount = qty;
            sellingState.resultPlus = new ArrayList<>(sellingState.products);
            // The promotions' result, which the screens read the used coupons, fees and rounding from.
            sellingState.discountResult = PromotionEngine.create(1).calculate(sellingState.products, sellingState.customer, false);
            // The lines grouped as the kiosk's order list and the restaurant cart show them.
            groupProducts.clear();
            groupProducts.addAll(buildGroupProducts(sellingState.discountResult, sellingState.products));
            // The whole-order discount rate the discount pop-up sets (percent; 0 or 100: none) takes its share off
            // the sale; the ticket carries the rate (entireDiscount, 100 for none) as its discount.
            BigDecimal entireDiscountAmount = sellingState.discountValue.signum() == 0 ? BigDecimal.ZERO
                    : total.subtract(total.multiply(sellingState.discountValue).divide(cn.valririo.www.util.NumberUtil2.percentScale, 2, java.math.RoundingMode.HALF_UP));
            sellingState.entireDiscount = sellingState.discountValue.signum() == 0 ? cn.valririo.www.util.NumberUtil2.DEFAULT_DISCOUNT : sellingState.discountValue;
            BigDecimal pay = total.subtract(entireDiscountAmount).subtract(sellingState.discountAmount)
                    .subtract(sellingState.couponAmount).subtract(sellingState.passProductAmount)
                    .subtract(sellingState.appliedMoneyFromCustomerPoint);
            if (sellingState.amountAfterDiscount != null) {
                pay = sellingState.amountAfterDiscount;
            }
            sellingState.payAmount = pay.signum() < 0 ? BigDecimal.ZERO : pay;
        } finally {
            isCalculating = false;
        }
    }

    // The refresh type the screens wait on once the sale's promotions ran again.
    public static final int REFRESH_RECALCULATED = 19;

    // Recalculates, then tells the screens showing the sale's amounts.
    public void recalculate() {
        recalculateQuietly();
        // The points' money is told while the sale uses points: the points pop-up, which resets
        // them and recalculates on hearing it, then hears no more.
        if (sellingState.customerPointMode == 1) {
            cn.valririo.www.otto.BusProvider.getInstance().post(new cn.valririo.www.otto.CaculateEvent());
        }
        cn.valririo.www.otto.RefreshEvent refreshEvent = new cn.valririo.www.otto.RefreshEvent();
        refreshEvent.setType(REFRESH_RECALCULATED);
        refreshEvent.setResultPlus(sellingState.resultPlus);
        cn.valririo.www.otto.BusProvider.getInstance().post(refreshEvent);
    }

    // The order's amount: recalculated, what the customer pays.
    public BigDecimal calculateOrderAmount() {
        recalculateQuietly();
        return sellingState.payAmount;
    }

    // Whether pass products pay lines of the sale.
    public boolean hasPassProducts() {
        return !passProducts.isEmpty();
    }

    // A current-price product may take a price already given in this sale or one the cashier enters.
    public boolean isCurrentPriceAllowed(SdkProduct sdkProduct) {
        return applyCurrentPrice(sdkProduct) || isSaleModeCode(mode);
    }

    // The combo promotions the sale's grouped lines expect, one per group, with the basket items
    // of its lines.
    public List<ExpectPromotion> buildPackageList(List<cn.garravan.valririo.checkout.vo.BasketItem> basketItems) {
        java.util.Map<Long, ExpectPromotion> byGroup = new java.util.LinkedHashMap<>();
        for (Product p : sellingState.products) {
            if (p.getGroupUid() == 0 || p.getPromotionUid() <= 0) {
                continue;
            }
            for (cn.garravan.valririo.checkout.vo.BasketItem item : basketItems) {
                if (item.getProductUid() == p.getSdkProduct().getUid()) {
                    ExpectPromotion expectPromotion = byGroup.get(p.getGroupUid());
                    if (expectPromotion == null) {
                        expectPromotion = new ExpectPromotion();
                        expectPromotion.setPromotionUid(p.getPromotionUid());
                        byGroup.put(p.getGroupUid(), expectPromotion);
                    }
                    expectPromotion.getBasketItems().add(item);
                    break;
                }
            }
        }
        return new ArrayList<>(byGroup.values());
    }

    // The flow-in screen rings up in mode 9 and hands the sale back in mode 1.
    public void setFlowIn(boolean flowIn) {
        mode = flowIn ? 9 : 1;
    }

    // Sets the line at position of the group to the product, or adds it to the group.
    public void addOrUpdateGroupProduct(Product product, int groupPosition, int position) {
        GroupProduct group = groupProducts.get(groupPosition);
        if (group.getGroupProducts() == null) {
            group.setGroupProducts(new ArrayList<>());
        }
        List<Product> lines = group.getGroupProducts();
        if (position >= 0 && position < lines.size()) {
            int index = sellingState.products.indexOf(lines.get(position));
            if (index >= 0) {
                sellingState.products.set(index, product);
            }
            lines.set(position, product);
        } else {
            lines.add(product);
            sellingState.products.add(product);
        }
    }

    public void removeGroupProduct(int groupPosition, int position) {
        GroupProduct group = groupProducts.get(groupPosition);
        Product line = group.getGroupProducts().remove(position);
        sellingState.products.remove(line);
        if (group.getGroupProducts().isEmpty() && group.getMainProduct() == null) {
            groupProducts.remove(groupPosition);
        }
    }

    // Takes one off the group's quantity (decrease) or adds one; a group at zero leaves the sale.
    public void updateGroupQty(int position, boolean decrease) {
        GroupProduct group = groupProducts.get(position);
        boolean mainOnly = group.getMainProduct() != null
                && (group.getGroupProducts() == null || group.getGroupProducts().isEmpty());
        BigDecimal qty = mainOnly ? group.getMainProduct().getQty()
                : group.getGroupQty() == null ? BigDecimal.ONE : group.getGroupQty();
        qty = decrease ? qty.subtract(BigDecimal.ONE) : qty.add(BigDecimal.ONE);
        if (qty.signum() <= 0) {
            deleteGroupByIndex(position);
            return;
        }
        BigDecimal old = group.getGroupQty() == null ? BigDecimal.ONE : group.getGroupQty();
        if (group.getGroupProducts() != null) {
            for (Product line : group.getGroupProducts()) {
                line.setQty(line.getQty().divide(old, 6, java.math.RoundingMode.HALF_UP).multiply(qty).stripTrailingZeros());
            }
        }
        if (mainOnly) {
            group.getMainProduct().setQty(qty);
        }
        group.setGroupQty(qty);
        recalculate();
    }

    public void addProduct(Product product) {
        addProductToSelling(product);
    }

    // Replaces the sale's lines.
    public void setProducts(List<Product> products) {
        sellingState.products = new ArrayList<>(products);
    }

    // A sale line made from a ticket's item: its product, quantity, amount, remarks, tastes,
    // guiders and combo group, pointing back at the item it came from.
    public static Product toProduct(cn.valririo.www.vo.SdkTicketItem item) {
        Product product = new Product(item.getSdkProduct(), item.getQuantity());
        product.setAmount(item.getTotalAmount());
        product.setRemarks(item.getRemarks());
        product.setTags(item.getSdkProductAttributes());
        product.setSdkGuiders(item.getSdkGuiders());
        product.setGroupUid(item.getGroupUId());
        product.setGroupBatchUId(item.getGroupBatchUId());
        product.setOriginalTicketItemUid(item.getUid());
        // The line keeps the discount types the sale saved on the item, by name.
        List<DiscountType> discountTypes = new ArrayList<>();
        if (item.getDiscountTypes() != null) {
            for (String name : item.getDiscountTypes()) {
                discountTypes.add(DiscountType.valueOf(name));
            }
        }
        product.setDiscountTypes(discountTypes);
        return product;
    }

    // Adds each product as addProductToSelling does.
    public void addProducts(List<Product> products) {
        for (Product product : products) {
            addProductToSelling(product);
        }
    }

    // Takes the group's lines off the sale, then recalculates when asked to.
    public void removeGroupAt(int position, boolean recalculate) {
        GroupProduct group = groupProducts.remove(position);
        if (group.getGroupProducts() != null) {
            sellingState.products.removeAll(group.getGroupProducts());
        }
        sellingState.products.remove(group.getMainProduct());
        if (recalculate) {
            recalculate();
        }
    }

    // The first line that needs traceability codes and has fewer codes than its quantity; null when
    // every such line has them all.
    public static Product findIncompleteTraceProduct() {
        for (Product product : app.data.SessionState.sellingManager.sellingState.products) {
            if (product.isEnableTraceabilityCode()) {
                int codes = product.getTraceCodeList() == null ? 0 : product.getTraceCodeList().size();
                if (new BigDecimal(codes).compareTo(product.getQty()) < 0) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Puts the customer's discount on the current sale: the customer's category discount when the
     * customer has a category, else the customer's own; without a customer the default discount.
     */
    public static void applyCustomer(cn.valririo.www.vo.SdkCustomer customer) {
        SellingData sessionData = app.data.SessionState.sellingManager.sellingState;
        if (customer != null) {
            sessionData.customer = customer;
            cn.valririo.www.vo.SdkCustomerCategory category = customer.getSdkCustomerCategory();
            if (category != null && category.getUid() != 0L) {
                sessionData.customerDiscount = category.getDiscount();
            } else {
                sessionData.customerDiscount = customer.getDiscount();
            }
        } else {
            sessionData.customerDiscount = cn.valririo.www.util.NumberUtil2.DEFAULT_DISCOUNT;
        }
    }

    /**
     * The lines of a calculated order as groups in sale order. The calculation applies no combo
     * promotions, so each line is a group of its own (its main product).
     */
    public static java.util.concurrent.CopyOnWriteArrayList<GroupProduct> buildGroupProducts(
            cn.garravan.valririo.checkout.discount.DiscountResult result, List<Product> products) {
        java.util.concurrent.CopyOnWriteArrayList<GroupProduct> groups = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (Product product : products) {
            GroupProduct group = new GroupProduct();
            group.setMainProduct(product);
            groups.add(group);
        }
        return groups;
    }

    // Takes the appointment off the sale (when its customer is taken off).
    public void resetAppointment() {
        sellingState.appointment = null;
        appointmentMode = false;
    }

    // Set while a clear of the sale waits on the customer dialog.
    public boolean pendingClear;

    // Empties the sale as clearSelling does; clearFunProducts also empties the function screen's
    // lines, and a given flowIn sets the flow direction.
    public void clearSellingList(boolean keepMode, boolean clearFunProducts, String tag, Boolean flowIn) {
        clearSelling(keepMode, tag);
        if (clearFunProducts) {
            funProducts.clear();
            flowProductMap.clear();
        }
        if (flowIn != null) {
            setFlowIn(flowIn);
        }
    }

    // Loads the sale's categories into the session: the top-level ones (parent 0) and, in
    // subCategoryMap, each one's children; withCombos also loads the combo groups and promotion coupons the sale offers.
    public void loadCategory(boolean withCombos) {
        app.db.CategoryDao dao = app.db.CategoryDao.getInstance();
        app.data.SessionState.categoryOptions.clear();
        app.data.SessionState.subCategoryMap.clear();
        for (cn.valririo.www.vo.SdkCategoryOption option : dao.listChildren(0)) {
            app.data.SessionState.categoryOptions.add(option);
            List<cn.valririo.www.vo.SdkCategoryOption> children = dao.listChildren(option.getCategoryUid());
            if (!children.isEmpty()) {
                app.data.SessionState.subCategoryMap.put(option.getCategoryUid(), children);
            }
        }
        if (withCombos) {
            promotionComboGroups.clear();
            promotionComboGroups.addAll(app.db.PromotionComboGroupDao.getInstance().searchData(null, null));
            app.data.SessionState.promotionCoupons = app.db.PromotionCouponTable.getInstance().query(null, null);
        }
    }

    // The categories and the combo groups, as the sale screen shows them.
    public void loadCategoryAll() {
        loadCategory(true);
    }

    // The category's sub-category options; withParent puts the category's own option first.
    public List<cn.valririo.www.vo.SdkCategoryOption> getCategoryOptions(long categoryUid, boolean withParent) {
        List<cn.valririo.www.vo.SdkCategoryOption> options = new ArrayList<>();
        if (withParent) {
            options.addAll(app.db.CategoryDao.getInstance().queryByUids(java.util.Collections.singletonList(categoryUid)));
        }
        options.addAll(app.db.CategoryDao.getInstance().listChildren(categoryUid));
        return options;
    }

    /** The products of the category and its sub-categories into SessionState.displayProducts; mode is the selling mode the query filters by (the manager's own). */
    public void loadProductsByCategory(cn.valririo.www.vo.SdkCategoryOption option, int mode) {
        List<Long> categoryUids = new ArrayList<>();
        categoryUids.add(option.getCategoryUid());
        List<cn.valririo.www.vo.SdkCategoryOption> children = app.data.SessionState.subCategoryMap.get(option.getCategoryUid());
        if (children != null) {
            for (cn.valririo.www.vo.SdkCategoryOption child : children) {
                categoryUids.add(child.getCategoryUid());
            }
        }
        app.db.ProductDao2 dao = app.db.ProductDao2.getInstance();
        android.database.Cursor cursor = dao.queryByCategories(categoryUids);
        List<Product> products = new ArrayList<>();
        boolean stockOnly = isStockRequired(mode);
        while (cursor.moveToNext()) {
            Product product = dao.readProduct(cursor, BigDecimal.ONE);
            if (stockOnly && product.getSdkProduct().getNoStock() == 1) {
                continue;
            }
            products.add(product);
        }
        cursor.close();
        app.data.SessionState.displayProducts = products;
    }

    // The sale re-pays a ticket already sold (its uid, 0 for a new sale) with these payments.
    public long accumulatedPoints;
    public List<cn.valririo.www.vo.SdkTicketPayment> ticketPayments = new ArrayList<>();
    // The ticket is marked special / not printed after payment.
    public boolean hangReceiptFlag;
    public boolean skipPrintFlag;

    // Recalculates a sale that is delivered; the same calculation as on the spot.
    public void recalculateForDelivery() {
        recalculate();
    }

    // The order as a third-party pay terminal takes it: the sale's total, paid whole by payMethodName.
    public String buildThirdPayOrderJson(String payMethodName) {
        cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo info = new cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo();
        if (app.data.SessionState.sdkUser != null) {
            info.setTicketStoreAppIdOrAccount(app.data.SessionState.sdkUser.getAccount());
        }
        info.setDateTime(cn.valririo.www.util.DateUtil2.nowDateTimeSeconds());
        info.setTotalAmount(sellingState.payAmount);
        info.setExternalOrderNo("" + exchangeRuleUid);
        if (sellingState.discountResult != null) {
            info.setRounding(sellingState.discountResult.getRounding());
        }
        info.setTicketType("SELL");
        info.setDiscount(sellingState.discountValue);
        List<cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo.ThirdPayment> payments = new ArrayList<>(1);
        cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo.ThirdPayment payment = info.new ThirdPayment();
        payment.setAmount(sellingState.payAmount);
        payment.setName(payMethodName);
        payments.add(payment);
        info.setThirdPayments(payments);
        return new com.google.gson.Gson().toJson(info);
    }
    // A return (reverse) sale is the special selling: its pieces come back, so no case is unpacked.
    public static boolean isSpecialSelling() {
        return app.data.SessionState.sellingManager.reverseMode;
    }

    // The current (special) prices the cashier set during this sale.
    public List<cn.valririo.www.vo.SdkCurrentPrice> currentPrices = new ArrayList<>();

    // The cart's total quantity, as the confirm texts give it.
    public String getCartLabel() {
        BigDecimal total = BigDecimal.ZERO;
        for (Product product : sellingState.products) {
            total = total.add(product.getQty());
        }
        return cn.valririo.www.util.NumberUtil2.formatNumber(total);
    }

    // The art number (the style that groups a product's colours and sizes) with its caption; empty without one.
    public static String getArtNoText(SdkProduct sdkProduct) {
        String artNo = cn.valririo.www.util.TextUtil.getGroupKey(sdkProduct);
        return artNo.isEmpty() ? "" : cn.valririo.www.app.ManagerApp.getContext().getString(
                cn.valririo.www.android_phone_pos.valririoWk.R.string.art_no) + ": " + artNo;
    }

    /** Reverses a saved ticket: it is stored as reversed and its items' stock moves back. */
    public void reverseTicket(cn.valririo.www.mo.Ticket ticket, List<cn.valririo.www.vo.SdkTicketItem> items) {
        ticket.getSdkTicket().setReversed(1);
        app.db.TicketDao.getInstance().updateTicket(ticket);
        List<Product> products = new ArrayList<>();
        for (cn.valririo.www.vo.SdkTicketItem item : items) {
            products.add(toProduct(item));
        }
        local.TicketPersistence.updateStock(products, ticket.getSdkTicket().getRefund() == 1);
    }

    /**
     * Prints the ticket's receipt of the given kind (3: reprint, 6: reverse) every time: a reprint
     * passes flag false and a handheld reuse reverse "prints with the flag off".
     */
    public static void printTicket(cn.valririo.www.mo.Ticket ticket, List<cn.valririo.www.vo.SdkTicketItem> items, int printType, boolean flag) {
        List<Product> products = new ArrayList<>();
        for (cn.valririo.www.vo.SdkTicketItem item : items) {
            products.add(toProduct(item));
        }
        app.data.AppState.printManager.enqueue(new cn.valririo.www.hardware.printer.oject.TicketReceipt(ticket, products, printType, null));
    }

    /** Puts a saved ticket's items and customer into the sale, to sell them again (reversed: the ticket was reversed first). */
    public void loadFromTicket(cn.valririo.www.mo.Ticket ticket, List<cn.valririo.www.vo.SdkTicketItem> items, boolean reversed) {
        List<Product> products = new ArrayList<>();
        for (cn.valririo.www.vo.SdkTicketItem item : items) {
            products.add(toProduct(item));
        }
        setProducts(products);
        sellingState.customer = ticket.getSdkTicket().getSdkCustomer();
        recalculate();
    }
    // One more of the sale's combo group at this position (add), or one less.
    public void markGroupSelected(int position, boolean add) {
        updateGroupQty(position, !add);
    }

    // The counted line of this product while stock is cleared: it replaces the product's earlier
    // count, or joins the counted lines (passProducts, which the commit sends).
    public void setProductAt(Product product) {
        for (int i = 0; i < passProducts.size(); i++) {
            if (passProducts.get(i).getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                passProducts.set(i, product);
                return;
            }
        }
        passProducts.add(product);
    }

    // The coupons or lines of the sale changed: its amounts are worked out again and shown.
    public void saveCart() {
        recalculate();
    }

    // A master (manager) account rings up no sale.
    public boolean checkAccountPermission() {
        return app.data.SessionState.account != null && app.data.SessionState.account.getIsMaster();
    }

    // The products recommended before paying, not yet in the sale, at quantity zero.
    public List<Product> loadRecommendedProductList() {
        List<Product> list = new ArrayList<>();
        for (cn.valririo.www.vo.SdkRecommenDationProduct recommended : app.db.RecommendationProductDao.getInstance().query(null, null)) {
            SdkProduct sdkProduct = app.db.ProductDao2.getInstance().searchOneDataByUid(recommended.getProductUid());
            boolean inSale = false;
            for (Product p : sellingState.products) {
                inSale |= sdkProduct != null && p.getSdkProduct().getUid() == sdkProduct.getUid();
            }
            if (sdkProduct != null && !inSale) {
                list.add(new Product(sdkProduct, BigDecimal.ZERO));
            }
        }
        return list;
    }

    // The sale's combo groups, by name when sorted, only those whose name holds keyword when one is given.
    public List<cn.valririo.www.vo.SdkPromotionComboGroup> getSortedComboGroups(boolean sorted, Long categoryUid, String keyword) {
        List<cn.valririo.www.vo.SdkPromotionComboGroup> groups = new ArrayList<>();
        for (cn.valririo.www.vo.SdkPromotionComboGroup group : promotionComboGroups) {
            if (keyword == null || (group.getComboName() != null && group.getComboName().contains(keyword))) {
                groups.add(group);
            }
        }
        if (sorted) {
            groups.sort(java.util.Comparator.comparing(g -> g.getComboName() == null ? "" : g.getComboName()));
        }
        return groups;
    }

    // Whether the product's enabled batches hold stock enough for qty.
    public static boolean checkBatchStock(Product product, BigDecimal qty) {
        BigDecimal stock = BigDecimal.ZERO;
        for (cn.valririo.www.vo.SdkProductBatch batch : app.db.SyncDataStore.getInstance().queryBatches("productUid=? and enabled=? and currentStock>?",
                new String[]{product.getSdkProduct().getUid() + "", "1", "0"})) {
            stock = stock.add(batch.getProductBatch().getCurrentStock());
        }
        return stock.compareTo(qty) >= 0;
    }

    // Takes what the product's batches hold beyond its qty off them, the last batch first.
    public static void trimBatchQty(Product product) {
        List<cn.valririo.www.vo.SdkProductBatch> batches = product.getProductBatches();
        BigDecimal excess = BigDecimal.ZERO.subtract(product.getQty());
        for (cn.valririo.www.vo.SdkProductBatch batch : batches) {
            excess = excess.add(batch.getQty());
        }
        for (int i = batches.size() - 1; i >= 0 && excess.signum() > 0; i--) {
            cn.valririo.www.vo.SdkProductBatch batch = batches.get(i);
            BigDecimal taken = batch.getQty().min(excess);
            batch.setQty(batch.getQty().subtract(taken));
            excess = excess.subtract(taken);
            if (batch.getQty().signum() == 0) {
                batches.remove(i);
            }
        }
    }

    // A line of the sale that is no longer selected leaves it.
    public void setItemSelected(int position, boolean selected) {
        if (!selected) {
            removeProduct(position);
        }
    }
}
