package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.io.Serializable;

/** An option package of a combo promotion: its name and how many of its products are to be picked. */
public class SyncPromotionOptionPackage extends Entity implements Serializable {

    private long uid;
    private String packageName;
    private BigDecimal optionQuantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }
}
