package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/** A web order's refund of the difference after weighing: its amount and state (0 not yet handled). */
public class WeightRefundRequest implements Serializable {
    private BigDecimal refundAmount;
    private int state;

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public int getState() {
        return state;
    }
}
