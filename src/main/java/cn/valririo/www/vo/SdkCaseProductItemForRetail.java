/*
 * Holds one item of a case product: the contained product and unit, its quantity and an ingredient
 * stock, with ids for the record and user. Both unit uids are boxed Longs so they can be null, and
 * the getter for the item's unit turns null into 0.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkCaseProductItemForRetail implements Serializable {

    /**
     * Leaves every field at its default: 0 for the primitives and null for the boxed and
     * BigDecimal ones.
     */
    public SdkCaseProductItemForRetail() {
    }

    /**
     * Copies all nine values straight into fields with no checks; both unit uids may be passed as
     * null.
     */
    public SdkCaseProductItemForRetail(int id, int userId, long uid, long caseProductUid, Long caseProductUnitUid,
                                       long caseItemProductUid, Long caseItemProductUnitUid,
                                       BigDecimal caseItemProductQuantity, BigDecimal ingredientStock) {
        this.id = id;
        this.userId = userId;
        this.uid = uid;
        this.caseProductUid = caseProductUid;
        this.caseProductUnitUid = caseProductUnitUid;
        this.caseItemProductUid = caseItemProductUid;
        this.caseItemProductUnitUid = caseItemProductUnitUid;
        this.caseItemProductQuantity = caseItemProductQuantity;
        this.ingredientStock = ingredientStock;
    }

    private BigDecimal caseItemProductQuantity;
    private long caseItemProductUid;
    private Long caseItemProductUnitUid;
    private long caseProductUid;
    private Long caseProductUnitUid;
    private int id;
    private BigDecimal ingredientStock;
    private long uid;
    private int userId;

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public long getCaseItemProductUnitUid() {
        // Maps null to 0, so a stored null and a stored 0 read the same: with the field unset it
        // returns 0, and with 12 it returns 12.
        return caseItemProductUnitUid == null ? 0 : caseItemProductUnitUid;
    }

    public void setCaseItemProductUnitUid(Long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public void setCaseProductUnitUid(Long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIngredientStock(BigDecimal ingredientStock) {
        this.ingredientStock = ingredientStock;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
