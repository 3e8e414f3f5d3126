package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkCashier implements Serializable {

    public SdkCashier() {
    }

    public SdkCashier(long uid) {
        this.uid = uid;
    }

    private String jobNumber;
    private BigDecimal lowestDiscount;
    private BigDecimal lowestPrice;
    private String name;
    private String password;
    private String sdkCashierAuths;
    private long uid;

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public BigDecimal getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(BigDecimal lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(BigDecimal lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSdkCashierAuths(String sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
