package cn.valririo.www.vo;

import java.io.Serializable;

/** A way the store delivers take-out orders: its type id (0: the store's own) and name. */
public class DeliverType implements Serializable {
    private int typeId;
    private String type;

    public int getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }
}
