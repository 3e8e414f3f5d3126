package cn.valririo.www.otto;

/** Tells the customer display what to show; the type names the view (6 clears it, 12 a punch coupon). */
public class ClientDisplayEvent {
    private final int type;

    public ClientDisplayEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
