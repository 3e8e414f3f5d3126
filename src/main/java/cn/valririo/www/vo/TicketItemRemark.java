/*
 * Holds the free-text notes of a ticket line and the cashier and time of its manual discount, as a
 * plain bean in which every field starts null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A ticket line's remark, gift reason, cashier and the time of its manual discount. */
public class TicketItemRemark implements Serializable {
    private String remark;
    private String giveReason;
    /**
     * A boxed Long, so a line without a cashier stays null; code that unboxes it must check for
     * null first.
     */
    private Long cashierUid;
    /**
     * Kept as a string and never parsed here.
     */
    private String operateDiscountDatetime;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getOperateDiscountDatetime() {
        return operateDiscountDatetime;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }
}
