/*
 * Holds one product line of a loss report, with a plain getter and setter for each field and no
 * logic of its own. The line's quantity sits in quantity, while discardProductBatchs lists the
 * parts tied to product batches, each with its own unit and quantity; nothing here checks that the
 * two agree.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;
import java.io.Serializable;

/** A product line of a loss report as it is sent: quantities, prices, reason, pictures and batches. */
public class DiscardInventoryItem implements Serializable {

    /**
     * Ids are primitive longs, so an unset id reads as 0 rather than null.
     */
    private long productUid;
    private String barcode;
    private String name;
    private String category;
    private BigDecimal quantity;
    private long productUnitUid;
    /**
     * The three prices are separate nullable BigDecimals; none is derived from another here.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    /**
     * The reason is kept both as text and as reasonUid, and setting one does not update the other.
     */
    private String reason;
    private long reasonUid;
    /**
     * Serialising this item writes both lists with their elements; both element types implement
     * Serializable, but the list objects passed in must be serializable too.
     */
    private List<DiscardProductImage> images;
    private List<DiscardInventoryProductBatch> discardProductBatchs;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getReasonUid() {
        return reasonUid;
    }

    public void setReasonUid(long reasonUid) {
        this.reasonUid = reasonUid;
    }

    /**
     * Returns the stored list itself, as getDiscardProductBatchs does, so a caller's changes to it
     * alter this item.
     */
    public List<DiscardProductImage> getImages() {
        return images;
    }

    public void setImages(List<DiscardProductImage> images) {
        this.images = images;
    }

    public List<DiscardInventoryProductBatch> getDiscardProductBatchs() {
        return discardProductBatchs;
    }

    public void setDiscardProductBatchs(List<DiscardInventoryProductBatch> discardProductBatchs) {
        this.discardProductBatchs = discardProductBatchs;
    }
}
