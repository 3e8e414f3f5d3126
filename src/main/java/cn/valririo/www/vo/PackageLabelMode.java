package cn.valririo.www.vo;

import java.io.Serializable;

/** A package label layout, by index. */
public class PackageLabelMode implements Serializable {
    private int index_;

    public int getIndex_() {
        return index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }
}
