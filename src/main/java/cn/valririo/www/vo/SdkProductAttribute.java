/*
 * Holds one product attribute as a mutable serializable bean: its group, name and text value,
 * discount and fixed prices, quantities, a sell limit, a sort value, the owning package uid and
 * its own uid. Identity rests on uid alone, since equals and hashCode read nothing else, so
 * instances that differ in every other field still match in sets, maps and list lookups. deepCopy
 * gives an independent instance by passing this one through Java serialization into a byte array
 * and reading it back.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SdkProductAttribute implements Serializable {

    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private BigDecimal discountPrice;
    /**
     * Has a setter but is read through enjoyDiscount() rather than a get or is method, so bean
     * introspection sees this property as write-only.
     */
    private boolean enjoyDiscount;
    private BigDecimal fixedPrice;
    private String originalAttributeValue;
    private long packageUid;
    private BigDecimal quantity;
    private int selectedQty;
    private int limitForSell;
    private String sortValue;
    private long uid;

    public SdkProductAttribute() {
    }

    /**
     * Because equality uses only uid, an instance built from just the uid can serve as a lookup
     * key for a fully filled one.
     */
    public SdkProductAttribute(long uid) {
        this.uid = uid;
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

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setEnjoyDiscount(boolean enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public BigDecimal getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(BigDecimal fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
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

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** A copy that shares nothing with this one (serialized and read back). */
    public SdkProductAttribute deepCopy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the object stream's buffer into the byte array, so toByteArray below
            // sees the whole stream.
            out.close();
            return (SdkProductAttribute) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Both streams work in memory, so a failure here comes from writing or reading back
            // the object rather than from real I/O, and it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Whether the attribute's price takes part in discounts. */
    public boolean enjoyDiscount() {
        return enjoyDiscount;
    }

    public int getLimitForSell() {
        return limitForSell;
    }

    public void setLimitForSell(int limitForSell) {
        this.limitForSell = limitForSell;
    }

    // One attribute of the product: a copy matches the original by its uid.
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so null gives false; for example, uid 5 named Spicy equals
        // uid 5 named Mild, while uid 5 and uid 6 never match.
        return o instanceof SdkProductAttribute && ((SdkProductAttribute) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Long.hashCode mixes the upper and lower 32 bits of uid, which matches equals; changing
        // uid after the object is put in a hash set leaves it under its old bucket.
        return Long.hashCode(uid);
    }
}
