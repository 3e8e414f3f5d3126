package cn.valririo.www.mo;

import java.io.Serializable;

/** A customer of an outside member system, handed to the checkout under "OUT_CUSTOMER". */
public class OuterCustomer implements Serializable {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
