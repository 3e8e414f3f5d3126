/*
 * Copies the ten row views of a select-product list item into the matching ViewHolder fields, and
 * later clears them. bind looks up each view in the source by its resource id with
 * findRequiredView, which fails with the given field description if the id is absent, then casts
 * it to the field's declared type. unbind sets the same ten fields back to null so the holder
 * stops referencing the row's views. The ids and types here must stay in step with the @Bind
 * annotations on SelectProductCursorAdapter.ViewHolder.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class SelectProductCursorAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.SelectProductCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.checkbox_iv = (android.widget.ImageView) finder.castView(finder.findRequiredView(source, R.id.checkbox_iv, "field 'checkbox_iv'"), R.id.checkbox_iv, "field 'checkbox_iv'");
    target.img = (com.android.volley.toolbox.NetworkImageView) finder.castView(finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
    target.barcodeTv = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
    target.nameTv = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
    target.check_str_tv = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.check_str_tv, "field 'check_str_tv'"), R.id.check_str_tv, "field 'check_str_tv'");
    // The checked_stock_tv id is bound to the stockTv field, so the id and field names differ
    // here.
    target.stockTv = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.checked_stock_tv, "field 'stockTv'"), R.id.checked_stock_tv, "field 'stockTv'");
    target.extTv = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'"), R.id.ext_tv, "field 'extTv'");
    target.originalStockTv = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'"), R.id.original_stock_tv, "field 'originalStockTv'");
    target.batch_no_tv = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'"), R.id.batch_no_tv, "field 'batch_no_tv'");
    target.sell_price_tv = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.sell_price_tv, "field 'sell_price_tv'"), R.id.sell_price_tv, "field 'sell_price_tv'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, in the same order, so no view outlives its binding through
    // this holder.
    target.checkbox_iv = null;
    target.img = null;
    target.barcodeTv = null;
    target.nameTv = null;
    target.check_str_tv = null;
    target.stockTv = null;
    target.extTv = null;
    target.originalStockTv = null;
    target.batch_no_tv = null;
    target.sell_price_tv = null;
  }
}
