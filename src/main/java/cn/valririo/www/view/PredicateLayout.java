/*
 * Flows children into rows in two passes that share one wrap rule: a child that would pass the
 * available width starts a new row unless it is first in its row. onMeasure measures each visible
 * child with its margins, counts rows in lines and sums heights only for the first maxLines rows;
 * onLayout repeats the walk on the measured sizes against its actual width to place each child.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a child no longer fits.
 */
public class PredicateLayout extends ViewGroup {
    /**
     * UNSPECIFIED lets a child take its natural width, so one wider than the layout runs past its
     * edge; AT_MOST caps it at the width less the side margins.
     */
    private int childMeasureSpecMode = MeasureSpec.UNSPECIFIED;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    // The rows shown at most (children past them are not shown), and the rows the children need.
    private int maxLines = Integer.MAX_VALUE;
    private int lines;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How children are measured against this layout's width: UNSPECIFIED (default) or AT_MOST. */
    public void setChildMeasureSpecMode(int mode) {
        childMeasureSpecMode = mode;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /** How many rows the children took at the last measure. */
    public int getLines() {
        return lines;
    }

    /** The space kept around each child, in pixels. */
    public void setViewMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every child fits, so all stay on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int shownHeight = 0;
        lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Math.max stops the cap going negative when the margins add up to more than the
            // width.
            int childWidthSpec = childMeasureSpecMode == MeasureSpec.AT_MOST && maxWidth != Integer.MAX_VALUE
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth - marginLeft - marginRight), MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = marginLeft + child.getMeasuredWidth() + marginRight;
            // Example: maxWidth 300, margins 10 each side, children 100 wide give w 120; x goes 0,
            // 120, 240, then 240 + 120 = 360 > 300 moves the third child to row two.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (x == 0) {
                lines++;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            rowHeight = Math.max(rowHeight, marginTop + child.getMeasuredHeight() + marginBottom);
            // Past maxLines the height stops growing, yet usedWidth still counts those rows and
            // onLayout still places them below the measured height.
            if (lines <= maxLines) {
                shownHeight = y + rowHeight;
            }
        }
        // resolveSize keeps the content size unless the parent's spec is EXACTLY, which takes the
        // spec size, or AT_MOST, which takes the smaller of the two.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(shownHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Neither pass reads padding; only the margins set the gaps.
        int width = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = marginLeft + child.getMeasuredWidth() + marginRight;
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x + marginLeft, y + marginTop, x + marginLeft + child.getMeasuredWidth(), y + marginTop + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, marginTop + child.getMeasuredHeight() + marginBottom);
        }
    }
}
