/*
 * Connects the ViewHolder fields of CheckSimpleProductCursorAdapter to the views of an inflated
 * row. bind looks up each field by its resource id in the source view and casts it to the field's
 * type. unbind clears the same fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class CheckSimpleProductCursorAdapter$ViewHolder$$ViewBinder<T extends CheckSimpleProductCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses ButterKnife's findRequiredView, so a row layout without one of these seven
     * ids fails with the quoted field description instead of leaving a null field. castView then
     * converts the view to the field's declared type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.extTv = finder.castView((View) finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'"), R.id.ext_tv, "field 'extTv'");
        target.barcodeTv = finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.nameCntLl = finder.castView((View) finder.findRequiredView(source, R.id.name_cnt_ll, "field 'nameCntLl'"), R.id.name_cnt_ll, "field 'nameCntLl'");
        target.checkedStockTv = finder.castView((View) finder.findRequiredView(source, R.id.checked_stock_tv, "field 'checkedStockTv'"), R.id.checked_stock_tv, "field 'checkedStockTv'");
        target.originalStockTv = finder.castView((View) finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'"), R.id.original_stock_tv, "field 'originalStockTv'");
        target.rootRl = finder.castView((View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
    }

    /**
     * Sets every field that bind filled back to null, so the holder no longer keeps references to
     * the row's views.
     */
    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.extTv = null;
        target.barcodeTv = null;
        target.nameCntLl = null;
        target.checkedStockTv = null;
        target.originalStockTv = null;
        target.rootRl = null;
    }
}
