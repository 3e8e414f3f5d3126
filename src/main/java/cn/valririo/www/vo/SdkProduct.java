/*
 * Holds a product as the client works with it: identity, prices, stock limits, units, category,
 * supplier, images, reminders and many flags, mostly through plain accessors. A few methods derive
 * values from that state. Unit conversions look up each unit's exchange quantity in
 * sdkProductUnits and treat uid 0, null or an unknown unit as the base unit with a factor of 1.
 * Others read shared session state in app.data.SessionState, namely the fetched flow-out prices
 * keyed by product uid and the list of semi-finished products. Reminder cycles are filtered from
 * the product's own list, and a cycle product is built from its reminder's cycle days.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

public class SdkProduct implements Serializable {

    /**
     * Leaves uid and the other primitives at 0 or false and the object fields null, except the
     * three lists initialised below to empty ArrayLists and miniQty, which starts at zero.
     */
    public SdkProduct() {
    }

    /**
     * Sets only the uid; every other field keeps the default described for the no-argument
     * constructor.
     */
    public SdkProduct(long uid) {
        this.uid = uid;
    }

    /**
     * Copies each argument into the field of the same name, except isPoint, which is handled
     * below; fields not in the list, such as the units list and miniQty, keep their initialisers.
     */
    public SdkProduct(long uid, SdkCategory sdkCategory, SdkSupplier sdkSupplier, SdkProductUnit baseUnit, String name,
                      String barcode, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal stock, BigDecimal maxStock,
                      BigDecimal minStock, String pinyin, BigDecimal sellPrice2, BigDecimal customerPrice,
                      String productionDate, int shelfLife, String attribute1, String attribute2, String attribute3,
                      String attribute4, Integer isPoint, int isCustomerDiscount, int isGift, String description,
                      int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCategory = sdkCategory;
        this.sdkSupplier = sdkSupplier;
        this.baseUnit = baseUnit;
        this.name = name;
        this.barcode = barcode;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.stock = stock;
        this.maxStock = maxStock;
        this.minStock = minStock;
        this.pinyin = pinyin;
        this.sellPrice2 = sellPrice2;
        this.customerPrice = customerPrice;
        this.productionDate = productionDate;
        this.shelfLife = shelfLife;
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        this.attribute3 = attribute3;
        this.attribute4 = attribute4;
        // The parameter is a boxed Integer but the field is an int, so a null argument is stored
        // as 0 instead of throwing NullPointerException on unboxing.
        this.isPoint = isPoint == null ? 0 : isPoint;
        this.isCustomerDiscount = isCustomerDiscount;
        this.isGift = isGift;
        this.description = description;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    /**
     * Starts as an empty list, but setAllTags stores whatever it is given, null included, so
     * callers cannot rely on it being non-null after a set.
     */
    private List<SdkProductAttribute> allTags = new ArrayList<>();
    private boolean allowUpdateSaleQuantity;
    private String attribute1;
    private String attribute10;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private List<SyncProductAttributePackage> attributePackages = new ArrayList<>();
    private String barcode;
    private boolean barcodeScaleProduct;
    private SdkProductUnit baseUnit;
    /**
     * Stored apart from baseUnit; neither setter updates the other, so the name may not match the
     * unit object.
     */
    private String baseUnitName;
    private Long brandUid;
    /**
     * Also the fallback for getFlowOutPrice when neither a flow price set here nor one in the
     * session exists.
     */
    private BigDecimal buyPrice;
    /**
     * Separate from flowOutPrice; getFlowOutPrice never reads it.
     */
    private BigDecimal outboundPrice;
    private int caseProductDiningMode;
    /**
     * Kept apart from sdkCategory; nothing here keeps this uid and the category object's uid in
     * step.
     */
    private long categoryUid;
    private boolean counting;
    private SdkProductImage cover;
    private String createdDatetime;
    private boolean currentProduct;
    private BigDecimal customerPrice;
    private String description;
    private boolean disableDiscountProduct;
    private int enable;
    private boolean enableBatch;
    private String firstPartBarcode;
    private BigDecimal flowOutPrice;
    private boolean hasCased;
    /**
     * A separate long from uid; every method below that needs the product's identity uses uid,
     * never id.
     */
    private long id;
    private int isCaseProduct;
    private int isCustomerDiscount;
    private int isGift;
    private int isPoint;
    private BigDecimal maxStock;
    private BigDecimal minStock;
    // The least quantity a line of the product holds (zero: no least quantity).
    private BigDecimal miniQty = BigDecimal.ZERO;
    private String name;
    private boolean newProduct;
    private int newlyState;
    private int noStock;
    private String pinyin;
    private SyncProductCommonAttribute productCommonAttribute;
    private boolean productMinStockManage;
    /**
     * Null by default, unlike the three lists given empty initial values.
     */
    private ArrayList<String> productSns;
    private String productionDate;
    private int quickTick;
    private SdkCategory sdkCategory;
    /**
     * Null by default; the cover image is a separate field and is not drawn from this list.
     */
    private List<SdkProductImage> sdkProductImages;
    /**
     * The units that exchangeQuantityOf and getProduceUnit search, matching each entry's
     * SyncProductUnit uid against a requested unit uid. A null list, which only a setter can
     * cause, makes every conversion use a factor of 1.
     */
    private List<SdkProductUnit> sdkProductUnits = new ArrayList<>();
    private SdkSupplier sdkSupplier;
    private BigDecimal sellPrice;
    private BigDecimal sellPrice2;
    private int shelfLife;
    private Integer specProductOrder;
    private BigDecimal stock;
    private String stockPosition;
    /**
     * When null, getSdkTicketCycleProduct returns null; otherwise its cycle days feed the cycle
     * product.
     */
    private SyncProductReminder syncProductReminder;
    /**
     * The cycles of every reminder the product has, null by default;
     * getSyncProductReminderCycles(long) filters them by reminder uid.
     */
    private ArrayList<SyncProductReminderCycle> syncProductReminderCycles;
    private SyncProductCommonAttribute timeAttribute;
    private boolean timeProduct;
    private long uid;
    private String updatedDatetime;
    /**
     * The only flag that ignoreMergeOrSplit reads.
     */
    private boolean weighting;

    public List<SdkProductAttribute> getAllTags() {
        return allTags;
    }

    public void setAllTags(List<SdkProductAttribute> allTags) {
        this.allTags = allTags;
    }

    public boolean isAllowUpdateSaleQuantity() {
        return allowUpdateSaleQuantity;
    }

    public void setAllowUpdateSaleQuantity(boolean allowUpdateSaleQuantity) {
        this.allowUpdateSaleQuantity = allowUpdateSaleQuantity;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public List<SyncProductAttributePackage> getAttributePackages() {
        return attributePackages;
    }

    public void setAttributePackages(List<SyncProductAttributePackage> attributePackages) {
        this.attributePackages = attributePackages;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public boolean isBarcodeScaleProduct() {
        return barcodeScaleProduct;
    }

    public void setBarcodeScaleProduct(boolean barcodeScaleProduct) {
        this.barcodeScaleProduct = barcodeScaleProduct;
    }

    public SdkProductUnit getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(SdkProductUnit baseUnit) {
        this.baseUnit = baseUnit;
    }

    /** The base unit's name; "" for a product without a unit, as the screens and printers read it. */
    public String getBaseUnitName() {
        return baseUnitName == null ? "" : baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public boolean isCounting() {
        return counting;
    }

    public void setCounting(boolean counting) {
        this.counting = counting;
    }

    public SdkProductImage getCover() {
        return cover;
    }

    public void setCover(SdkProductImage cover) {
        this.cover = cover;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public boolean isCurrentProduct() {
        return currentProduct;
    }

    public void setCurrentProduct(boolean currentProduct) {
        this.currentProduct = currentProduct;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDisableDiscountProduct() {
        return disableDiscountProduct;
    }

    public void setDisableDiscountProduct(boolean disableDiscountProduct) {
        this.disableDiscountProduct = disableDiscountProduct;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public boolean getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(boolean enableBatch) {
        this.enableBatch = enableBatch;
    }

    public String getFirstPartBarcode() {
        return firstPartBarcode;
    }

    public void setFirstPartBarcode(String firstPartBarcode) {
        this.firstPartBarcode = firstPartBarcode;
    }

    /** The price set, else the flow price ProductBuyPrice fetched for this product, else its buy price. */
    public BigDecimal getFlowOutPrice() {
        // Only a flow price stored on this object takes priority; a null one falls through to the
        // session map.
        if (flowOutPrice == null) {
            // Looks up uid in SessionState.flowOutPrices and falls back to buyPrice when there is
            // no entry. For example, with flowOutPrice null, no entry for the uid and buyPrice
            // 3.50, the result is 3.50; it is null when buyPrice is null and there is no entry.
            return app.data.SessionState.flowOutPrices.getOrDefault(uid, buyPrice);
        }
        return flowOutPrice;
    }

    public void setFlowOutPrice(BigDecimal flowOutPrice) {
        this.flowOutPrice = flowOutPrice;
    }

    public void setHasCased(boolean hasCased) {
        this.hasCased = hasCased;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsCaseProduct() {
        return isCaseProduct;
    }

    public void setIsCaseProduct(int isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public BigDecimal getMiniQty() {
        return miniQty;
    }

    public void setMiniQty(BigDecimal miniQty) {
        this.miniQty = miniQty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewProduct() {
        return newProduct;
    }

    public void setNewProduct(boolean newProduct) {
        this.newProduct = newProduct;
    }

    public int getNewlyState() {
        return newlyState;
    }

    public void setNewlyState(int newlyState) {
        this.newlyState = newlyState;
    }

    public int getNoStock() {
        return noStock;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public SyncProductCommonAttribute getProductCommonAttribute() {
        return productCommonAttribute;
    }

    public void setProductCommonAttribute(SyncProductCommonAttribute productCommonAttribute) {
        this.productCommonAttribute = productCommonAttribute;
    }

    public boolean isProductMinStockManage() {
        return productMinStockManage;
    }

    public void setProductMinStockManage(boolean productMinStockManage) {
        this.productMinStockManage = productMinStockManage;
    }

    public ArrayList<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(ArrayList<String> productSns) {
        this.productSns = productSns;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public int getQuickTick() {
        return quickTick;
    }

    public void setQuickTick(int quickTick) {
        this.quickTick = quickTick;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public List<SdkProductImage> getSdkProductImages() {
        return sdkProductImages;
    }

    public void setSdkProductImages(List<SdkProductImage> sdkProductImages) {
        this.sdkProductImages = sdkProductImages;
    }

    public List<SdkProductUnit> getSdkProductUnits() {
        return sdkProductUnits;
    }

    public void setSdkProductUnits(List<SdkProductUnit> sdkProductUnits) {
        this.sdkProductUnits = sdkProductUnits;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public void setSdkSupplier(SdkSupplier sdkSupplier) {
        this.sdkSupplier = sdkSupplier;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public Integer getSpecProductOrder() {
        return specProductOrder;
    }

    public void setSpecProductOrder(Integer specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public SyncProductReminder getSyncProductReminder() {
        return syncProductReminder;
    }

    public void setSyncProductReminder(SyncProductReminder syncProductReminder) {
        this.syncProductReminder = syncProductReminder;
    }

    public ArrayList<SyncProductReminderCycle> getSyncProductReminderCycles() {
        return syncProductReminderCycles;
    }

    public void setSyncProductReminderCycles(ArrayList<SyncProductReminderCycle> syncProductReminderCycles) {
        this.syncProductReminderCycles = syncProductReminderCycles;
    }

    public SyncProductCommonAttribute getTimeAttribute() {
        return timeAttribute;
    }

    public void setTimeAttribute(SyncProductCommonAttribute timeAttribute) {
        this.timeAttribute = timeAttribute;
    }

    public boolean isTimeProduct() {
        return timeProduct;
    }

    public void setTimeProduct(boolean timeProduct) {
        this.timeProduct = timeProduct;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public boolean isWeighting() {
        return weighting;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    /** A weighed product's lines are never merged with or split from other lines. */
    public boolean ignoreMergeOrSplit() {
        // Reads weighting alone; barcodeScaleProduct and counting have no effect here.
        return isWeighting();
    }

    /** A buy price per one unit given as the price per another (unit uid 0 or null: the base unit). */
    public BigDecimal getConvertUnitBuyPrice(Long fromUnitUid, Long toUnitUid, BigDecimal price) {
        // A null price gives null instead of a failure.
        if (price == null) {
            return null;
        }
        // Divides by the from-unit factor first, rounding to 6 decimals half up, then multiplies
        // by the to-unit factor. For example, for a case holding 12 base units priced 10 per case,
        // converting case to base gives 10 / 12 = 0.833333, times 1 = 0.833333; converting that
        // back from base to case gives 0.833333 / 1 × 12 = 9.999996, so a round trip can lose a
        // little.
        return price.divide(exchangeQuantityOf(fromUnitUid), 6, java.math.RoundingMode.HALF_UP)
                .multiply(exchangeQuantityOf(toUnitUid));
    }

    /** A quantity in one unit expressed in another (unit uid 0 is the base unit). */
    public BigDecimal getConvertUnitQty(Long fromUnitUid, Long toUnitUid, BigDecimal qty) {
        // A null quantity gives null.
        if (qty == null) {
            return null;
        }
        // Works in the opposite direction to the price conversion: it multiplies by the from-unit
        // factor and then divides by the to-unit factor, so the only rounding is that final
        // 6-decimal half-up division. For example, 3 cases of 12 converted to base gives 3 × 12 /
        // 1 = 36.000000, and 7 base units converted to cases gives 7 / 12 = 0.583333.
        return qty.multiply(exchangeQuantityOf(fromUnitUid))
                .divide(exchangeQuantityOf(toUnitUid), 6, java.math.RoundingMode.HALF_UP);
    }

    /** How many base units one of the unit holds; 1 for the base unit or an unknown one. */
    private BigDecimal exchangeQuantityOf(Long unitUid) {
        // A null or 0 uid, or a null unit list, means the base unit, whose factor is 1.
        if (unitUid == null || unitUid == 0 || sdkProductUnits == null) {
            return BigDecimal.ONE;
        }
        for (SdkProductUnit unit : sdkProductUnits) {
            // The first unit whose SyncProductUnit uid matches wins. A unit with a null or zero
            // exchange quantity is passed over, which keeps a zero out of the divisions above,
            // where BigDecimal.divide would throw ArithmeticException.
            if (unit.getSyncProductUnit() != null && unit.getSyncProductUnit().getUid() == unitUid
                    && unit.getExchangeQuantity() != null && unit.getExchangeQuantity().signum() != 0) {
                return unit.getExchangeQuantity();
            }
        }
        // An unknown unit uid is treated like the base unit, so converting with it leaves the size
        // of the value unchanged, apart from the division's 6-decimal scale.
        return BigDecimal.ONE;
    }

    /** The cycles of the given reminder among the product's reminder cycles. */
    public List<SyncProductReminderCycle> getSyncProductReminderCycles(long productReminderUid) {
        // Builds a new list on each call, so changes to it do not touch the product's list; the
        // result is empty, never null, when the product has no cycles or none match.
        List<SyncProductReminderCycle> cycles = new ArrayList<>();
        if (syncProductReminderCycles != null) {
            for (SyncProductReminderCycle cycle : syncProductReminderCycles) {
                if (cycle.getProductReminderUid() == productReminderUid) {
                    cycles.add(cycle);
                }
            }
        }
        return cycles;
    }

    /** The product as a cycle product sold at the datetime; null when it has no reminder cycle. */
    public SdkTicketCycleProduct getSdkTicketCycleProduct(String datetime) {
        // Only the reminder is checked, so a product with a reminder but no entries in
        // syncProductReminderCycles still gets a cycle product.
        if (syncProductReminder == null) {
            return null;
        }
        // Passes the product uid, the reminder's cycle days and the given datetime string as is,
        // with no parsing here.
        return new SdkTicketCycleProduct(uid, syncProductReminder.getCycleDays(), datetime);
    }

    /** A quantity in the given unit as a quantity of the base unit. */
    public BigDecimal getBaseUnitQty(BigDecimal qty, long unitUid) {
        // Multiplies only, with no rounding. For example, 2 of a unit holding 6 base units gives
        // 12, while unitUid 0 or an unknown uid returns qty unchanged.
        return qty == null ? null : qty.multiply(exchangeQuantityOf(unitUid));
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    // A hotpot soup base, and the hotpot kind, as a self-service order marks them.
    private boolean hotpotBase;
    /**
     * Reads 0 until set; nothing here ties it to hotpotBase.
     */
    private int hotpotType;

    public boolean getHotpotBase() {
        return hotpotBase;
    }

    public void setHotpotBase(boolean hotpotBase) {
        this.hotpotBase = hotpotBase;
    }

    public int getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(int hotpotType) {
        this.hotpotType = hotpotType;
    }

    // The external barcode the colour/size batch edit gives every new variant.
    private String extBarcode;

    public String getExtBarcode() {
        return extBarcode;
    }

    public void setExtBarcode(String extBarcode) {
        this.extBarcode = extBarcode;
    }

    /** The unit the semi-finished product is produced in; the base unit when it names none. */
    public cn.garravan.valririo.sync.entity.SyncProductUnit getProduceUnit(Long semiFinishedProductUid) {
        // Walks every semi-finished product in the session and takes the first one with this uid
        // and a produce unit uid whose unit is among this product's units. A matching entry whose
        // unit is not found is passed over, and the search goes on.
        for (SdkSemiFinishedProduct semiProduct : app.data.SessionState.semiFinishedProducts) {
            // A null semiFinishedProductUid never matches, so the call falls through to the base
            // unit.
            if (semiFinishedProductUid != null && semiFinishedProductUid.equals(semiProduct.getSemiFinishedProductUid())
                    && semiProduct.getProduceUnitUid() != null && sdkProductUnits != null) {
                for (SdkProductUnit unit : sdkProductUnits) {
                    // Returns the SyncProductUnit inside the matching SdkProductUnit, the same
                    // type the base-unit fallback yields below.
                    if (unit.getSyncProductUnit() != null && unit.getSyncProductUnit().getUid() == semiProduct.getProduceUnitUid()) {
                        return unit.getSyncProductUnit();
                    }
                }
            }
        }
        // Null when the product has no base unit, so callers must handle a null result.
        return baseUnit == null ? null : baseUnit.getSyncProductUnit();
    }
}
