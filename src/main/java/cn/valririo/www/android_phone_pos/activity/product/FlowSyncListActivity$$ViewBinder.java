/*
 * Binds the list activity's views from the layout by id and wires the right-hand icon's click to
 * the activity's onclick handler. bind fills the target's fields and unbind nulls them, so the
 * fields are only usable between the two calls.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class FlowSyncListActivity$$ViewBinder<T extends FlowSyncListActivity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.orderLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.order_ls, "field 'orderLs'"), R.id.order_ls, "field 'orderLs'");
        target.nullLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'"), R.id.null_ll, "field 'nullLl'");
        // One lookup serves both roles: the same view is stored as rightIv and is given the click
        // listener.
        View view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onclick'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        // Clicks go through ButterKnife's debouncing listener, which ignores rapid repeats, before
        // they reach the activity's onclick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Drops every bound view reference so the activity no longer holds them after unbinding.
        target.leftIv = null;
        target.orderLs = null;
        target.nullLl = null;
        target.rightIv = null;
    }
}
