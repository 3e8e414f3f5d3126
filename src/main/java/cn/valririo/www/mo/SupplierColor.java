package cn.valririo.www.mo;

import java.io.Serializable;

/** The number and colour that mark one supplier's lines in a flow-in list. */
public class SupplierColor implements Serializable {

    private int index;
    private int colorRes;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }
}
