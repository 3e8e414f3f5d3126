/*
 * Holds a sold ticket reduced to what stock-taking needs: a ticket uid with its items, and for
 * each item the product, the quantity and the per-batch stock costs. The nested classes are
 * static, so items and batch costs can be built or deserialized without a ticket instance, and
 * every list is held by reference.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A sold ticket as stock-taking counts it: its uid and, per item, the product, the quantity and
 * the batch stock costs.
 */
public class TicketSimpleInfoForStockTaking implements Serializable {
    private long uid;
    /**
     * Null until set, so code that loops over the items must check it first.
     */
    private List<TicketItemSimpleInfoForStockTaking> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<TicketItemSimpleInfoForStockTaking> getItems() {
        return items;
    }

    public void setItems(List<TicketItemSimpleInfoForStockTaking> items) {
        this.items = items;
    }

    /**
     * One ticket line. Its batchStockCosts may be null or empty, and in that case the line carries
     * no per-batch figures.
     */
    public static class TicketItemSimpleInfoForStockTaking implements Serializable {
        private long id;
        private long productUid;
        private BigDecimal quantity;
        private List<BatchStockCost> batchStockCosts;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public List<BatchStockCost> getBatchStockCosts() {
            return batchStockCosts;
        }

        public void setBatchStockCosts(List<BatchStockCost> batchStockCosts) {
            this.batchStockCosts = batchStockCosts;
        }
    }

    /** The quantity an item took from one batch. */
    public static class BatchStockCost implements Serializable {
        private String batchNo;
        /**
         * Tied to a batch only through batchNo beside it; the value is stored as given, with no
         * scale or sign enforced.
         */
        private BigDecimal batchStockCost;

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public BigDecimal getBatchStockCost() {
            return batchStockCost;
        }

        public void setBatchStockCost(BigDecimal batchStockCost) {
            this.batchStockCost = batchStockCost;
        }
    }
}
