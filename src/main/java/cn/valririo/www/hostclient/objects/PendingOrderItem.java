package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

public class PendingOrderItem implements Serializable {
    private String productName;
    private BigDecimal quantity;
    private long pendingOrderUid;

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

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }
}
