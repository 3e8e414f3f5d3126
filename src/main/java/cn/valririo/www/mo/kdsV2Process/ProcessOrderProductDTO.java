package cn.valririo.www.mo.kdsV2Process;

import java.io.Serializable;

/** A product of a kitchen processing order, as the kitchen display sends it. */
public class ProcessOrderProductDTO implements Serializable {
    private String productName;
    private String productUnitName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }
}
