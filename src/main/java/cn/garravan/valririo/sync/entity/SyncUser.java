/*
 * Holds one user record as a mutable bean: two ids, login and contact text, business details and
 * two int flags, each behind a plain getter and setter that checks nothing. Text fields stay null
 * and numeric fields 0 until set. The class is Serializable but declares no serialVersionUID, so
 * Java derives one from the class shape. Adding, removing or retyping a field therefore changes
 * that id, and copies serialized before the change no longer read back.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A store (user) of the account: the logged-in one, or a target of stock flows. */
public class SyncUser extends Entity implements Serializable {

    /**
     * id is an int and userId a long; they are separate values and no setter keeps one in step
     * with the other.
     */
    private int id;
    private long userId;
    private String account;
    private String password;
    private String email;
    private String address;
    private String tel;
    private String company;
    private String industry;
    private String secondIndustry;
    /**
     * userType and isReturnOut take any int; nothing here limits them to a set of values.
     */
    private int userType;
    private int isReturnOut;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSecondIndustry() {
        return secondIndustry;
    }

    public void setSecondIndustry(String secondIndustry) {
        this.secondIndustry = secondIndustry;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsReturnOut() {
        return isReturnOut;
    }

    public void setIsReturnOut(int isReturnOut) {
        this.isReturnOut = isReturnOut;
    }
}
