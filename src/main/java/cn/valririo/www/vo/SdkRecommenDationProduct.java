/*
 * Links one suggested product to its recommendation rule for a user. All four values are set once
 * in the constructor, and only getters follow.
 */
package cn.valririo.www.vo;

/** A product that a recommendation rule suggests. */
public class SdkRecommenDationProduct {
    private long uid;
    private int userId;
    /**
     * ruleUid names the rule and productUid the product it suggests.
     */
    private long ruleUid;
    private long productUid;

    public SdkRecommenDationProduct(long uid, int userId, long ruleUid, long productUid) {
        this.uid = uid;
        this.userId = userId;
        this.ruleUid = ruleUid;
        this.productUid = productUid;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public long getProductUid() {
        return productUid;
    }
}
