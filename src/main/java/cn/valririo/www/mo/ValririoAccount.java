package cn.valririo.www.mo;

import java.io.Serializable;

/** The signed-in store account. */
public class ValririoAccount implements Serializable {
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
