/*
 * Fills the five TextView fields of a price adjustment row holder from a row view. Each field is
 * looked up by id and cast, and a missing or mistyped view throws an exception naming the field.
 * unbind clears the same five fields, and no listeners are attached.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class DiscardProductListActivity$AdjustPriceProductListAdapter$ViewHolder$$ViewBinder<T extends DiscardProductListActivity.AdjustPriceProductListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = (TextView) finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = (View) finder.findRequiredView(source, R.id.reason_tv, "field 'reasonTv'");
        target.reasonTv = (TextView) finder.castView(view, R.id.reason_tv, "field 'reasonTv'");
        view = (View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
        view = (View) finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
        target.extTv = (TextView) finder.castView(view, R.id.ext_tv, "field 'extTv'");
    }

    @Override
    public void unbind(T target) {
        // After this, bindProduct on the holder would hit null fields until bind runs again.
        target.barcodeTv = null;
        target.nameTv = null;
        target.reasonTv = null;
        target.qtyTv = null;
        target.extTv = null;
    }
}
