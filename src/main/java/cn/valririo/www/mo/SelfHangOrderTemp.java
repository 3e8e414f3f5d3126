/*
 * Holds a hung order in a compact form: the details as one string, hang time, order number, int
 * status, table number and uid. Only uid can be read back through a getter.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SelfHangOrderTemp {
    private String details;

    public void setDetails(String details) {
        this.details = details;
    }
    private String hangTime;

    public void setHangTime(String hangTime) {
        this.hangTime = hangTime;
    }
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
    private String tableNo;

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }
    /**
     * Primitive long, 0 until setUid runs.
     */
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
