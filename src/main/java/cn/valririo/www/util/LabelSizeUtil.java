package cn.valririo.www.util;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/** A label template's size. */
public class LabelSizeUtil {
    /** Width and height in mm; 40 by 30 for a template that gives none. */
    public static int[] getLabelSize(SdkLabelPrintingTemplate template) {
        int width = template.getWidth() > 0 ? template.getWidth() : 40;
        int height = template.getHeight() > 0 ? template.getHeight() : 30;
        return new int[]{width, height};
    }
}
