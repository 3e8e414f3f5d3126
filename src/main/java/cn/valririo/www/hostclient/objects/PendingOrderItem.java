package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

public class PendingOrderItem implements Serializable {
    private String productName;
    private BigDecimal quantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
