/*
 * Carries one price adjustment for upload: its uid, the cashier who made it, a creation datetime
 * string and a list of per-product items. Each item gives a product uid with a new sell price and
 * customer price. The caller fills the header and the item list before the object is serialized or
 * sent.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A price adjustment as it is uploaded: who made it, when, and the new prices. */
public class SdkAdjustProductPriceUpload implements Serializable {

    /** One product's new sell and customer price. */
    public static class UploadItem implements Serializable {
        /**
         * A primitive long, so an item that was never set names product 0.
         */
        private long productUid;
        private BigDecimal sellPrice;
        /**
         * The customer price is kept apart from the sell price. Either may be null if not set.
         */
        private BigDecimal customerPrice;

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public BigDecimal getCustomerPrice() {
            return customerPrice;
        }

        public void setCustomerPrice(BigDecimal customerPrice) {
            this.customerPrice = customerPrice;
        }
    }

    private long uid;
    private long cashierUid;
    /**
     * Stored as a string. This class does not set or check its format.
     */
    private String createdDatetime;
    /**
     * The list is stored by reference and is null until set. An upload built without items carries
     * null, not an empty list.
     */
    private List<UploadItem> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public List<UploadItem> getItems() {
        return items;
    }

    public void setItems(List<UploadItem> items) {
        this.items = items;
    }
}
