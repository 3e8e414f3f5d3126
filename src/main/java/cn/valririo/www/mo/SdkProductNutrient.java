/*
 * Holds one nutrient row of a product as plain mutable fields with getters and setters and no
 * logic of its own: two ids, the nutrient's display name and unit, and two decimal amounts. Unlike
 * most of its neighbours in this package it does not implement Serializable.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/** One nutrient of a product: its amount in the product and the daily reference amount. */
public class SdkProductNutrient {
    /**
     * Ids are primitive longs, so a row that was never filled in reads 0, not null.
     */
    private long productUid;
    private long nutrientUid;
    private String nutrientName;
    private String nutrientUnitName;
    /**
     * quantity and standardQuantity are objects that stay null until set; nothing here compares
     * them, so a caller dividing one by the other must handle null or zero.
     */
    private BigDecimal quantity;
    private BigDecimal standardQuantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getNutrientUid() {
        return nutrientUid;
    }

    public void setNutrientUid(long nutrientUid) {
        this.nutrientUid = nutrientUid;
    }

    public String getNutrientName() {
        return nutrientName;
    }

    public void setNutrientName(String nutrientName) {
        this.nutrientName = nutrientName;
    }

    public String getNutrientUnitName() {
        return nutrientUnitName;
    }

    public void setNutrientUnitName(String nutrientUnitName) {
        this.nutrientUnitName = nutrientUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getStandardQuantity() {
        return standardQuantity;
    }

    public void setStandardQuantity(BigDecimal standardQuantity) {
        this.standardQuantity = standardQuantity;
    }
}
