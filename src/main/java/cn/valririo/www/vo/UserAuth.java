package cn.valririo.www.vo;

import java.io.Serializable;

/** Who authorized: the cashier that signed in on the authorization dialog. */
public class UserAuth implements Serializable {
    private final SdkCashier cashier;

    public UserAuth(SdkCashier cashier) {
        this.cashier = cashier;
    }

    public SdkCashier getCashier() {
        return cashier;
    }
}
