package cn.valririo.www.vo;

/** Config 2370: the Alipay touch setup (parsed from JSON); inWhiteList when the account is listed. */
public class AlipayTouchConfig {
    private boolean inWhiteList;

    public boolean isInWhiteList() {
        return inWhiteList;
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }
}
