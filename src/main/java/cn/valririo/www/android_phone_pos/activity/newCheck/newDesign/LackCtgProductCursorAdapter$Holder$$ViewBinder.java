/*
 * Connects the Holder fields of LackCtgProductCursorAdapter to the views of an inflated row. bind
 * looks up each field by its resource id and casts it to the declared type, including the
 * NetworkImageView used for the product image. unbind clears the same fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import com.android.volley.toolbox.NetworkImageView;

public class LackCtgProductCursorAdapter$Holder$$ViewBinder<T extends LackCtgProductCursorAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView makes each of the nine ids mandatory. A layout without one of them fails
     * with the quoted field description rather than leaving a field null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.img = finder.castView((View) finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.extTv = finder.castView((View) finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'"), R.id.ext_tv, "field 'extTv'");
        target.checkedStockTv = finder.castView((View) finder.findRequiredView(source, R.id.checked_stock_tv, "field 'checkedStockTv'"), R.id.checked_stock_tv, "field 'checkedStockTv'");
        target.originalStockTv = finder.castView((View) finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'"), R.id.original_stock_tv, "field 'originalStockTv'");
        target.nameCntLl = finder.castView((View) finder.findRequiredView(source, R.id.name_cnt_ll, "field 'nameCntLl'"), R.id.name_cnt_ll, "field 'nameCntLl'");
        target.newStockTv = finder.castView((View) finder.findRequiredView(source, R.id.new_stock_tv, "field 'newStockTv'"), R.id.new_stock_tv, "field 'newStockTv'");
        target.rootRl = finder.castView((View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
        target.barcodeTv = finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
    }

    /**
     * Nulls every field that bind set, so the holder releases the row's views, including the image
     * view.
     */
    @Override
    public void unbind(T target) {
        target.img = null;
        target.nameTv = null;
        target.extTv = null;
        target.checkedStockTv = null;
        target.originalStockTv = null;
        target.nameCntLl = null;
        target.newStockTv = null;
        target.rootRl = null;
        target.barcodeTv = null;
    }
}
