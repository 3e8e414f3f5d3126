/*
 * Values are set once by the constructor and only read afterwards, since no setters exist.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One returned product of a web order: the quantity and amount given back. */
public class ClientRefundProductOrderItemInfoDTO implements Serializable {
    /**
     * Primitive long, so it cannot be null.
     */
    private long productUid;
    private String productName;
    private BigDecimal quantity;
    private BigDecimal amount;

    /**
     * Arguments are stored as passed, without null or range checks, so a null quantity or amount
     * reaches callers unchanged.
     */
    public ClientRefundProductOrderItemInfoDTO(long productUid, String productName, BigDecimal quantity, BigDecimal amount) {
        this.productUid = productUid;
        this.productName = productName;
        this.quantity = quantity;
        this.amount = amount;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
