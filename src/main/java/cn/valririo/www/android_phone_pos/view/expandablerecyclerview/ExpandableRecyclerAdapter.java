package cn.valririo.www.android_phone_pos.view.expandablerecyclerview;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import data.ItemsSource;

/**
 * A list of parents, each followed by its children while it is expanded; parents start closed.
 * With the footer shown, a last row tells the loading state, and reaching it asks the load-more
 * listener for the next page.
 */
public abstract class ExpandableRecyclerAdapter<P extends ItemsSource<C>, C, PVH extends ParentViewHolder<P, C>, CVH extends ChildViewHolder<C>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    // Parent view types are moved up by this much, so they never meet a child's.
    private static final int PARENT_TYPES = 1 << 24;
    private static final int STATE_IDLE = 0, STATE_LOADING = 1, STATE_END = 2, STATE_FAIL = 3;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private List<P> parents;
    private final Set<P> expanded = Collections.newSetFromMap(new IdentityHashMap<P, Boolean>());
    // Each row as {parent position, child position}; child position -1 is the parent's own row.
    private final List<int[]> rows = new ArrayList<>();
    private boolean showFooter;
    private int loadState = STATE_IDLE;
    private OnLoadMoreListener onLoadMoreListener;

    public ExpandableRecyclerAdapter(List<P> parents) {
        this.parents = parents;
        buildRows();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public int getParentType(int parentPosition) {
        return 0;
    }

    public int getChildType(int parentPosition, int childPosition) {
        return 0;
    }

    /** Shows the list; preserveExpansion keeps open the parents that were open. */
    public void setItems(List<P> parents, boolean preserveExpansion) {
        this.parents = parents;
        if (!preserveExpansion) {
            expanded.clear();
        }
        refresh();
    }

    public void expandAll() {
        expanded.addAll(parents);
        refresh();
    }

    public void collapseAll() {
        expanded.clear();
        refresh();
    }

    /** Opens the count parents from parentPosition on, as added by a page while all are open. */
    public void notifyChildrenInserted(int parentPosition, int count) {
        for (int i = parentPosition; i < parentPosition + count && i < parents.size(); i++) {
            expanded.add(parents.get(i));
        }
        refresh();
    }

    boolean isExpanded(int parentPosition) {
        return parentPosition < parents.size() && expanded.contains(parents.get(parentPosition));
    }

    void toggle(int parentPosition) {
        P parent = parents.get(parentPosition);
        if (!expanded.remove(parent)) {
            expanded.add(parent);
        }
        refresh();
    }

    private void refresh() {
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        for (int p = 0; p < parents.size(); p++) {
            rows.add(new int[]{p, -1});
            List<C> children = parents.get(p).getItems();
            if (expanded.contains(parents.get(p)) && children != null) {
                for (int c = 0; c < children.size(); c++) {
                    rows.add(new int[]{p, c});
                }
            }
        }
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void loadMoreStart() {
        setLoadState(STATE_LOADING);
    }

    /** A page came; the next one is asked for when the footer shows again. */
    public void loadMoreSuccess() {
        setLoadState(STATE_IDLE);
    }

    /** The last page came. */
    public void loadMoreEnd() {
        setLoadState(STATE_END);
    }

    /** The page failed; a tap on the footer asks again. */
    public void loadMoreFail() {
        setLoadState(STATE_FAIL);
    }

    private void setLoadState(int state) {
        loadState = state;
        if (showFooter) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean isFooter(int position) {
        return showFooter && position == rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        int[] row = rows.get(position);
        return row[1] < 0 ? PARENT_TYPES + getParentType(row[0]) : getChildType(row[0], row[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(android.view.Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        if (viewType >= PARENT_TYPES / 2) {
            return onCreateParentViewHolder(parent, viewType - PARENT_TYPES);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            bindFooter((TextView) holder.itemView);
            return;
        }
        int[] row = rows.get(position);
        P parent = parents.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            parentHolder.adapter = this;
            parentHolder.parentPosition = row[0];
            parentHolder.itemView.setOnClickListener(parentHolder.isExpandable() ? parentHolder : null);
            onBindParentViewHolder(parentHolder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getItems().get(row[1]));
        }
    }

    private void bindFooter(TextView footer) {
        footer.setText(loadState == STATE_END ? R.string.list_no_more
                : loadState == STATE_FAIL ? R.string.fail_loaded : R.string.loading);
        footer.setOnClickListener(loadState == STATE_FAIL ? v -> requestMore() : null);
        // The first page is the screen's own request; the footer asks for the pages after it.
        if (loadState == STATE_IDLE && !parents.isEmpty()) {
            footer.post(this::requestMore);
        }
    }

    private void requestMore() {
        if (onLoadMoreListener != null && loadState != STATE_LOADING && loadState != STATE_END) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return showFooter ? rows.size() + 1 : rows.size();
    }
}
