/*
 * Pairs an order type with a print type and a visibility value kept as text; with getters only,
 * the fields are filled by other means.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class OrderPrintTypeRule {
    private int orderType;

    public int getOrderType() {
        return orderType;
    }
    private int printType;

    public int getPrintType() {
        return printType;
    }
    private String visible;

    public String getVisible() {
        return visible;
    }
}
