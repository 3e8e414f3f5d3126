/*
 * Pairs one hung order header with its item lines. Both are set separately, and the class does not
 * check that each item's hangOrderUId matches the order's uId.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SelfHangOrderContent {
    private List<SelfHangOrderItem> hangOrderItems;

    public void setHangOrderItems(List<SelfHangOrderItem> hangOrderItems) {
        this.hangOrderItems = hangOrderItems;
    }
    private SelfHangOrder order;

    public void setOrder(SelfHangOrder order) {
        this.order = order;
    }
}
