package cn.valririo.www.vo;

import java.io.Serializable;

/** Whether a customer's pass product can be used now, with the count of uses since its count start. */
public class ValidateCustomerPassProduct implements Serializable {
    private long customerPassproductUid;
    private Integer canUse;
    private String countStartTime;
    private Integer useTimesFromCountStartTime;

    public long getCustomerPassproductUid() {
        return customerPassproductUid;
    }

    public Integer getCanUse() {
        return canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public Integer getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }
}
