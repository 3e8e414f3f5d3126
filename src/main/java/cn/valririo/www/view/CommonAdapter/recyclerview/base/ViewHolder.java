/*
 * Wraps a RecyclerView row and caches each child view by id the first time getView finds it, so
 * later binds of the recycled row skip findViewById; setText and setOnClickListener go through
 * getView and return the holder for chaining.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A list row of the common RecyclerView adapters: its views found by id once, with setters for the usual bindings. */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * An id that finds no view is cached as null and so is searched again on each call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
