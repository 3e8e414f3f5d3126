// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack) under the shortened
// names the code calls: the default font style.
package c6;

public class a_2 {
    private static int defaultTextSize;

    /** Sets the default text size (px). */
    public static void e(int textSize) {
        defaultTextSize = textSize;
    }

    public static int getDefaultTextSize() {
        return defaultTextSize;
    }
}
