/*
 * Fills the six fields of a product row holder by looking up each required view by id inside the
 * row view and casting it to the field's type, and clears them again in unbind. No click listeners
 * are set here; the adapter attaches row clicks when it binds data.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class LabelPrintingActivity$ProductAdapter$ViewHolder$$ViewBinder<T extends LabelPrintingActivity.ProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The holder's constructor binds itself to the inflated row, so every row layout must
        // contain all six ids or bind fails.
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.attr_tv, "field 'attrTv'");
        target.attrTv = finder.castView(view, R.id.attr_tv, "field 'attrTv'");
        view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
        target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
        view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
        target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    }

    @Override
    public void unbind(T target) {
        target.img = null;
        target.nameTv = null;
        target.barcodeTv = null;
        target.attrTv = null;
        target.cntTv = null;
        target.stateTv = null;
    }
}
