package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A label size the settings offer for package labels: width, height, gap and margin, and whether
 * the label prints upside down.
 */
public class PackageLabelMode implements Serializable {
    private int width;
    private int height;
    private int gap;
    private int margin;
    private boolean reverse;
    private int index_;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGap() {
        return gap;
    }

    public int getMargin() {
        return margin;
    }

    public boolean getReverse() {
        return reverse;
    }

    public int getIndex_() {
        return index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }

    public void setSize(int width, int height, int gap, int margin, boolean reverse) {
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.margin = margin;
        this.reverse = reverse;
    }
}
