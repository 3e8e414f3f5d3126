package cn.valririo.www.vo;

import java.io.Serializable;

/** A product the store produces itself, and the unit it is produced in. */
public class SdkSemiFinishedProduct implements Serializable {
    private Long semiFinishedProductUid;
    private Long produceUnitUid;

    public Long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public void setSemiFinishedProductUid(Long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public Long getProduceUnitUid() {
        return produceUnitUid;
    }

    public void setProduceUnitUid(Long produceUnitUid) {
        this.produceUnitUid = produceUnitUid;
    }
}
