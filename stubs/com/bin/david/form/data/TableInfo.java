// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): where the table was
// drawn; this stand-in draws nothing, so it has no area.
package com.bin.david.form.data;

import android.graphics.Rect;

public class TableInfo {
    public Rect getTableRect() {
        return null;
    }
}
