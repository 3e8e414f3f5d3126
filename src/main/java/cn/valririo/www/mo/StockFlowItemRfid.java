package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;
import java.util.Objects;

/** An RFID card read for a stock flow line: its code, product, weight and period date. */
public class StockFlowItemRfid implements Serializable {

    private long productUid;
    private String rfidCardEpc;
    private BigDecimal weight;
    private String periodDate;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }

    /** A card is found in a flow's list by its EPC alone (callers look it up with indexOf on a probe). */
    @Override
    public boolean equals(Object o) {
        return o instanceof StockFlowItemRfid && Objects.equals(rfidCardEpc, ((StockFlowItemRfid) o).rfidCardEpc);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(rfidCardEpc);
    }
}
