/*
 * Holds one category's sale figures: a quantity, the category and a total amount.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class CategorySaleSummary {
    /**
     * No setter exists, so the fields stay null unless filled by other means.
     */
    private BigDecimal quantity;

    public BigDecimal getQuantity() {
        return quantity;
    }
    private SdkCategory sdkCategory;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }
    private BigDecimal totalAmount;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
