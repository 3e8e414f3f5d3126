package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A store (user) of the account's chain.
 */
public class SyncUser implements Serializable {
    private int id;
    private long userId;
    private String account;
    private String company;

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
