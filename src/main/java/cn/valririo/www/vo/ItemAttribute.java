package cn.valririo.www.vo;

/** A tag (attribute) of a web order's item, as the order sends it. */
public class ItemAttribute {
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
