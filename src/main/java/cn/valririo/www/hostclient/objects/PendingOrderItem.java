/*
 * Holds one line of a pending order: the product and quantity, the prices and discounts behind
 * them, combo-promotion grouping, kitchen and weighing flags, and timestamps. Each field is read
 * and written through its own getter and setter. No accessor checks a value or derives one from
 * another field, so whoever fills the object must keep the prices, subtotals and links consistent.
 * The class is Serializable with no declared serialVersionUID. Adding, removing or retyping a
 * field therefore changes the computed version, and objects serialized earlier will no longer read
 * back.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.SdkProductAttribute;

public class PendingOrderItem implements Serializable {
    private String productName;
    /**
     * Null until set, as are all the BigDecimal fields here, so callers that do arithmetic on a
     * fresh item must set or check them first.
     */
    private BigDecimal quantity;
    private long pendingOrderUid;
    /**
     * The item keeps both an int id and a long uid. Nothing here relates the two, and each stays 0
     * until set.
     */
    private int id;
    private long uid;
    private int userId;
    private long productUid;
    private boolean nullCodeProduct;
    /**
     * buyPrice through customerPrice are separate prices for the same line. No setter keeps them
     * in any order or recomputes one from another.
     */
    private BigDecimal buyPrice;
    private BigDecimal systemPrice;
    private BigDecimal sellPrice;
    private BigDecimal promotionalPrice;
    private BigDecimal customerPrice;
    /**
     * The three discount fields are stored as given, and the subtotal and profit fields below are
     * not updated when they change.
     */
    private BigDecimal customerDiscount;
    private BigDecimal manualDiscount;
    private BigDecimal promotionDiscount;
    /**
     * This subtotal and its discounted counterpart are set independently of the productAttributes
     * list, so changing that list leaves both as they were.
     */
    private BigDecimal productAttributeSubtotal;
    private BigDecimal discountedProductAttributeSubtotal;
    /**
     * sellPriceWithoutTax and taxFee are stored apart, and nothing checks them against sellPrice.
     */
    private BigDecimal sellPriceWithoutTax;
    private BigDecimal taxFee;
    /**
     * The promotionComboGroup fields describe the combo the line belongs to. The long uids default
     * to 0 and the others to null. Each is set on its own, so a caller moving a line to another
     * combo must update all seven.
     */
    private String promotionComboGroupBatchNo;
    private long promotionComboGroupUid;
    private BigDecimal promotionComboGroupQuantity;
    private String promotionComboGroupName;
    private BigDecimal promotionComboGroupSystemPrice;
    private BigDecimal promotionComboGroupSellPrice;
    private long promotionComboGroupRuleUid;
    /**
     * barcode and scanBarcode are two separate strings, and setting one leaves the other as it
     * was.
     */
    private String barcode;
    // The name of the product's base unit, as the order line shows it.
    private String baseUnitName;
    private String scanBarcode;
    /**
     * Like subTotal, this is a stored value only; no accessor computes it from the prices and
     * quantity.
     */
    private BigDecimal totalProfit;
    private BigDecimal subTotal;
    private String giveReason;
    /**
     * orderBatchUid and orderBatch are kept apart. Setting the object does not update the uid, nor
     * the other way round, and a fresh item has uid 0 and a null object.
     */
    private long orderBatchUid;
    private OrderBatch orderBatch;
    /**
     * The setter keeps the caller's list and the getter hands that same list back, so edits made
     * through either reference show in this item.
     */
    private List<SdkProductAttribute> productAttributes;
    private String guiders;
    private String discountDetails;
    /**
     * Starts as Normal rather than null, but setDishesStatus accepts null, which replaces that
     * default.
     */
    private DishesStatus dishesStatus = DishesStatus.Normal;
    private String createdDateTime;
    private String updatedDateTime;
    private String remark;
    /**
     * An int flag, unlike the boolean isWeighing below. Its accessors are getIsWaitWeigh and
     * setIsWaitWeigh, and any int is stored, not only 0 and 1.
     */
    private int isWaitWeigh;
    /**
     * Its accessors are isWeighing and setWeighing. Tools that go by bean accessors therefore see
     * a property named weighing, while tools that read fields see isWeighing.
     */
    private boolean isWeighing;
    private boolean refundDishIsPrint;
    /**
     * A long that is 0 until set; it is only stored here, never looked up.
     */
    private long thirdCouponInfoUid;
    /**
     * Null until set; its type is Serializable, so it serializes along with the item.
     */
    private PendingOrderItemAdditionalInfo additionalInfo;
    private String standardPackage;
    /**
     * With accessors named getIsHotpotBaseProduct and setIsHotpotBaseProduct, bean tools see a
     * property named isHotpotBaseProduct, unlike isWeighing above.
     */
    private boolean isHotpotBaseProduct;
    private String hotpotType;
    /**
     * The only boxed Long uid here, so it can be null. Unboxing getCustomerPassProductUid into a
     * long while it is null throws NullPointerException, whereas the primitive uids read 0.
     */
    private Long customerPassProductUid;
    /**
     * Null until set, like the other BigDecimal fields.
     */
    private BigDecimal passProductUseTime;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public boolean isNullCodeProduct() {
        return nullCodeProduct;
    }

    public void setNullCodeProduct(boolean nullCodeProduct) {
        this.nullCodeProduct = nullCodeProduct;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSystemPrice() {
        return systemPrice;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        this.systemPrice = systemPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getPromotionalPrice() {
        return promotionalPrice;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getProductAttributeSubtotal() {
        return productAttributeSubtotal;
    }

    public void setProductAttributeSubtotal(BigDecimal productAttributeSubtotal) {
        this.productAttributeSubtotal = productAttributeSubtotal;
    }

    public BigDecimal getDiscountedProductAttributeSubtotal() {
        return discountedProductAttributeSubtotal;
    }

    public void setDiscountedProductAttributeSubtotal(BigDecimal discountedProductAttributeSubtotal) {
        this.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        this.sellPriceWithoutTax = sellPriceWithoutTax;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public String getPromotionComboGroupBatchNo() {
        return promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        this.promotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.promotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    public BigDecimal getPromotionComboGroupSellPrice() {
        return promotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        this.promotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }

    public long getPromotionComboGroupRuleUid() {
        return promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.promotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getScanBarcode() {
        return scanBarcode;
    }

    public void setScanBarcode(String scanBarcode) {
        this.scanBarcode = scanBarcode;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public OrderBatch getOrderBatch() {
        return orderBatch;
    }

    public void setOrderBatch(OrderBatch orderBatch) {
        this.orderBatch = orderBatch;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    /**
     * Passing null drops the Normal default, and a switch on the returned status then throws
     * NullPointerException, so readers must allow for null.
     */
    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public boolean isWeighing() {
        return isWeighing;
    }

    public void setWeighing(boolean weighing) {
        isWeighing = weighing;
    }

    /**
     * A boolean getter named with get rather than is; tools that match getter names find it as
     * refundDishIsPrint.
     */
    public boolean getRefundDishIsPrint() {
        return refundDishIsPrint;
    }

    public void setRefundDishIsPrint(boolean refundDishIsPrint) {
        this.refundDishIsPrint = refundDishIsPrint;
    }

    public long getThirdCouponInfoUid() {
        return thirdCouponInfoUid;
    }

    public void setThirdCouponInfoUid(long thirdCouponInfoUid) {
        this.thirdCouponInfoUid = thirdCouponInfoUid;
    }

    public PendingOrderItemAdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Stores the given object itself, so later changes to that object show in this item.
     */
    public void setAdditionalInfo(PendingOrderItemAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getStandardPackage() {
        return standardPackage;
    }

    public void setStandardPackage(String standardPackage) {
        this.standardPackage = standardPackage;
    }

    public boolean getIsHotpotBaseProduct() {
        return isHotpotBaseProduct;
    }

    public void setIsHotpotBaseProduct(boolean isHotpotBaseProduct) {
        this.isHotpotBaseProduct = isHotpotBaseProduct;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public Long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(Long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public BigDecimal getPassProductUseTime() {
        return passProductUseTime;
    }

    public void setPassProductUseTime(BigDecimal passProductUseTime) {
        this.passProductUseTime = passProductUseTime;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }
}
