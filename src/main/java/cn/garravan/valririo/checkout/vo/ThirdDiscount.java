/*
 * Carries one third-party discount: its amounts, type, code and names, how many times it applies,
 * its rule and user, the products it covers, and the uids of the combo groups it was built for.
 * All fields except the combo group list are plain get/set pairs. That list starts empty, is
 * filled through its getter, and is queried by hasComboGroupUid.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A discount given by a third party, with the combo groups it was built for.
 */
public class ThirdDiscount {
    private BigDecimal discountAmount;
    private BigDecimal incomeAmount;
    /**
     * Boxed Integer, so it reads null until set, while the int and long fields below read 0.
     */
    private Integer discountType;
    private String discountCode;
    private String discountGroupName;
    private String discountName;
    private int discountTimes;
    private long discountRuleUid;
    private long promotionRuleUserId;
    /**
     * Null until setItems is called; the list is stored as given, not copied.
     */
    private List<ThirdDiscountProductItem> items;
    private List<Long> comboGroupUids = new ArrayList<>();

    public List<Long> getComboGroupUids() {
        return comboGroupUids;
    }

    /**
     * The long is boxed to Long, and List.contains compares by equals, so values match rather than
     * identities. With uids [5, 9], hasComboGroupUid(9) is true and hasComboGroupUid(7) is false.
     * Duplicates in the list do not change the answer. The scan is linear in the list's size.
     */
    public boolean hasComboGroupUid(long comboGroupUid) {
        return comboGroupUids.contains(comboGroupUid);
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(BigDecimal incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getDiscountGroupName() {
        return discountGroupName;
    }

    public void setDiscountGroupName(String discountGroupName) {
        this.discountGroupName = discountGroupName;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public int getDiscountTimes() {
        return discountTimes;
    }

    public void setDiscountTimes(int discountTimes) {
        this.discountTimes = discountTimes;
    }

    public long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public void setDiscountRuleUid(long discountRuleUid) {
        this.discountRuleUid = discountRuleUid;
    }

    public long getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(long promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public List<ThirdDiscountProductItem> getItems() {
        return items;
    }

    public void setItems(List<ThirdDiscountProductItem> items) {
        this.items = items;
    }
}
