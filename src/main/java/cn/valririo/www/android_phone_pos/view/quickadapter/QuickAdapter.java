package cn.valririo.www.android_phone_pos.view.quickadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

/**
 * A list adapter that inflates one row layout per item and hands each row to convertItem; footer
 * views follow the items.
 */
public abstract class QuickAdapter<T, VH extends QuickViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_FOOTER = -1;

    private final int layoutResId;
    private final List<T> data = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public QuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Fills a row with its item. */
    protected void convertItem(VH holder, T item) {
    }

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Hears taps on the item rows. */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : TYPE_FOOTER - (position - data.size());
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType < 0 ? footerViews.get(TYPE_FOOTER - viewType)
                : LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (VH) new QuickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (position < data.size()) {
            convertItem(holder, data.get(position));
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(this, v, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + footerViews.size();
    }
}
