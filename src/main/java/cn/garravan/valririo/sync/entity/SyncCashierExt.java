package cn.garravan.valririo.sync.entity;

/**
 * Extra per-cashier settings synced for a store user: the cashier's uid, an optional lowest
 * discount held both as an Integer and as a price, and an optional employee role uid. It neither
 * extends Entity nor implements Serializable.
 */
public class SyncCashierExt {
    private int userId;
    private long cashierUid;
    /**
     * The Integer, Long and BigDecimal fields are null until set, so a cashier without them reads
     * null rather than 0.
     */
    private Integer lowestDiscount;
    private Long employeeRoleUid;
    private java.math.BigDecimal lowestDiscountPrice;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public Long getEmployeeRoleUid() {
        return employeeRoleUid;
    }

    public void setEmployeeRoleUid(Long employeeRoleUid) {
        this.employeeRoleUid = employeeRoleUid;
    }

    public java.math.BigDecimal getLowestDiscountPrice() {
        return lowestDiscountPrice;
    }

    public void setLowestDiscountPrice(java.math.BigDecimal lowestDiscountPrice) {
        this.lowestDiscountPrice = lowestDiscountPrice;
    }
}
