/*
 * Mutable, serializable holder for one line being added to a ticket. It carries product and
 * promotion ids, prices, amounts, discounts, codes, guiders and marketing data as plain fields.
 * Every member is a field with direct accessors, so no value here is computed, checked or kept in
 * step with another: quantity, prices and totals agree only if the caller sets them so. Lists and
 * nested objects are stored and returned by reference, so a caller that changes a list it passed
 * in or got back changes this item too.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SdkSaleGuider;

import cn.valririo.www.mo.SdkNextConsumptionReminder;

import cn.valririo.www.mo.MatchSceneMarketingRule;

import java.util.ArrayList;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.SdkDiscountDetail;
import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it and stops previously written instances from being read
 * back.
 */
public class SdkTicketAddItem implements Serializable {

    private List<ProductBatchCost> batchCosts;
    private BigDecimal buyPrice;
    /**
     * Stored independently of isCustomerDiscount; nothing here ties that flag to this rate or to
     * customerPrice.
     */
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    private int diningMode;
    private BigDecimal discount;
    private List<SdkDiscountDetail> discountDetails;
    /**
     * Typed with DiscountType from the checkout package, while SdkTicketItem keeps discount types
     * as strings, so moving values between the two needs a conversion.
     */
    private List<DiscountType> discountTypes;
    /**
     * A Long array, so elements may be null, and the setter keeps the caller's array itself, so
     * later writes to that array show up here.
     */
    private Long[] guiderUidList;
    /**
     * Kept as an int; the setter accepts any value without a range check.
     */
    private int isCustomerDiscount;
    private int isNewlyProduct;
    private long kitchenOrderItemUid;
    private String name;
    private long originalTicketItemUid;
    /**
     * Text form of the package id; SdkTicketItem keeps the same-named field as a long, and its
     * String setter turns null or empty text into 0 and parses anything else with Long.parseLong.
     */
    private String packageUid;
    private String productAttribute1;
    private String productAttribute2;
    private long productOrderItemId;
    private List<String> productSns;
    private List<String> productTraceAbilityCodes;
    /**
     * Only the product's id is kept here, where SdkTicketItem holds the whole SdkProduct; an unset
     * id reads as 0.
     */
    private long productUid;
    private long promotionPassProductUid;
    private long promotionRuleUid;
    /**
     * The BigDecimal is kept as passed, scale included, so 1 and 1.000 are unequal under equals
     * though compareTo finds them equal.
     */
    private BigDecimal quantity;
    /**
     * A TicketItemRemark object, where SdkTicketItem keeps remarks as a plain String.
     */
    private TicketItemRemark remark;
    private List<String> rfidCardEpcs;
    private List<SdkSaleGuider> sdkSaleGuiders;
    /**
     * Opaque string carried as is; nothing here parses it.
     */
    private String selfServiceOrderExtData;
    /**
     * Set separately from sellPrice and quantity; nothing here multiplies them, so a quantity of 2
     * at price 5.00 leaves this at whatever was last set, not 10.00.
     */
    private BigDecimal sellAmount;
    private BigDecimal sellPrice;
    private List<String> tagWeighLogSns;
    /**
     * The list and the single ticketItemNextConsumptionReminder are separate fields; setting one
     * leaves the other untouched.
     */
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    private BigDecimal totalAmount;
    /**
     * Stored as given; no subtraction of buyPrice from sellPrice happens here.
     */
    private BigDecimal totalProfit;
    /**
     * Attribute choices as SdkTicketAddItemAttribute entries, each with its own quantity and
     * selected count; null and empty lists are both accepted.
     */
    private List<SdkTicketAddItemAttribute> ticketItemAttributes;
    /**
     * Declared as ArrayList rather than List, so a value typed only as List, such as one from
     * List.of, needs copying into an ArrayList before the setter accepts it.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    /**
     * Stays null unless set; SdkTicketCycleProduct can only be built with all three of its values.
     */
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    /**
     * Its accessor names give the bean property sdkcustomerPassProductCost with a lowercase c,
     * unlike sdkCustomerPassProductCost in SdkTicketItem, so tools that copy or map by property
     * name treat them as different properties.
     */
    private SdkCustomerPassProductCost sdkcustomerPassProductCost;
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;

    public List<ProductBatchCost> getBatchCosts() {
        // Returns the stored list itself, not a copy, as do the other list getters.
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

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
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

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public void setGuiderUidList(Long[] guiderUidList) {
        this.guiderUidList = guiderUidList;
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

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(String packageUid) {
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

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public TicketItemRemark getRemark() {
        return remark;
    }

    public void setRemark(TicketItemRemark remark) {
        this.remark = remark;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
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

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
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

    public List<SdkTicketAddItemAttribute> getTicketItemAttributes() {
        return ticketItemAttributes;
    }

    public void setTicketItemAttributes(List<SdkTicketAddItemAttribute> ticketItemAttributes) {
        this.ticketItemAttributes = ticketItemAttributes;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public SdkCustomerPassProductCost getSdkcustomerPassProductCost() {
        return sdkcustomerPassProductCost;
    }

    public void setSdkcustomerPassProductCost(SdkCustomerPassProductCost sdkcustomerPassProductCost) {
        this.sdkcustomerPassProductCost = sdkcustomerPassProductCost;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }
}
