package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SdkCashier implements Serializable {

    public SdkCashier() {
    }

    public SdkCashier(long uid) {
        this.uid = uid;
    }

    private String jobNumber;
    private Integer lowestDiscount;
    private BigDecimal lowestPrice;
    private String name;
    private String password;
    private List<Long> sdkCashierAuths;
    private long uid;
    /** 1 when the cashier may do the front-end operations without asking for permission. */
    private int authFrontend;
    /** 1 when the cashier may sign in. */
    private int enable;
    /** 1 when the cashier may sell only the categories cashierproductauth lists. */
    private Integer limitProductAuth;

    public Integer getLimitProductAuth() {
        return limitProductAuth;
    }

    public void setLimitProductAuth(Integer limitProductAuth) {
        this.limitProductAuth = limitProductAuth;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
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

    public List<Long> getSdkCashierAuths() {
        return sdkCashierAuths;
    }

    public void setSdkCashierAuths(List<Long> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** A copy that shares nothing with this one (serialized and read back). */
    public SdkCashier deepCopy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return (SdkCashier) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the cashier holds the authority with this uid. */
    public boolean hasAuth(long authUid) {
        return sdkCashierAuths != null && sdkCashierAuths.contains(authUid);
    }

    public int getAuthFrontend() {
        return authFrontend;
    }

    public void setAuthFrontend(int authFrontend) {
        this.authFrontend = authFrontend;
    }

    /** The cashier who authorized this one to sign in; null when signed in alone. */
    private SdkCashier authorizer;

    public SdkCashier getAuthorizer() {
        return authorizer;
    }

    public void setAuthorizer(SdkCashier authorizer) {
        this.authorizer = authorizer;
    }
    // 1: the cashier may open the back office (settings) without a manager's approval.
    private int authBackend;

    public int getAuthBackend() {
        return authBackend;
    }

    public void setAuthBackend(int authBackend) {
        this.authBackend = authBackend;
    }
}
