/*
 * Copies four values out of an SdkProductAttribute when it is built and exposes them read-only:
 * uid as id, name, group, and the attribute's text value as price.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

/** A product attribute (taste, size...) as a hung order carries it between devices. */
public class SdkProductAttribute4Hang {
    /**
     * The values are taken once here, so later changes to the source attribute do not show; a null
     * attribute throws NullPointerException.
     */
    public SdkProductAttribute4Hang(SdkProductAttribute attribute) {
        this.id = attribute.getUid();
        this.name = attribute.getAttributeName();
        this.group = attribute.getAttributeGroup();
        this.price = attribute.getAttributeValue();
    }

    private String group;

    public String getGroup() {
        return group;
    }
    private long id;

    public long getId() {
        return id;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String price;

    public String getPrice() {
        return price;
    }
}
