/*
 * Binds the three text views of one serving list row to a row holder's fields by id. unbind sets
 * them back to null.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class ServingActivity$ServingAdapter$ViewHolder$$ViewBinder<T extends ServingActivity.ServingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public ServingActivity$ServingAdapter$ViewHolder$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup fails if the row layout lacks the id, so the row layout must contain all
        // three views.
        target.tableTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'"), R.id.table_tv, "field 'tableTv'");
        target.productTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_tv, "field 'productTv'"), R.id.product_tv, "field 'productTv'");
        target.timeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'"), R.id.time_tv, "field 'timeTv'");
    }

    @Override
    public void unbind(T target) {
        target.tableTv = null;
        target.productTv = null;
        target.timeTv = null;
    }
}
