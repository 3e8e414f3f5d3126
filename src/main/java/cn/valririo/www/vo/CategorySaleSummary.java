package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class CategorySaleSummary {
    private BigDecimal quantity;

    public BigDecimal getQuantity() {
        return quantity;
    }
    private String sdkCategory;

    public String getSdkCategory() {
        return sdkCategory;
    }
    private BigDecimal totalAmount;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
