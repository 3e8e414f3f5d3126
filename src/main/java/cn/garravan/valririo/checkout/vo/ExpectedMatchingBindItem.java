package cn.garravan.valririo.checkout.vo;

/**
 * Items bound to a rule, matched by product (matchType 1) or by batch, up to matchCount times
 * (no limit when null).
 */
public class ExpectedMatchingBindItem {
    private int matchType;
    private Integer matchCount;
    private ExpectedMatchingBasketItems basketItems = new ExpectedMatchingBasketItems();

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public Integer getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    public ExpectedMatchingBasketItems getBasketItems() {
        return basketItems;
    }
}
