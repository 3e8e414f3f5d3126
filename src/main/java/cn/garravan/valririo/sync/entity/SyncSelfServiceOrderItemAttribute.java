/*
 * Mutable holder for one attribute chosen on a self-service order line, with its group, name and
 * value kept as plain strings. Its productOrderItemId is an int like SyncSelfServiceOrderItem's
 * id, and productAttributeUid is a long; every accessor passes its value through unchecked.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSelfServiceOrderItemAttribute {
    private int id;
    /**
     * Nothing here checks that an item with this id exists, and 0 is also the value when it is
     * unset.
     */
    private int productOrderItemId;
    private long productAttributeUid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(int productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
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
}
