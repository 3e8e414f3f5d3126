// Stand-in for yqritc's RecyclerView-FlexibleDivider (not served by a reachable registry): a
// vertical divider of a colour, width and top/bottom margins, drawn right of each item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int topMargin;
    private final int bottomMargin;

    private VerticalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        topMargin = builder.topMargin;
        bottomMargin = builder.bottomMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one too, gets the divider's width on its right here; the library
        // leaves the last item out unless showLastDivider() was called on the builder.
        outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop() + topMargin, child.getRight() + size, child.getBottom() - bottomMargin, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int size = 1;
        private int topMargin;
        private int bottomMargin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder margin(int topMargin, int bottomMargin) {
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Builder colorResId(int colorResId) {
            color = context.getResources().getColor(colorResId);
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
