// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): a cell background
// style: draws a cell's background and gives its text colour.
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface ICellBackgroundFormat<T> {
    void drawBackground(Canvas c, Rect rect, T t, Paint paint);

    int getTextColor(T t);
}
