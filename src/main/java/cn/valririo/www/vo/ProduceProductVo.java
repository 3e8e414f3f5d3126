package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class ProduceProductVo {
    private BigDecimal produceQty;

    public BigDecimal getProduceQty() {
        return produceQty;
    }
    private String product;

    public String getProduct() {
        return product;
    }
    private long productUid;

    public long getProductUid() {
        return productUid;
    }
    private long productUnitUid;

    public long getProductUnitUid() {
        return productUnitUid;
    }
}
