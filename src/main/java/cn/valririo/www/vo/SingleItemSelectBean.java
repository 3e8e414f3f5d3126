package cn.valririo.www.vo;

import java.io.Serializable;

/** One choice of a single-choice list: its label and, where it has one, its icon. */
public class SingleItemSelectBean implements Serializable {
    private int drawableId;
    private String name;

    public SingleItemSelectBean(String name) {
        this.name = name;
    }

    public SingleItemSelectBean(int drawableId, String name) {
        this.drawableId = drawableId;
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }
}
