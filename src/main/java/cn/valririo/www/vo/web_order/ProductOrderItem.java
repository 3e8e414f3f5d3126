package cn.valririo.www.vo.web_order;

import java.math.BigDecimal;
import java.util.List;

public class ProductOrderItem {
    private String productName;

    public String getProductName() {
        return productName;
    }
    private BigDecimal productQuantity;

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }
    private Long productUid;
    private Long productPackageUid;

    public Long getProductUid() {
        return productUid;
    }

    public Long getProductPackageUid() {
        return productPackageUid;
    }
}
