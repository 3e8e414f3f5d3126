package cn.valririo.www.mo;

import java.math.BigDecimal;

import java.io.Serializable;

/** Quantity and amount sold under one promotion pass product, for the shift's receipt data. */
public class PromotionPassProductData implements Serializable {
    public BigDecimal totalQty;
    public BigDecimal totalAmount;
}
