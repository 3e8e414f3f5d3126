package cn.valririo.www.vo.web_order;

import java.io.Serializable;

/**
 * What a refund of a web order's payment tells the payment service: the order's type and uid and the kind of trade.
 */
public class ProductOrderRefundExtra implements Serializable {
    private Integer orderType;
    private Long orderUid;
    private Integer tradeType;

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(Long orderUid) {
        this.orderUid = orderUid;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    /** The refund extra of a web order's payment: the order's uid on the POS and the kind of trade. */
    public static ProductOrderRefundExtra buildProductOrderRefundExtra(ProductOrderAndItems webOrder, long orderUid, int tradeType) {
        ProductOrderRefundExtra extra = new ProductOrderRefundExtra();
        extra.setOrderUid(orderUid);
        extra.setTradeType(tradeType);
        return extra;
    }
}
