// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack) under the shortened
// names the code calls: a cell background style: draws a cell's background and gives its text colour.
package v5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface b_2<T> {
    void b(Canvas c, Rect rect, T t, Paint paint);

    int a(T t);
}
