package cn.garravan.valririo.sync.entity;

/**
 * Common attributes of a product: enableSN 1 sells it by serial number, enableBatch 1 by batch;
 * stockPosition is where the product is stored.
 */
public class SyncProductCommonAttribute extends Entity {
    private long productUid;
    private Integer enableSN;
    private Integer enableBatch;
    private String stockPosition;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Integer getEnableSN() {
        return enableSN;
    }

    public void setEnableSN(Integer enableSN) {
        this.enableSN = enableSN;
    }

    public Integer getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(Integer enableBatch) {
        this.enableBatch = enableBatch;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }
}
