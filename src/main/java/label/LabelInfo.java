package label;

import cn.valririo.www.vo.PackageLabelMode;

/**
 * What a label printer needs to know of a label: its size, gap, margin, direction and copies.
 */
public interface LabelInfo {
    boolean isCounting2();

    PackageLabelMode getLabelMode();

    int getGap();

    int getHeight();

    int getMargin();

    int getWidth();

    int getPrintCnt();

    boolean isReverse();
}
