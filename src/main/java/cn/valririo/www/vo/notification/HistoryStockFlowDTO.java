/*
 * Carries one historical stock flow and its line items as a plain bean of paired getters and
 * setters, with three nested holders for product attributes and an item extension. An outer
 * HistoryStockFlowDTO owns a list of StockFlowItemsDTO, and each of those may point to one
 * ProductInfo and one StockFlowItemExt. Reading an item's gift quantity therefore walks flow, item
 * list, item, extension. No method checks or derives anything, and every value comes back exactly
 * as last set.
 */
package cn.valririo.www.vo.notification;

import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A stock flow of the store's history, as the push service lists it, with its items.
 */
public class HistoryStockFlowDTO implements Serializable {
    /**
     * The identifiers are boxed types, so each can be null when no value was set, unlike
     * confirmed, which is an int and reads 0 until set.
     */
    private Integer id;
    private Long syncId;
    private Long syncUid;
    /**
     * Operator and target user ids are kept beside the SdkUser objects, and the bean never ties an
     * id to its user object, so the two can disagree if set separately.
     */
    private Integer operatorUserId;
    /**
     * The type arrives as a bare number, and no constant or mapping is held here, so callers must
     * interpret it themselves.
     */
    private Integer stockflowTypeNumber;
    private String remarks;
    /**
     * Creation time is kept as text, not parsed, so any ordering by time must parse or compare the
     * string outside this class.
     */
    private String createdDateTime;
    /**
     * A primitive int, so a fresh instance reports 0 here rather than null, and callers cannot
     * tell an unset value from an explicit 0.
     */
    private int confirmed;
    private Integer toUserId;
    private SdkUser user;
    /**
     * The next-flow user is held both as an object and as a separate id field two lines below, and
     * setting one does not update the other.
     */
    private SdkUser nextStockFlowUser;
    private Integer nextStockFlowUserId;
    /**
     * Only an object is kept for the from side, with no separate id field.
     */
    private SdkUser fromStockFlowUser;
    private Integer varianceConfirmation;
    /**
     * May be null or empty, and the getter hands back the stored list itself, so changes made
     * through it alter this flow's items.
     */
    private List<StockFlowItemsDTO> stockFlowItems;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getSyncId() {
        return syncId;
    }

    public void setSyncId(Long syncId) {
        this.syncId = syncId;
    }

    public Long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(Long syncUid) {
        this.syncUid = syncUid;
    }

    public Integer getOperatorUserId() {
        return operatorUserId;
    }

    public void setOperatorUserId(Integer operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public Integer getStockflowTypeNumber() {
        return stockflowTypeNumber;
    }

    public void setStockflowTypeNumber(Integer stockflowTypeNumber) {
        this.stockflowTypeNumber = stockflowTypeNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public Integer getToUserId() {
        return toUserId;
    }

    public void setToUserId(Integer toUserId) {
        this.toUserId = toUserId;
    }

    public SdkUser getUser() {
        return user;
    }

    public void setUser(SdkUser user) {
        this.user = user;
    }

    public SdkUser getNextStockFlowUser() {
        return nextStockFlowUser;
    }

    public void setNextStockFlowUser(SdkUser nextStockFlowUser) {
        this.nextStockFlowUser = nextStockFlowUser;
    }

    public Integer getNextStockFlowUserId() {
        return nextStockFlowUserId;
    }

    public void setNextStockFlowUserId(Integer nextStockFlowUserId) {
        this.nextStockFlowUserId = nextStockFlowUserId;
    }

    public SdkUser getFromStockFlowUser() {
        return fromStockFlowUser;
    }

    public void setFromStockFlowUser(SdkUser fromStockFlowUser) {
        this.fromStockFlowUser = fromStockFlowUser;
    }

    public Integer getVarianceConfirmation() {
        return varianceConfirmation;
    }

    public void setVarianceConfirmation(Integer varianceConfirmation) {
        this.varianceConfirmation = varianceConfirmation;
    }

    public List<StockFlowItemsDTO> getStockFlowItems() {
        return stockFlowItems;
    }

    /**
     * Stores the caller's list reference directly, so after this call the caller and the DTO share
     * the same list.
     */
    public void setStockFlowItems(List<StockFlowItemsDTO> stockFlowItems) {
        this.stockFlowItems = stockFlowItems;
    }

    /**
     * One line of the flow: product identity, prices, quantities and an optional nested attribute
     * holder and extension, each reached only through this item.
     */
    public static class StockFlowItemsDTO implements Serializable {
        /**
         * Boxed product and unit uids can be null, while categoryUid below is a primitive long
         * that reads 0 when unset.
         */
        private Long productUid;
        private String barcode;
        private String productName;
        /**
         * Unit and total buy prices, sell price and sellPrice2 are separate BigDecimal fields, and
         * nothing here computes one from another, so a change to quantity leaves the prices as
         * they were.
         */
        private BigDecimal unitBuyPrice;
        private BigDecimal buyPrice;
        private long categoryUid;
        private BigDecimal sellPrice;
        private SdkSupplier supplier;
        /**
         * Nullable holder of up to ten free-text attributes for this item's product.
         */
        private ProductInfo productInfo;
        private BigDecimal sellPrice2;
        /**
         * Quantity and stock change are BigDecimal, so fractional amounts keep their exact scale,
         * and each is null until set.
         */
        private BigDecimal unitQuantity;
        private BigDecimal updateStock;
        private String remarks;
        private Long productUnitUid;
        /**
         * Nullable extension; check it before reading its gift quantity to avoid a null
         * dereference.
         */
        private StockFlowItemExt stockFlowItemExt;

        public Long getProductUid() {
            return productUid;
        }

        public void setProductUid(Long productUid) {
            this.productUid = productUid;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public BigDecimal getUnitBuyPrice() {
            return unitBuyPrice;
        }

        public void setUnitBuyPrice(BigDecimal unitBuyPrice) {
            this.unitBuyPrice = unitBuyPrice;
        }

        public BigDecimal getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(BigDecimal buyPrice) {
            this.buyPrice = buyPrice;
        }

        /**
         * Returns 0 for an item whose category was never set, since the field is a primitive long.
         */
        public long getCategoryUid() {
            return categoryUid;
        }

        public void setCategoryUid(long categoryUid) {
            this.categoryUid = categoryUid;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public SdkSupplier getSupplier() {
            return supplier;
        }

        public void setSupplier(SdkSupplier supplier) {
            this.supplier = supplier;
        }

        public ProductInfo getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(ProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        public BigDecimal getSellPrice2() {
            return sellPrice2;
        }

        public void setSellPrice2(BigDecimal sellPrice2) {
            this.sellPrice2 = sellPrice2;
        }

        public BigDecimal getUnitQuantity() {
            return unitQuantity;
        }

        public void setUnitQuantity(BigDecimal unitQuantity) {
            this.unitQuantity = unitQuantity;
        }

        public BigDecimal getUpdateStock() {
            return updateStock;
        }

        public void setUpdateStock(BigDecimal updateStock) {
            this.updateStock = updateStock;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public Long getProductUnitUid() {
            return productUnitUid;
        }

        public void setProductUnitUid(Long productUnitUid) {
            this.productUnitUid = productUnitUid;
        }

        public StockFlowItemExt getStockFlowItemExt() {
            return stockFlowItemExt;
        }

        public void setStockFlowItemExt(StockFlowItemExt stockFlowItemExt) {
            this.stockFlowItemExt = stockFlowItemExt;
        }
    }

    /**
     * Ten positional String attributes with no names beyond their index; each has its own getter
     * and setter, and all stay null until set.
     */
    public static class ProductInfo implements Serializable {
        private String attribute1;
        private String attribute2;
        private String attribute3;
        private String attribute4;
        private String attribute5;
        private String attribute6;
        private String attribute7;
        private String attribute8;
        private String attribute9;
        private String attribute10;

        public String getAttribute1() {
            return attribute1;
        }

        public void setAttribute1(String attribute1) {
            this.attribute1 = attribute1;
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

        public String getAttribute10() {
            return attribute10;
        }

        public void setAttribute10(String attribute10) {
            this.attribute10 = attribute10;
        }
    }

    /**
     * Holds only one BigDecimal, null until set, so callers that treat a missing value as zero
     * must do so themselves.
     */
    public static class StockFlowItemExt implements Serializable {
        private BigDecimal giftBaseUnitQuantity;

        public BigDecimal getGiftBaseUnitQuantity() {
            return giftBaseUnitQuantity;
        }

        public void setGiftBaseUnitQuantity(BigDecimal giftBaseUnitQuantity) {
            this.giftBaseUnitQuantity = giftBaseUnitQuantity;
        }
    }
}
