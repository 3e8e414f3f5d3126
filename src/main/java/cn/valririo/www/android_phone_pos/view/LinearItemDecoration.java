/*
 * Reserves space after each child in getItemOffsets and draws the drawable into that space in
 * onDraw. Both methods take the size from the drawable's intrinsic width or height, chosen by
 * orientation, so the reserved gap and the drawn divider always match.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the drawable between the rows of a list: after each row to its right for orientation 0
 * (horizontal), below it for 1 (vertical), as wide or high as the drawable.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;

    public LinearItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than 0 is treated as vertical.
        if (orientation == 0) {
            // Drawables with no intrinsic size report -1; Math.max turns that into a gap of 0.
            outRect.set(0, 0, Math.max(0, divider.getIntrinsicWidth()), 0);
        } else {
            outRect.set(0, 0, 0, Math.max(0, divider.getIntrinsicHeight()));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every child, the last included, gets a divider after it.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                // For a child with right 100, top 0 and bottom 50, and a drawable 2 wide, the
                // bounds are (100, 0, 102, 50).
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + Math.max(0, divider.getIntrinsicWidth()), child.getBottom());
            } else {
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + Math.max(0, divider.getIntrinsicHeight()));
            }
            divider.draw(c);
        }
    }
}
