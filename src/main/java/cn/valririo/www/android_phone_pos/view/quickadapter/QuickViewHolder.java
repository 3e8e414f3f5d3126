/*
 * Each setter finds its target through getView and returns the holder itself, so a binding can
 * chain calls such as setText(...).setGone(...) in one expression.
 */
package cn.valririo.www.android_phone_pos.view.quickadapter;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a QuickAdapter: finds its views by id and sets their text, visibility and checked state. */
public class QuickViewHolder extends RecyclerView.ViewHolder {

    public QuickViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // Looks the view up again on every call, with no cache. The cast is unchecked, so a wrong
        // type fails only where the result is used. An id that is not in the row gives null.
        return (V) itemView.findViewById(viewId);
    }

    public QuickViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public QuickViewHolder setTextRes(int viewId, int resId) {
        TextView view = getView(viewId);
        view.setText(resId);
        return this;
    }

    public QuickViewHolder setGone(int viewId, boolean gone) {
        // GONE frees the view's space in the layout, while setVisible below uses INVISIBLE, which
        // keeps that space.
        getView(viewId).setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    public QuickViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public QuickViewHolder setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable is left as it is.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }
}
