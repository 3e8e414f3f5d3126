package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One product of a deposit and how much of it is kept. */
public class SdkProductDepositItem implements Serializable {
    private String productName;
    private BigDecimal depositQuantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }
}
