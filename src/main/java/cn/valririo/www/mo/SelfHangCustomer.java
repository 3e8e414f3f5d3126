/*
 * Holds a customer record for a self-hung order. Every field is private and has a setter but no
 * getter, so code outside the class can fill an instance but cannot read it back through a method.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SelfHangCustomer {
    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
    /**
     * active is a primitive int that reads 0 when never set, while credit below is a nullable
     * Integer, so credit can tell a missing value from 0.
     */
    private int active;

    public void setActive(int active) {
        this.active = active;
    }
    private String address;

    public void setAddress(String address) {
        this.address = address;
    }
    private String birthday;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    private String createdDate;

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
    private String createdDatetime;

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
    private Integer credit;

    public void setCredit(Integer credit) {
        this.credit = credit;
    }
    /**
     * creditLimit, discount, money and point are BigDecimal and stay null until their setters run.
     */
    private BigDecimal creditLimit;

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }
    /**
     * The category is held twice: as this uid and as the SdkCustomerCategory object further down.
     * Each has its own setter, and nothing links the two.
     */
    private long customerCategoryUId;

    public void setCustomerCategoryUId(long customerCategoryUId) {
        this.customerCategoryUId = customerCategoryUId;
    }
    private BigDecimal discount;

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
    private BigDecimal money;

    public void setMoney(BigDecimal money) {
        this.money = money;
    }
    private String name;

    public void setName(String name) {
        this.name = name;
    }
    private String number;

    public void setNumber(String number) {
        this.number = number;
    }
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
    private BigDecimal point;

    public void setPoint(BigDecimal point) {
        this.point = point;
    }
    private String qq;

    public void setQq(String qq) {
        this.qq = qq;
    }
    private String remarks;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    private SdkCustomerCategory sdkCustomerCategory;

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }
    private String tel;

    public void setTel(String tel) {
        this.tel = tel;
    }
    /**
     * Primitive long, 0 until setUId is called.
     */
    private long uId;

    public void setUId(long uId) {
        this.uId = uId;
    }
}
