/*
 * Carries one refund by times of a pass product: the pass uid, the times refunded, the amount, the
 * pay method code and the refund uid.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One pass product refunded by times: the pass, the times and amount refunded, how and under which uid. */
public class HairRefundCustomerPassProductItem implements Serializable {
    /**
     * Each field has a setter but no getter, so once filled the values are read out only through
     * serialization or reflection.
     */
    private long customerPassProductUid;
    /**
     * The amount stays null unless setRefundAmount is called, while the long and int fields
     * default to 0.
     */
    private BigDecimal refundAmount;
    private int refundPayMethodCode;
    private int refundTimes;
    private long refundUid;

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundPayMethodCode(int refundPayMethodCode) {
        this.refundPayMethodCode = refundPayMethodCode;
    }

    public void setRefundTimes(int refundTimes) {
        this.refundTimes = refundTimes;
    }

    public void setRefundUid(long refundUid) {
        this.refundUid = refundUid;
    }
}
