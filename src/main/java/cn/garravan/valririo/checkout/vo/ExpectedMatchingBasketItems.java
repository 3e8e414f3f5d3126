package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The expected basket items of a bind or assign item.
 */
public class ExpectedMatchingBasketItems {
    private List<ExpectedMatchingBasketItem> datas = new ArrayList<>();

    public List<ExpectedMatchingBasketItem> getDatas() {
        return datas;
    }
}
