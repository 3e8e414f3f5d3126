// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): the default font style.
package com.bin.david.form.data.style;

public class FontStyle {
    private static int defaultTextSize;

    /** Sets the default text size (px). */
    public static void setDefaultTextSize(int textSize) {
        defaultTextSize = textSize;
    }

    public static int getDefaultTextSize() {
        return defaultTextSize;
    }
}
