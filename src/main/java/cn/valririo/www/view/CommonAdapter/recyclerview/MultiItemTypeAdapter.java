/*
 * Holds the items and an optional listener for the RecyclerView adapters built on it. For each row
 * RecyclerView binds, onBindViewHolder hands the item to the subclass's convert and then sets
 * click and long-click handlers on the row that forward to the listener if one is set.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

/** The base of the common RecyclerView adapters: the items, and a listener told which row was tapped. */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        /**
         * Returning false by default leaves a long press unconsumed, so implementers need only
         * write onItemClick.
         */
        default boolean onItemLongClick(View view, ViewHolder holder, int position) {
            return false;
        }
    }

    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Binds the row, and lets the listener hear taps and long presses on it. */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        convert(holder, mDatas.get(position), position);
        holder.getConvertView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The listener and position are read at tap time: a listener set after binding
                // still hears the tap, and getAdapterPosition gives the row's current place after
                // moves, or NO_POSITION (-1) while it is being removed.
                mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        // Yields true, consuming the press, only when a listener is set and its onItemLongClick
        // returns true.
        holder.getConvertView().setOnLongClickListener(v -> mOnItemClickListener != null
                && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
