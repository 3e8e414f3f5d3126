/*
 * Holds a category's sale totals (amount, count and product quantity) together with the category
 * and its ticket payments as plain fields, with no checks and no derived values.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class CategorySaleStatistics {
    /**
     * The BigDecimal fields stay null until set, while saleCount starts at 0. An unset count
     * therefore reads the same as a real zero.
     */
    private BigDecimal saleAmount;

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }
    private int saleCount;

    public int getSaleCount() {
        return saleCount;
    }
    private BigDecimal saleProductQty;

    public BigDecimal getSaleProductQty() {
        return saleProductQty;
    }
    private SdkCategory sdkCategory;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }
    /**
     * The list is stored and returned as the same reference, so a caller's changes show here.
     */
    private List<SdkTicketPayment> sdkTicketPayments;

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setSaleProductQty(BigDecimal saleProductQty) {
        this.saleProductQty = saleProductQty;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public void setSdkTicketPayments(List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkTicketPayments = sdkTicketPayments;
    }
}
