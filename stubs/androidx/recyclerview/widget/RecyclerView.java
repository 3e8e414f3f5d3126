// Stand-in for AndroidX RecyclerView (Google's Maven is out of reach): a plain ViewGroup that
// creates and binds a view holder for every item of its adapter and lays the item views out in a
// line or a grid, as its layout manager says. Only the members that the app's code calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private int contentHeight;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getScrollState() {
        // Always idle here, because no scroll is ever in progress; AndroidX reports dragging and
        // settling states while a scroll runs.
        return SCROLL_STATE_IDLE;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Returns a holder for every item, on screen or not, because all of them are created;
        // AndroidX returns null for positions that are not laid out.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    /**
     * Scrolls vertically even for a horizontal list, unlike AndroidX.
     */
    public void scrollToPosition(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            int max = Math.max(0, contentHeight - getHeight());
            int y = Math.min(max, holder.itemView.getTop());
            int dy = y - getScrollY();
            scrollTo(0, y);
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, 0, dy);
            }
        }
    }

    public void smoothScrollToPosition(int position) {
        // Jumps at once with no animation, unlike AndroidX.
        scrollToPosition(position);
    }

    @Override
    public int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight();
    }

    void rebuild() {
        removeAllViews();
        holders.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holder.position = i;
            holder.adapter = adapter;
            holders.add(holder);
            addView(holder.itemView);
            adapter.onBindViewHolder(holder, i);
        }
    }

    void rebind(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        // When the view type has changed, every item is rebuilt here instead of making one new
        // holder.
        if (holder == null || holder.itemViewType != adapter.getItemViewType(position)) {
            rebuild();
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    private int spanCount() {
        return layoutManager instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount()) : 1;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so a horizontal grid counts as horizontal
     * here and is laid out as one row with spans ignored; AndroidX would fill spanCount rows.
     */
    private boolean horizontal() {
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == HORIZONTAL;
    }

    private Rect offsets(View child) {
        Rect total = new Rect();
        for (ItemDecoration decoration : decorations) {
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, child, this, state);
            total.left += rect.left;
            total.top += rect.top;
            total.right += rect.right;
            total.bottom += rect.bottom;
        }
        return total;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int spans = spanCount();
        boolean horizontal = horizontal();
        int main = 0;
        int cross = 0;
        int rowSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect o = offsets(child);
            if (horizontal) {
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                main += child.getMeasuredWidth() + o.left + o.right;
                cross = Math.max(cross, child.getMeasuredHeight() + o.top + o.bottom);
            } else {
                int cell = spans > 1 && width > 0 ? width / spans : width;
                int ws = width > 0 ? MeasureSpec.makeMeasureSpec(Math.max(0, cell - o.left - o.right), spans > 1 ? MeasureSpec.EXACTLY : MeasureSpec.getMode(widthMeasureSpec)) : widthMeasureSpec;
                child.measure(getChildMeasureSpec(ws, 0, child.getLayoutParams().width), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowSize = Math.max(rowSize, child.getMeasuredHeight() + o.top + o.bottom);
                cross = Math.max(cross, child.getMeasuredWidth() + o.left + o.right);
                if (i % spans == spans - 1 || i == getChildCount() - 1) {
                    main += rowSize;
                    rowSize = 0;
                }
            }
        }
        contentHeight = horizontal ? cross : main;
        if (horizontal) {
            setMeasuredDimension(resolveSize(main, widthMeasureSpec), resolveSize(cross, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(spans > 1 ? width : cross, widthMeasureSpec), resolveSize(main, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = spanCount();
        boolean horizontal = horizontal();
        int cell = spans > 1 ? (r - l) / spans : 0;
        int x = 0;
        int y = 0;
        int rowSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect o = offsets(child);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (horizontal) {
                child.layout(x + o.left, o.top, x + o.left + w, o.top + h);
                x += w + o.left + o.right;
            } else {
                int left = (i % spans) * cell + o.left;
                child.layout(left, y + o.top, left + w, y + o.top + h);
                rowSize = Math.max(rowSize, h + o.top + o.bottom);
                if (i % spans == spans - 1 || i == getChildCount() - 1) {
                    y += rowSize;
                    rowSize = 0;
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public static final int NO_POSITION = -1;

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Binds the holder at the position, which the holder then reports as its own. */
        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.rebind(position);
            }
        }

        public final void notifyItemRemoved(int position) {
            // Rebuilds all items with no removal animation, unlike AndroidX.
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int itemViewType;
        Adapter<?> adapter;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getBindingAdapterPosition() {
            return position;
        }

        /** The adapter that bound this holder. */
        public final Adapter<?> getBindingAdapter() {
            return adapter;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public void scrollToPosition(int position) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(position);
            }
        }

        /** The item view at the adapter position, or null when there is none. */
        public View findViewByPosition(int position) {
            ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }
    }

    public static class State {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
