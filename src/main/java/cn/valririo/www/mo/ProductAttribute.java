/*
 * Holds one tag picked for a product: its group, name and value, plus the uids of its package and
 * of the attribute itself. Only attributeValue has a setter here; the other fields can only be
 * read.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** A tag (attribute) chosen for an appointment product; attributeValue is its surcharge per unit. */
public class ProductAttribute implements Serializable {
    private String attributeGroup;
    private String attributeName;
    /**
     * Kept as text, not as a number, so anything summing it must parse it first.
     */
    private String attributeValue;
    private long packageUid;
    private long productAttributeUid;

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }
}
