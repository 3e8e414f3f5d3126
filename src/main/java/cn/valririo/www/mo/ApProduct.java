/*
 * One booked product of an appointment: the product uid, quantity, remarks, attributes and images,
 * its group batch and discount type, and an optional appointment price. Remarks, group batch,
 * discount type and images have getters only. These fields change only when the fields themselves
 * are written, as deserialization does.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductImage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A product of an appointment: what is booked, how many, at the appointment price when given. */
public class ApProduct implements Serializable {
    /**
     * Stays 0 until set, because it is a primitive.
     */
    private long productUid;
    private BigDecimal quantity;
    private String remarks;
    private long groupBatchUId;
    private int discountType;
    private List<ProductAttribute> attributes;
    /**
     * May be null, which means no appointment price was given for this product.
     */
    private BigDecimal appointAmount;
    /**
     * Null until filled. The getter returns the list itself, so changes made through it change
     * this product.
     */
    private List<cn.valririo.www.vo.AppointmentProductImage> images;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public int getDiscountType() {
        return discountType;
    }

    public List<ProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public List<cn.valririo.www.vo.AppointmentProductImage> getImages() {
        return images;
    }
}
