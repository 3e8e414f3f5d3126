package cn.valririo.www.otto;

/** Tells the screens to reload; the type says what changed. */
public class RefreshEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
