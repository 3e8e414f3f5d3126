/*
 * Holds a client number, a store company and a user id, with equality set by the first two alone,
 * so instances match in lists and hash-based collections.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.Objects;

public class KdsBakeResult implements Serializable {

    private String clientNo;
    private String storeCompany;
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public String showClientNo() {
        return clientNo;
    }

    public String getStoreCompany() {
        return storeCompany;
    }

    public void setStoreCompany(String storeCompany) {
        this.storeCompany = storeCompany;
    }

    /** The saved choice is found again in a newly loaded list by its client number and store. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KdsBakeResult)) {
            return false;
        }
        KdsBakeResult other = (KdsBakeResult) o;
        // userId takes no part, so results that differ only by user compare equal; Objects.equals
        // treats two null fields as a match.
        return Objects.equals(clientNo, other.clientNo) && Objects.equals(storeCompany, other.storeCompany);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects always get equal hash codes.
        return Objects.hash(clientNo, storeCompany);
    }
}
