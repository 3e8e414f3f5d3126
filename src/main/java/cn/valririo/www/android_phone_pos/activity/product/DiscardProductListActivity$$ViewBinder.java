/*
 * Wires the discard list screen's views to the fields of a DiscardProductListActivity and sends
 * clicks to its onClick. bind looks up seven views in the given source by resource id, casts each
 * to its field's widget type and stores it on the target. unbind clears the same seven fields, so
 * bind must run before the activity uses any of them.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class DiscardProductListActivity$$ViewBinder<T extends DiscardProductListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the field when the id is absent, and
        // castView does the same when the view has the wrong type. A layout change therefore fails
        // here, at bind time.
        view = (View) finder.findRequiredView(source, R.id.keyword_tv, "field 'keywordTv' and method 'onClick'");
        target.keywordTv = (TextView) finder.castView(view, R.id.keyword_tv, "field 'keywordTv'");
        // The keyword box and the fun1 button share the activity's one onClick, which switches on
        // the view id. The debouncing listener drops a click that follows another too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv'");
        target.clearIv = (ImageView) finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        view = (View) finder.findRequiredView(source, R.id.discard_list_view, "field 'discardListView'");
        target.discardListView = (ListView) finder.castView(view, R.id.discard_list_view, "field 'discardListView'");
        view = (View) finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'");
        target.discardAmountTv = (TextView) finder.castView(view, R.id.discard_amount_tv, "field 'discardAmountTv'");
        view = (View) finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onClick'");
        target.fun1Btn = (Button) finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.discard_bottom_ll, "field 'discardBottomLl'");
        target.discardBottomLl = (LinearLayout) finder.castView(view, R.id.discard_bottom_ll, "field 'discardBottomLl'");
        view = (View) finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
        target.discardSubtotalTv = (TextView) finder.castView(view, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    }

    @Override
    public void unbind(T target) {
        // Each field set in bind is nulled here, so a new binding in bind needs a matching line.
        target.keywordTv = null;
        target.clearIv = null;
        target.discardListView = null;
        target.discardAmountTv = null;
        target.fun1Btn = null;
        target.discardBottomLl = null;
        target.discardSubtotalTv = null;
    }
}
