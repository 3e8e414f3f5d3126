/*
 * Describes one product line of a stock flow. The constructor fixes nine core values, which have
 * getters only. The optional unit, serial numbers, batch parts, area, RFID codes and check
 * quantity each have a setter. Batch parts are a nested type whose number and quantity are
 * likewise fixed at creation, while their two dates are set later. Lists are stored and returned
 * as the same references, so a caller that edits one after setting it changes this line.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** One product line of a stock flow as it is sent to the server (in, out, transfer, produce). */
public class StockFlowsInItem implements Serializable {

    /** A batch part of the line: its number, quantity and dates (yyyy-MM-dd). */
    public static class StockFlowItemBatch implements Serializable {
        private String batchNo;
        private BigDecimal quantity;
        /**
         * Held as text; nothing here checks the format.
         */
        private String productionDate;
        private String expiryDate;

        /**
         * Number and quantity have no setters, so a batch's number or amount can change only by
         * building a new part; both dates stay null until set.
         */
        public StockFlowItemBatch(String batchNo, BigDecimal quantity) {
            this.batchNo = batchNo;
            this.quantity = quantity;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }
    }

    private long productUid;
    private String productName;
    private long categoryUid;
    private BigDecimal updateStock;
    private BigDecimal buyPrice;
    private long supplierUid;
    private String supplierName;
    private String barcode;
    private BigDecimal sellPrice;
    /**
     * Boxed, so null is possible, while the primitive uids above read 0 when not given.
     */
    private Long productUnitUid;
    private String productUnitName;
    /**
     * Serial numbers as strings, null until setSns is called.
     */
    private List<String> sns;
    private List<StockFlowItemBatch> stockFlowItemBatchs;
    /**
     * Boxed and null until set, unlike productUid and the other primitive ids.
     */
    private Long productAreaUid;
    private List<String> rfidCardEpcs;
    /**
     * Null until set; the constructor's updateStock is a separate value, and neither is derived
     * from the other.
     */
    private BigDecimal checkQuantity;

    /**
     * Takes the nine values in a fixed order: the supplier uid comes before the supplier name and
     * the barcode before the sell price. Swapping two of the BigDecimal or long arguments would
     * still compile but store the wrong data.
     */
    public StockFlowsInItem(long productUid, String productName, long categoryUid, BigDecimal updateStock, BigDecimal buyPrice,
                            long supplierUid, String supplierName, String barcode, BigDecimal sellPrice) {
        this.productUid = productUid;
        this.productName = productName;
        this.categoryUid = categoryUid;
        this.updateStock = updateStock;
        this.buyPrice = buyPrice;
        this.supplierUid = supplierUid;
        this.supplierName = supplierName;
        this.barcode = barcode;
        this.sellPrice = sellPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getProductName() {
        return productName;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public List<String> getSns() {
        return sns;
    }

    public void setSns(List<String> sns) {
        this.sns = sns;
    }

    public List<StockFlowItemBatch> getStockFlowItemBatchs() {
        return stockFlowItemBatchs;
    }

    public void setStockFlowItemBatchs(List<StockFlowItemBatch> stockFlowItemBatchs) {
        this.stockFlowItemBatchs = stockFlowItemBatchs;
    }

    public Long getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(Long productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public BigDecimal getCheckQuantity() {
        return checkQuantity;
    }

    public void setCheckQuantity(BigDecimal checkQuantity) {
        this.checkQuantity = checkQuantity;
    }
}
