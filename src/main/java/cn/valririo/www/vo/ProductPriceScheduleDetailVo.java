/*
 * Pairs a product's name and barcode with its old sell price, a preset price and an execution
 * time, each with a getter and setter.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class ProductPriceScheduleDetailVo {
    private String productName;
    private String productBarcode;
    /**
     * Both prices are BigDecimal, kept at their exact decimal scale; either may be null until set,
     * so compare them only after a null check.
     */
    private BigDecimal oldSellPrice;
    private BigDecimal presetPrice;
    /**
     * The execution time is plain text; nothing here parses or validates it.
     */
    private String executionTime;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOldSellPrice() {
        return oldSellPrice;
    }

    public void setOldSellPrice(BigDecimal oldSellPrice) {
        this.oldSellPrice = oldSellPrice;
    }

    public BigDecimal getPresetPrice() {
        return presetPrice;
    }

    public void setPresetPrice(BigDecimal presetPrice) {
        this.presetPrice = presetPrice;
    }

    public String getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(String executionTime) {
        this.executionTime = executionTime;
    }

}
