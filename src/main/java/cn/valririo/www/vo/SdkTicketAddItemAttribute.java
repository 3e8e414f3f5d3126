/*
 * Serializable holder for one attribute choice on a line being added, keeping the attribute's ids,
 * group, name and value text with two separate counts; every member is a plain field with direct
 * accessors.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

/** A chosen attribute (tag) of an uploaded ticket line. */
public class SdkTicketAddItemAttribute implements Serializable {
    private long uid;
    /**
     * Both uid and productAttributeUid are primitive longs, so an unset id reads as 0.
     */
    private long productAttributeUid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    /**
     * Separate from selectedQty: a BigDecimal quantity and an int count, neither updated when the
     * other is set.
     */
    private BigDecimal quantity;
    private int selectedQty;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }
}
