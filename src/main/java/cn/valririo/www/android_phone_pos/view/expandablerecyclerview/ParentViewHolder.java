package cn.valririo.www.android_phone_pos.view.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import data.ItemsSource;

/**
 * The row of one parent. A click passed to onClick opens or closes its children; when
 * isExpandable, a tap anywhere on the row does so.
 */
public class ParentViewHolder<P extends ItemsSource<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {
    ExpandableRecyclerAdapter<P, C, ?, ?> adapter;
    int parentPosition;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isExpanded() {
        return adapter != null && adapter.isExpanded(parentPosition);
    }

    /** Whether a tap on the whole row opens or closes the children. */
    public boolean isExpandable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            adapter.toggle(parentPosition);
        }
    }
}
