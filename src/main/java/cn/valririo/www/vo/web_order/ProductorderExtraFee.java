package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/** An extra fee (or, when negative, a discount) of a web order, with its description. */
public class ProductorderExtraFee implements Serializable {
    private String desc;
    private BigDecimal fee;

    public String getDesc() {
        return desc;
    }

    public BigDecimal getFee() {
        return fee;
    }
}
