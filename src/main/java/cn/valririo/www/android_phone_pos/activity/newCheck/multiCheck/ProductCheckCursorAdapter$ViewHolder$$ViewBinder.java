/*
 * Connects a ProductCheckCursorAdapter row holder to the views of its inflated row. bind finds
 * each required id in the row, casts it and stores it in the matching holder field. unbind sets
 * all seven fields back to null. The holder's constructor calls ButterKnife.bind, so this runs
 * once for each inflated row.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class ProductCheckCursorAdapter$ViewHolder$$ViewBinder<T extends ProductCheckCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.barcodeTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.nameTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        // The holder field stockTv is bound to the checked_stock_tv id.
        target.stockTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.checked_stock_tv, "field 'stockTv'"), R.id.checked_stock_tv, "field 'stockTv'");
        target.extTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'"), R.id.ext_tv, "field 'extTv'");
        target.originalStockTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'"), R.id.original_stock_tv, "field 'originalStockTv'");
        // The batch number text and the batch arrow are both bound here; bindItem shows at most
        // one of them per row.
        target.batch_no_tv = (TextView) finder.castView(finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'"), R.id.batch_no_tv, "field 'batch_no_tv'");
        target.batch_arrow_iv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.batch_arrow_iv, "field 'batch_arrow_iv'"), R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
    }

    @Override
    public void unbind(T target) {
        target.barcodeTv = null;
        target.nameTv = null;
        target.stockTv = null;
        target.extTv = null;
        target.originalStockTv = null;
        target.batch_no_tv = null;
        target.batch_arrow_iv = null;
    }
}
