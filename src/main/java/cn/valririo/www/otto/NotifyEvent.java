package cn.valririo.www.otto;

/** Posted on the bus when a notice arrives; type 0: new kitchen items are ready to serve. */
public class NotifyEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
