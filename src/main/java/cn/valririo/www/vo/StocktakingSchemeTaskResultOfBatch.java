/*
 * Carries one counted quantity for one product batch within a stock-taking scheme task, as a plain
 * bean with a getter and setter per field. Unlike StocktakingSchemeTaskResult, it names the batch
 * by its number and links to a task result through that result's id.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class StocktakingSchemeTaskResultOfBatch {
    /**
     * The primitive ids and uids default to 0 until set, so a 0 cannot be told apart from an unset
     * value.
     */
    private int schemetaskUserId;
    private long schemetaskUid;
    private long stocktakingschemetaskresultId;
    private long productUid;
    private String productBatchNo;
    /**
     * Null until set; nothing here checks its sign or scale.
     */
    private BigDecimal quantity;

    public int getSchemetaskUserId() {
        return schemetaskUserId;
    }

    public void setSchemetaskUserId(int schemetaskUserId) {
        this.schemetaskUserId = schemetaskUserId;
    }

    public long getSchemetaskUid() {
        return schemetaskUid;
    }

    public void setSchemetaskUid(long schemetaskUid) {
        this.schemetaskUid = schemetaskUid;
    }

    public long getStocktakingschemetaskresultId() {
        return stocktakingschemetaskresultId;
    }

    public void setStocktakingschemetaskresultId(long stocktakingschemetaskresultId) {
        this.stocktakingschemetaskresultId = stocktakingschemetaskresultId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
