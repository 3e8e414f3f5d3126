package cn.valririo.www.otto;

/** A web order's state changed without the cashier (accepted, delivered ... on the server). */
public class TakeOutOrderAutoEvent {
    private final String orderNo;
    private final int state;

    public TakeOutOrderAutoEvent(String orderNo, int state) {
        this.orderNo = orderNo;
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getState() {
        return state;
    }
}
