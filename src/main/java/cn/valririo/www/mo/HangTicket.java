/*
 * Holds what a hang job sends: an action code, a mark number, the socket hang order, a type and an
 * account. Only the socket order has a getter; the other fields can be set but not read back
 * through this class.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class HangTicket {
    private int hangAction;

    public void setHangAction(int hangAction) {
        this.hangAction = hangAction;
    }
    private String markNO;

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }
    private SocketHangOrder sdkSocketOrder;

    public SocketHangOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public void setSdkSocketOrder(SocketHangOrder sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }
    /**
     * type and hangAction are separate ints, and nothing here checks either value.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }
    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
