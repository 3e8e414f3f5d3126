package cn.valririo.www.vo;

/** A delivery type the checkout offers: its shown name and its code. */
public class DeliverBean {
    private final String name;
    private final int type;

    public DeliverBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
