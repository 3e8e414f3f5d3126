/*
 * Holds a product's clothing details (material, originalPlace, performStandard, sTC and a
 * BigDecimal tag price) as plain properties; nothing here checks or relates them, and every field
 * starts null.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class SdkProductAttributeForClothing {
    private String material;

    public String getMaterial() {
        return material;
    }
    private String originalPlace;

    public String getOriginalPlace() {
        return originalPlace;
    }
    private String performStandard;

    public String getPerformStandard() {
        return performStandard;
    }
    private String sTC;

    public String getSTC() {
        return sTC;
    }
    private BigDecimal tagPrice;

    public BigDecimal getTagPrice() {
        return tagPrice;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setOriginalPlace(String originalPlace) {
        this.originalPlace = originalPlace;
    }

    public void setPerformStandard(String performStandard) {
        this.performStandard = performStandard;
    }

    /**
     * getSTC and setSTC give a bean property named STC, because introspection keeps a name
     * unchanged when its first two letters are capitals, so binding by property uses STC while the
     * field is sTC.
     */
    public void setSTC(String STC) {
        this.sTC = STC;
    }

    public void setTagPrice(BigDecimal tagPrice) {
        this.tagPrice = tagPrice;
    }
}
