package cn.valririo.www.vo.web_order;

/** The kind of trade a web order's payment refund is made for. */
public class ProductOrderTradeType {
    /** Some products of the order are refunded. */
    public static final int REFUND = 1;
    /** The whole ticket is reversed. */
    public static final int REVERSE = 2;
}
