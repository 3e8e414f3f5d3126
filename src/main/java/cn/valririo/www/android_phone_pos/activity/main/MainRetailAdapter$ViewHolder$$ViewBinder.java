/*
 * Connects the seven views of a retail list row to MainRetailAdapter.ViewHolder by resource id,
 * and releases them again in unbind.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class MainRetailAdapter$ViewHolder$$ViewBinder<T extends MainRetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the layout lacks the id, naming the quoted field in its
        // message; castView then casts the view to the field's type.
        target.promotionIv = finder.castView((View) finder.findRequiredView(source, R.id.promotion_iv, "field 'promotionIv'"), R.id.promotion_iv, "field 'promotionIv'");
        target.barcodeTv = finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.priceTv = finder.castView((View) finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'"), R.id.price_tv, "field 'priceTv'");
        target.multipleTv = finder.castView((View) finder.findRequiredView(source, R.id.multiple_tv, "field 'multipleTv'"), R.id.multiple_tv, "field 'multipleTv'");
        target.qtyTv = finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.subtotalTv = finder.castView((View) finder.findRequiredView(source, R.id.subtotal_tv, "field 'subtotalTv'"), R.id.subtotal_tv, "field 'subtotalTv'");
    }

    @Override
    public void unbind(T target) {
        // After unbind every view field is null until bind runs again, so the holder no longer
        // keeps the row's views.
        target.promotionIv = null;
        target.barcodeTv = null;
        target.priceTv = null;
        target.multipleTv = null;
        target.qtyTv = null;
        target.nameTv = null;
        target.subtotalTv = null;
    }
}
