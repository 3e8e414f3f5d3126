package cn.garravan.valririo.checkout.domain;

/**
 * A scene marketing rule of a store (user).
 */
public class SceneMarketingRule {
    private long uid;
    private int userId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
