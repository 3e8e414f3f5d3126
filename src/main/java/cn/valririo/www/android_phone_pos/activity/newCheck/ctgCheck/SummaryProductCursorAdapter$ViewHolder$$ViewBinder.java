/*
 * Binds the row views of a summary list item to the fields of the adapter's ViewHolder. The
 * ViewHolder constructor calls ButterKnife.bind, which runs bind here. bind looks up each required
 * view by id in the inflated row and casts it into the matching holder field. unbind clears the
 * same ten fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class SummaryProductCursorAdapter$ViewHolder$$ViewBinder<T extends SummaryProductCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup; each view is found and then cast before the next
        // id is read.
        View view;
        // The quoted field text is the description the library puts in its error if the id is
        // absent from the row layout, so every one of these ids must exist in the layout.
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.checked_stock_tv, "field 'stockTv'");
        target.stockTv = finder.castView(view, R.id.checked_stock_tv, "field 'stockTv'");
        view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
        target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
        view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
        target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
        view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'");
        target.batch_no_tv = finder.castView(view, R.id.batch_no_tv, "field 'batch_no_tv'");
        view = finder.findRequiredView(source, R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
        target.batch_arrow_iv = finder.castView(view, R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
        view = finder.findRequiredView(source, R.id.diff_money_tv, "field 'diff_money_tv'");
        target.diff_money_tv = finder.castView(view, R.id.diff_money_tv, "field 'diff_money_tv'");
        view = finder.findRequiredView(source, R.id.sell_price_tv, "field 'sell_price_tv'");
        target.sell_price_tv = finder.castView(view, R.id.sell_price_tv, "field 'sell_price_tv'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same ten fields bind filled, so the holder no longer keeps the row's views.
        target.img = null;
        target.barcodeTv = null;
        target.nameTv = null;
        target.stockTv = null;
        target.extTv = null;
        target.originalStockTv = null;
        target.batch_no_tv = null;
        target.batch_arrow_iv = null;
        target.diff_money_tv = null;
        target.sell_price_tv = null;
    }
}
