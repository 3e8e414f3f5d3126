package cn.valririo.www.vo;

import java.io.Serializable;

/** One task of a stock-taking scheme as sent to the server: a shelf or a category to count. */
public class ApiStocktakingScheme implements Serializable {

    private long uid;
    private long schemeUid;
    private long shelvesUid;
    private long categoryUid;
    private String orderNo;

    public ApiStocktakingScheme(long uid, long schemeUid, long shelvesUid, long categoryUid, String orderNo) {
        this.uid = uid;
        this.schemeUid = schemeUid;
        this.shelvesUid = shelvesUid;
        this.categoryUid = categoryUid;
        this.orderNo = orderNo;
    }
}
