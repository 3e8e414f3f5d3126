/*
 * Keeps its own copy of the items and builds a QuickViewHolder for each row. Item rows are
 * inflated from one layout, footer rows reuse the added View objects, and the empty layout
 * replaces everything while there are no items. View types carry the row kind: 0 for items, 1 for
 * the empty view, and negative numbers that encode each footer's index. onBindViewHolder calls
 * convert on item rows only, then wires the row and child click listeners.
 */
package cn.valririo.www.android_phone_pos.view.quickadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

/**
 * A list adapter that inflates one row layout per item and hands each row to convert; footer
 * views follow the items, an empty view stands alone while there are none.
 */
public abstract class QuickAdapter<T, VH extends QuickViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Footer k gets type -1 - k. For example, with 3 items and 2 footers, position 3 is type -1
     * and position 4 is type -2.
     */
    private static final int TYPE_FOOTER = -1;
    /**
     * Item rows use type 0, so 1 tells the empty view apart.
     */
    private static final int TYPE_EMPTY = 1;

    private final int layoutResId;
    /**
     * setData copies items into this list, so later changes to the caller's list do not show here.
     */
    private final List<T> data = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private ItemClickListener childClickListener;
    private final List<Integer> childClickViewIds = new ArrayList<>();
    private int emptyLayoutResId;

    public QuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public QuickAdapter(int layoutResId, List<T> items) {
        this(layoutResId);
        setData(items);
    }

    /** Fills a row with its item. */
    protected void convert(VH holder, T item) {
        // By default forwards to convertItem, which does nothing; a subclass overrides one of the
        // two.
        convertItem(holder, item);
    }

    protected void convertItem(VH holder, T item) {
    }

    /**
     * A null list simply leaves the adapter empty.
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setList(List<T> items) {
        setData(items);
    }

    /**
     * Returns the live internal list; changing it needs a notify call to show.
     */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Hears taps on the item rows. */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Taps on these views of a row go to the item child click listener. */
    public void addChildClickViewIds(int... viewIds) {
        // Ids accumulate across calls, and a repeated id is added again.
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    public void setOnItemChildClickListener(ItemClickListener listener) {
        childClickListener = listener;
    }

    public boolean hasEmptyView() {
        // A resource id of 0 means no empty view is set.
        return emptyLayoutResId != 0;
    }

    /** Shown in place of the rows while the list is empty. */
    public void setEmptyView(int layoutResId) {
        emptyLayoutResId = layoutResId;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return data.isEmpty() && hasEmptyView();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // While empty, the single row is the empty view, and footers are not shown.
        if (showsEmpty()) {
            return TYPE_EMPTY;
        }
        return position < data.size() ? 0 : TYPE_FOOTER - (position - data.size());
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer index is TYPE_FOOTER - viewType; type -2 gives -1 - (-2) = 1, the second footer.
        View view = viewType < 0 ? footerViews.get(TYPE_FOOTER - viewType)
                : LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_EMPTY ? emptyLayoutResId : layoutResId, parent, false);
        // Every holder is a plain QuickViewHolder, so VH must be QuickViewHolder for the unchecked
        // cast to hold.
        return (VH) new QuickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Footer and empty rows get no binding or click listeners.
        if (position < data.size()) {
            convert(holder, data.get(position));
            for (int id : childClickViewIds) {
                // Ids not found in this row are skipped.
                View child = holder.getView(id);
                if (child != null) {
                    // Listeners are set again on each bind and check for a listener only at click
                    // time, so one set later still takes effect.
                    child.setOnClickListener(v -> {
                        if (childClickListener != null) {
                            // getAdapterPosition is read at click time, so the position reported
                            // is current even after the rows move.
                            childClickListener.onItemClick(this, v, holder.getAdapterPosition());
                        }
                    });
                }
            }
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(this, v, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row for the empty view, replacing both items and footers.
        if (showsEmpty()) {
            return 1;
        }
        // Items come first, then all footers in the order they were added.
        return data.size() + footerViews.size();
    }
}
