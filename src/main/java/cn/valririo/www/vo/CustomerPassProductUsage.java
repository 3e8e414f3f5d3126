package cn.valririo.www.vo;

import java.util.List;

/** One use of a customer's pass product: when, how many times, by which cashier and guiders. */
public class CustomerPassProductUsage {
    private String costDate;
    private int useTime;
    private Long cashierUid;
    private List<Long> guiderUids;

    public String getCostDate() {
        return costDate;
    }

    public int getUseTime() {
        return useTime;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public List<Long> getGuiderUids() {
        return guiderUids;
    }
}
