/*
 * Accumulates one promotion's figures across tickets: an amount, an item quantity, a receipt count
 * and the uids of the receipts involved. Identity rests on the promotion name alone, so summaries
 * can be looked up or merged in sets and maps by name. The receipt uid list starts empty and is
 * filled through its getter.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

/** One promotion's totals over a shift's tickets; equal when the promotion name is. */
public class PromotionSummary implements Serializable {
    private String promotionName;
    private BigDecimal amount;
    private BigDecimal itemQty;
    private int receiptCnt;
    /**
     * Starts as an empty list and has no setter. Callers add uids through the live list that
     * getReceiptUids returns. Nothing here checks receiptCnt against the list's size.
     */
    private List<Long> receiptUids = new ArrayList<>();

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getItemQty() {
        return itemQty;
    }

    public void setItemQty(BigDecimal itemQty) {
        this.itemQty = itemQty;
    }

    public int getReceiptCnt() {
        return receiptCnt;
    }

    public void setReceiptCnt(int receiptCnt) {
        this.receiptCnt = receiptCnt;
    }

    public List<Long> getReceiptUids() {
        return receiptUids;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name is compared. Two summaries named "A" with different amounts are equal, and
        // a summary with a null name matches no object.
        return o instanceof PromotionSummary && promotionName != null && promotionName.equals(((PromotionSummary) o).promotionName);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal names give equal hashes, and a null name hashes to 0.
        return promotionName == null ? 0 : promotionName.hashCode();
    }
}
