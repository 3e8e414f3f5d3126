/*
 * Fixes the base adapter to one layout: onCreateViewHolder inflates mLayoutId for every row,
 * ignoring viewType, and wraps it in the base ViewHolder, while the item list, count, binding and
 * clicks stay with MultiItemTypeAdapter.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

/** A RecyclerView adapter whose rows all use one layout; subclasses bind each item in convert. */
public abstract class CommonRecyclerViewAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final int mLayoutId;

    public CommonRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public abstract void convert(ViewHolder holder, T t, int position);
}
