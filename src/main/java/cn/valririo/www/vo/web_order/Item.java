/*
 * Describes one product line of a web order as a bean that extends ProductOrderItem and adds its
 * own identity, price, discount, package and takeaway fields, most with a getter and a setter. A
 * ProductOrderAndItems holds a list of these, and each may carry its own lists of attributes and
 * takeaway sub-items. No method computes or checks anything, so values come back as stored, and
 * primitive fields read 0 or false until set.
 */
package cn.valririo.www.vo.web_order;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.ItemAttribute;

import java.io.Serializable;

public class Item extends ProductOrderItem implements Serializable {

    private String comment;
    /**
     * id, productUid and orderId are primitive longs, so an unset one reads 0, not null.
     */
    private long id;
    private String productBarcode;
    private String productName;
    /**
     * Quantity is a BigDecimal, so weighed or fractional amounts keep their exact scale, and it is
     * null until set.
     */
    private BigDecimal productQuantity;
    private List<String> productSns;
    private long productUid;
    /**
     * state is a bare int, and this class holds no mapping of its values.
     */
    private int state;
    private long orderId;
    /**
     * Several prices sit side by side: order price, eshop sell price, and buy, sell and product
     * eshop sell price. None is derived from another here, so each must be set on its own.
     */
    private BigDecimal productPrice;
    private BigDecimal eshopSellPrice;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    private BigDecimal productEShopSellPrice;
    /**
     * The getter is getIsCustomerDiscount rather than isCustomerDiscount, so under bean naming the
     * property is isCustomerDiscount, and renaming the accessor changes that name.
     */
    private boolean isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * Primitive long, so an unset rule uid reads 0.
     */
    private long promotionRuleUid;
    private boolean customerPoint;
    /**
     * boxNum is an int count and boxPrice a BigDecimal, and the class never multiplies them, so
     * callers must work out any box total themselves.
     */
    private int boxNum;
    private BigDecimal boxPrice;
    private String unit;
    /**
     * Manual discount, product discount and the discountTypes string are stored independently, and
     * nothing keeps them consistent with each other or with the totals.
     */
    private BigDecimal manualDiscount;
    /**
     * Total profit and total amount are stored, not computed from price and quantity, so changing
     * productQuantity does not update them.
     */
    private BigDecimal productTotalProfit;
    private BigDecimal productTotalAmount;
    private BigDecimal productDiscount;
    private String discountTypes;
    /**
     * The attribute list may be null, and the getter and setter pass the reference through without
     * copying.
     */
    private List<ItemAttribute> attributes;
    private String packageNo;
    private long appliedCustomerPassProductUid;
    /**
     * An int, not a boolean, read through getIsNeedPackage, and it reads 0 until set.
     */
    private int isNeedPackage;
    private String sceneMarketingRule;
    /**
     * Package group uid and package uid are primitive longs that read 0 when unset, while
     * productPackageUid below is a boxed Long that can be null.
     */
    private long packageComboGroupUid;
    private BigDecimal packageCount;
    private long packageUid;
    private String cartId;
    private Long productPackageUid;
    /**
     * Takeaway count and totalAmount are BigDecimal fields separate from productTotalAmount above,
     * and neither is derived from the other.
     */
    private BigDecimal takeAwayNum;
    private BigDecimal totalAmount;
    private List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    /**
     * Returns a boxed Long made from the primitive field, so it is never null and reads 0 for an
     * unset uid.
     */
    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(boolean isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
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

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    /**
     * customerPoint is a plain boolean, false until set.
     */
    public boolean getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public BigDecimal getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(BigDecimal boxPrice) {
        this.boxPrice = boxPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(String sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public void setPackageComboGroupUid(long packageComboGroupUid) {
        this.packageComboGroupUid = packageComboGroupUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * Boxed, so unlike packageUid this returns null when never set.
     */
    public Long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductPackageUid(Long productPackageUid) {
        this.productPackageUid = productPackageUid;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    /**
     * Sets only this field, and productTotalAmount keeps its own value.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Hands back the stored list reference directly, so edits through it change this item's
     * sub-items.
     */
    public List<ProductOrderItemTakeawaySubItem> getOrderItemTakeawaySubItems() {
        return orderItemTakeawaySubItems;
    }
}
