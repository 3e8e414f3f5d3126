/*
 * Carries one customer's record: identity and contact details, account standing (balance, points,
 * arrears, credit limit, subsidy), dates kept as strings, and the customer category both as a uid
 * and as an object. Apart from clone, each method reads or writes one field with no checks or
 * conversions.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkCustomer implements Serializable, Cloneable {

    /**
     * Leaves uid and the int fields at 0 and every object field null.
     */
    public SdkCustomer() {
    }

    /**
     * Sets only the uid; every other field keeps its default.
     */
    public SdkCustomer(long uid) {
        this.uid = uid;
    }

    private String account;
    /**
     * active and enable are two separate int flags, and nothing here links them or limits their
     * values.
     */
    private int active;
    private String address;
    /**
     * This and the other BigDecimal amounts (discount, money, point, creditLimit, subsidyBalance)
     * may be null until set; nothing substitutes zero.
     */
    private BigDecimal amountInArrear;
    /**
     * Birthday, created date and expiry date are plain strings; nothing here parses them or checks
     * their format.
     */
    private String birthday;
    private String createdDate;
    /**
     * Boxed, so it may be null, unlike the int fields; unboxing a null credit throws
     * NullPointerException.
     */
    private Integer credit;
    private BigDecimal creditLimit;
    /**
     * Kept apart from sdkCustomerCategory; neither setter updates the other, so this uid and the
     * category object's own uid can differ.
     */
    private long customerCategoryUid;
    private BigDecimal discount;
    private String email;
    private int enable;
    private String expiryDate;
    private BigDecimal money;
    private String name;
    private String number;
    private String password;
    private BigDecimal point;
    private String qq;
    private String remarks;
    private SdkCustomerCategory sdkCustomerCategory;
    private BigDecimal subsidyBalance;
    private String tel;
    private long uid;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public void setAmountInArrear(BigDecimal amountInArrear) {
        this.amountInArrear = amountInArrear;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public BigDecimal getSubsidyBalance() {
        return subsidyBalance;
    }

    public void setSubsidyBalance(BigDecimal subsidyBalance) {
        this.subsidyBalance = subsidyBalance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Object.clone makes a shallow copy. Strings and BigDecimals are immutable, so sharing them is
     * harmless, but the copy shares the same SdkCustomerCategory object, so changing that object
     * through either customer changes it for both. Because the class implements Cloneable,
     * super.clone does not throw here, though the signature still declares it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // The customer's photo, relative to the image server.
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
