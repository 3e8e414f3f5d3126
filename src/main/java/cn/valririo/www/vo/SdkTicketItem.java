/*
 * Mutable, serializable and cloneable record of one ticket line. It holds the owning SdkTicket,
 * product, promotion rule and guiders as objects alongside prices, quantities, amounts, fees,
 * codes and package data. Nearly every member is a field with a direct getter and setter; the only
 * logic is the String overload of setPackageUid, which turns text into the long package id, and
 * clone, which makes a shallow copy. No amount is derived from another: totals, discounted price,
 * old quantity and counts are each stored as set. Lists and nested objects are shared by reference
 * with whoever passed them in or reads them, and with any clone.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.ProductExtPrice;

import cn.valririo.www.mo.MatchSceneMarketingRule;

import cn.valririo.www.mo.SdkNextConsumptionReminder;

import java.util.ArrayList;

import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkSaleGuider;
import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;

/**
 * Implementing Cloneable is what lets the Object.clone call at the end succeed; no
 * serialVersionUID is declared, so the serialized form's id follows the class shape and changes
 * when fields change.
 */
public class SdkTicketItem implements Serializable, Cloneable {

    /**
     * Leaves every field at its default: null objects and lists, 0 for numbers and false for
     * hasRefund.
     */
    public SdkTicketItem() {
    }

    /**
     * Sets only uid; all other fields keep the same defaults as with the no-argument constructor.
     */
    public SdkTicketItem(long uid) {
        this.uid = uid;
    }

    /**
     * Fills seventeen fields from the arguments in one call; everything else, such as sellAmount,
     * discountDetails, sdkSaleGuiders and packageUid, stays at its default until set. The guider
     * list is stored as given, not copied, and no argument is checked, so nulls and a totalAmount
     * that disagrees with quantity times sellPrice are kept.
     */
    public SdkTicketItem(long uid, SdkTicket sdkTicket, List<SdkGuider> sdkGuiders, SdkProduct sdkProduct, SdkPromotionRule sdkPromotionRule,
                         String name, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal customerPrice, BigDecimal quantity,
                         BigDecimal discount, BigDecimal customerDiscount, BigDecimal totalAmount, BigDecimal totalProfit,
                         int isCustomerDiscount, String productAttribute1, String productAttribute2) {
        this.uid = uid;
        // The item keeps a reference to its ticket; Java serialization of the item also writes the
        // ticket's object graph, since the field is not transient.
        this.sdkTicket = sdkTicket;
        this.sdkGuiders = sdkGuiders;
        this.sdkProduct = sdkProduct;
        this.sdkPromotionRule = sdkPromotionRule;
        this.name = name;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.customerPrice = customerPrice;
        this.quantity = quantity;
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.productAttribute1 = productAttribute1;
        this.productAttribute2 = productAttribute2;
    }

    private List<ProductBatchCost> batchCosts;
    private BigDecimal buyPrice;
    private String cartId;
    private int caseProductDiningMode;
    private long cashierUid;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    private BigDecimal depositQuantity;
    /**
     * An int flag with no range check in its setter.
     */
    private int disableMergeAndSplit;
    private BigDecimal discount;
    private List<SdkDiscountDetail> discountDetails;
    /**
     * Plain strings here, whereas SdkTicketAddItem types the same list with DiscountType.
     */
    private List<String> discountTypes;
    /**
     * Kept apart from sellPrice and discount; nothing here applies the discount, so changing
     * sellPrice or discount leaves this value unchanged.
     */
    private BigDecimal discountedSellPrice;
    private String giveReason;
    private long groupBatchUId;
    private long groupUId;
    /**
     * A boolean property read through isHasRefund, so bean tooling sees it as hasRefund.
     */
    private boolean hasRefund;
    private int isCustomerDiscount;
    private int isNewlyProduct;
    private int isNoCode;
    private long kitchenOrderItemUid;
    private String name;
    /**
     * Neither setQuantity nor setTotalAmount updates oldQty or oldTotalAmount; they hold only what
     * is written to them directly.
     */
    private BigDecimal oldQty;
    private BigDecimal oldTotalAmount;
    private String operateDiscountDatetime;
    private long originalTicketItemUid;
    /**
     * Held as a long, though SdkTicketAddItem carries it as text; the String setter converts, and
     * both an unset value and empty text end as 0.
     */
    private long packageUid;
    private String productAttribute1;
    private String productAttribute2;
    private ProductExtPrice productExtPrice;
    private long productOrderItemId;
    private SdkProductPackageOption productPackageOption;
    private List<String> productSns;
    /**
     * An independent count; setting productTraceAbilityCodes does not update it, so it can differ
     * from that list's size.
     */
    private int productTraceAbilityCodeCount;
    private List<String> productTraceAbilityCodes;
    private String productionDate;
    private long promotionPassProductUid;
    private BigDecimal quantity;
    private String remarks;
    private List<String> rfidCardEpcs;
    /**
     * Two guider lists of different element types, sdkGuiders and sdkSaleGuiders, each set on its
     * own.
     */
    private List<SdkGuider> sdkGuiders;
    private SdkProduct sdkProduct;
    private List<SdkProductAttribute> sdkProductAttributes;
    private SdkPromotionRule sdkPromotionRule;
    private List<SdkSaleGuider> sdkSaleGuiders;
    private SdkTicket sdkTicket;
    private String selfServiceOrderExtData;
    private BigDecimal sellAmount;
    private BigDecimal sellPrice;
    /**
     * Stored as given and not added into totalAmount by anything here, the same as taxFee.
     */
    private BigDecimal serviceFee;
    /**
     * shelfLife is an int and productionDate plain text; nothing here combines them into an
     * expiry.
     */
    private int shelfLife;
    private List<String> tagWeighLogSns;
    private BigDecimal takeAwayNum;
    private BigDecimal taxFee;
    /**
     * Independent of the single ticketItemNextConsumptionReminder field; setting one leaves the
     * other as it was.
     */
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    /**
     * Two package holders of different types, tied neither to each other nor to packageUid here.
     */
    private TicketItemPackage ticketItemPackage;
    private TicketItemStandardPackage ticketItemStandardPackage;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private long uid;
    /**
     * Property name sdkCustomerPassProductCost with a capital C, which differs from
     * sdkcustomerPassProductCost in SdkTicketAddItem for any name-based mapping.
     */
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    /**
     * Typed ArrayList, so callers holding only a List must copy it into an ArrayList before
     * setting it.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    private SdkTicketCycleProduct sdkTicketCycleProduct;

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public long getGroupUId() {
        return groupUId;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public int getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(int isNoCode) {
        this.isNoCode = isNoCode;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public void setKitchenOrderItemUid(long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public BigDecimal getOldTotalAmount() {
        return oldTotalAmount;
    }

    public void setOldTotalAmount(BigDecimal oldTotalAmount) {
        this.oldTotalAmount = oldTotalAmount;
    }

    public String getOperateDiscountDatetime() {
        return operateDiscountDatetime;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    /**
     * Overloaded with the String setter; a long or int argument lands here, and so does a Long,
     * which unboxes, so a null Long throws NullPointerException instead of becoming 0.
     */
    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public SdkProductPackageOption getProductPackageOption() {
        return productPackageOption;
    }

    public void setProductPackageOption(SdkProductPackageOption productPackageOption) {
        this.productPackageOption = productPackageOption;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public int getProductTraceAbilityCodeCount() {
        return productTraceAbilityCodeCount;
    }

    public void setProductTraceAbilityCodeCount(int productTraceAbilityCodeCount) {
        this.productTraceAbilityCodeCount = productTraceAbilityCodeCount;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Stores the quantity alone; totalAmount, sellAmount and oldQty keep their values, so after
     * quantity goes from 1 to 3 at sellPrice 2.00, totalAmount still holds whatever was set, such
     * as 2.00.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    /**
     * Replaces the product object only; name, buyPrice and sellPrice are separate fields and stay
     * as they were.
     */
    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    /**
     * Replaces only this item's reference; nothing here changes the ticket object itself.
     */
    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public List<String> getTagWeighLogSns() {
        return tagWeighLogSns;
    }

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Any long is accepted, 0 included, which is also what an item built without an id reads.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    /** The package uid as stored in text; empty means none. */
    public void setPackageUid(String packageUid) {
        // Null or empty text gives 0L without parsing; otherwise Long.parseLong reads the text as
        // a signed decimal, so "42" and "+42" both give 42. " 42", "4.2" or a value past
        // Long.MAX_VALUE throws NumberFormatException and leaves the old value in place. A literal
        // null argument picks this overload because a long cannot be null.
        this.packageUid = packageUid == null || packageUid.isEmpty() ? 0L : Long.parseLong(packageUid);
    }

    /**
     * Object.clone copies every field into a new SdkTicketItem without running a constructor;
     * lists, sdkTicket, sdkProduct and other objects are shared, so adding to the clone's
     * discountDetails list also changes the original's. BigDecimal and String values are
     * immutable, so sharing them cannot let one copy change the other. Because the class
     * implements Cloneable the exception is not thrown here, yet callers must still handle it and
     * cast the Object result.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
