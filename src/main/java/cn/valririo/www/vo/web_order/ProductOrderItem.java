package cn.valririo.www.vo.web_order;

import java.math.BigDecimal;

/** A line of a web order, as the order screens and label printing read it (Item holds the data). */
public abstract class ProductOrderItem {
    public abstract String getProductName();

    public abstract BigDecimal getProductQuantity();

    /** 2: refunded. */
    public abstract int getState();

    public abstract Long getProductUid();

    public abstract Long getProductPackageUid();
}
