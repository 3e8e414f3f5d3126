package cn.valririo.www.vo;

import java.io.Serializable;

/** A store of the same brand as this one: its user id and company name. */
public class BrotherUser implements Serializable {

    private long userId;
    private String company;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
