/*
 * Pairs a delivery name with an int type code, both set by the constructor and changeable through
 * setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A delivery type the store offers: its name and code. */
public class DeliverBean implements Serializable {
    private String name;
    /**
     * Any int is accepted; nothing checks it against known codes.
     */
    private int type;

    public DeliverBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
