/*
 * Holds an account's sign-in name, password and master flag, plus the industry, user id and token
 * it is given. It also tells whether it has the two values needed to sign in.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ValririoAccount implements Serializable {

    public ValririoAccount() {
    }

    /**
     * Sets only the three sign-in values; industry, userId and the token keep their defaults of
     * null, 0 and null.
     */
    public ValririoAccount(String account, String password, boolean isMaster) {
        this.account = account;
        this.password = password;
        this.isMaster = isMaster;
    }

    private String account;
    private String industry;
    private boolean isMaster;
    private String password;
    private long userId;
    /**
     * The token class is Serializable too, so it is written out along with the account.
     */
    private ValririoTocken valririoTocken;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public ValririoTocken getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
    }

    /** Whether the account can sign in: it has both a name and a password. */
    public boolean isCorrect() {
        // Checks length only, so blanks pass: account "a" with password " " returns true.
        return account != null && !account.isEmpty() && password != null && !password.isEmpty();
    }
}
