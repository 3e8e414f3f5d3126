package cn.valririo.www.vo;

/** The server's answer to a web order action: the order's state now, and isDirty (1: its local ticket was made). */
public class OrderStateResult {
    private int state;
    private int isDirty;

    public int getState() {
        return state;
    }

    public int getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(int isDirty) {
        this.isDirty = isDirty;
    }
}
