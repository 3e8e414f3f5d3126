package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUser implements Serializable {

    private String account;
    private String address;
    private String company;
    private String email;
    private int id;
    private String industry;
    private String secondIndustry;
    private String tel;
    // 1 when stock flowed out to this store counts as a return.
    private int isReturnOut;
    /** The kind of account (head office, store ...); DeviceMode tells which kinds see buying prices. */
    private int userType;

    public SdkUser() {
    }

    /** A store of the chain, from its synced record. */
    public SdkUser(cn.garravan.valririo.sync.entity.SyncUser syncUser) {
        this.id = syncUser.getId();
        this.account = syncUser.getAccount();
        this.company = syncUser.getCompany();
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    // The account's password as the login answers it; signs the account's own requests.
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
