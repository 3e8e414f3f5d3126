/*
 * Holds one flag, false until set; Serializable, so it can be put in an Intent or Bundle.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** The Alipay touch-pay configuration. */
public class AlipayTouchConfig implements Serializable {
    private boolean inWhiteList;

    public boolean isInWhiteList() {
        return inWhiteList;
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }
}
