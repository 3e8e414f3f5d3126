/*
 * Insets every row by the side margin and leaves a gap of the given height below it in
 * getItemOffsets. onDraw then paints a filled rectangle of the colour into each gap.
 */
package cn.valririo.www.android_phone_pos.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Draws a divider of the colour and height (px) below each row, with a side margin (px). */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int color;
    private final int height;
    private final int margin;

    public RecyclerViewItemDecoration(int height, int margin) {
        // Defaults the colour to an opaque light grey.
        this(0xFFDDDDDD, height, margin);
    }

    public RecyclerViewItemDecoration(int color, int height, int margin) {
        this.color = color;
        this.height = height;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The margin is applied on both sides, and the height is added below each row.
        outRect.set(margin, 0, margin, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A new Paint is made on each draw pass.
        Paint paint = new Paint();
        paint.setColor(color);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // For a child with left 16, right 300 and bottom 100, margin 16 and height 2, the
            // rectangle spans 32 to 284 across and 100 to 102 down.
            c.drawRect(child.getLeft() + margin, child.getBottom(), child.getRight() - margin, child.getBottom() + height, paint);
        }
    }
}
