package cn.valririo.www.vo;

import java.io.Serializable;

/** An attribute chosen on a web order's line (a size, a taste ...): its name and value. */
public class ItemAttribute implements Serializable {
    private long productAttributeUid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }
}
