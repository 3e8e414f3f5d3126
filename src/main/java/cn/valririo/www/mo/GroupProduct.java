/*
 * Describes one product group on a ticket: its name, type and uid, a main product, the member
 * products, the group quantity, original price and subtotal, and the promotion combo group it
 * belongs to. Every field is read and written through a plain getter and setter with no checks or
 * derived values. Nothing here computes the subtotal from the products or the quantity, so those
 * values stay only as consistent as the caller sets them.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;

public class GroupProduct implements Serializable {

    private String groupName;
    private BigDecimal groupOriginalPrice;
    /**
     * Stays null until set, since no default list is made; setGroupProducts stores the caller's
     * list itself, so later changes to that list show through the getter.
     */
    private List<Product> groupProducts;
    private BigDecimal groupQty;
    private BigDecimal groupSubtotal;
    private String groupType;
    /**
     * A boxed Long, so an unset uid reads as null rather than 0.
     */
    private Long groupUid;
    /**
     * Kept apart from groupProducts; nothing here checks whether the main product also appears in
     * that list.
     */
    private Product mainProduct;
    private PromotionComboGroup promotionComboGroup;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public void setGroupOriginalPrice(BigDecimal groupOriginalPrice) {
        this.groupOriginalPrice = groupOriginalPrice;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }

    public void setGroupProducts(List<Product> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public void setGroupSubtotal(BigDecimal groupSubtotal) {
        this.groupSubtotal = groupSubtotal;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public PromotionComboGroup getPromotionComboGroup() {
        return promotionComboGroup;
    }

    public void setPromotionComboGroup(PromotionComboGroup promotionComboGroup) {
        this.promotionComboGroup = promotionComboGroup;
    }
}
