package cn.valririo.www.vo;

import java.math.BigDecimal;

/** One product cut from a separated product, and how much of it came out. */
public class SdkSeparateProductItem {
    private long subProductUid;
    private BigDecimal separateQuantity;

    public long getSubProductUid() {
        return subProductUid;
    }

    public BigDecimal getSeparateQuantity() {
        return separateQuantity;
    }
}
