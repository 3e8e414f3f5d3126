package cn.valririo.www.vo.web_order;

/** A web order as the server's order query gives it: the order with its lines, payments and weight refund. */
public class ProductOrderInfo extends ProductOrderAndItems {
}
