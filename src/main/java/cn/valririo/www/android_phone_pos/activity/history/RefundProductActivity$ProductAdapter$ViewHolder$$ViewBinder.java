/*
 * Fills the fields of one RefundProductActivity.ProductAdapter.ViewHolder from a row view: bind
 * finds each of sixteen views by id in the source, casts it to the field's type and stores it on
 * the holder, and unbind sets all sixteen back to null. Unlike the activity's binder it attaches
 * no listeners, so the quantity buttons, the quantity field and the trace scan button get no
 * handler from this binder.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.view.NonScrollListView;

/**
 * Binds the views of one refund row (adapter_refund_product) to its holder.
 */
public class RefundProductActivity$ProductAdapter$ViewHolder$$ViewBinder<T extends RefundProductActivity.ProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A missing id or a view of another type makes bind fail with the quoted field text, so
        // each row layout given to this binder must hold all sixteen ids.
        target.img = (NetworkImageView) finder.castView((View)finder.findRequiredView(source, R.id.img,"field 'img'"), R.id.img,"field 'img'");
        target.nameTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.name_tv,"field 'nameTv'"), R.id.name_tv,"field 'nameTv'");
        target.attrsTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.attrs_tv,"field 'attrsTv'"), R.id.attrs_tv,"field 'attrsTv'");
        target.priceTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.price_tv,"field 'priceTv'"), R.id.price_tv,"field 'priceTv'");
        // The cast to NonScrollListView means the row layout's group_product_ls must be that view
        // type, not a plain ListView.
        target.groupProductLs = (NonScrollListView) finder.castView((View)finder.findRequiredView(source, R.id.group_product_ls,"field 'groupProductLs'"), R.id.group_product_ls,"field 'groupProductLs'");
        // Each quantity view, qtyLl through addIv, is looked up on its own by id in the whole
        // source, so how they nest in the layout does not matter to this binder.
        target.qtyLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.qty_ll,"field 'qtyLl'"), R.id.qty_ll,"field 'qtyLl'");
        target.qtyTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.qty_tv,"field 'qtyTv'"), R.id.qty_tv,"field 'qtyTv'");
        target.subtractIv = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.subtract_iv,"field 'subtractIv'"), R.id.subtract_iv,"field 'subtractIv'");
        target.qtyEt = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.qty_et,"field 'qtyEt'"), R.id.qty_et,"field 'qtyEt'");
        target.addIv = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.add_iv,"field 'addIv'"), R.id.add_iv,"field 'addIv'");
        target.extLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.ext_ll,"field 'extLl'"), R.id.ext_ll,"field 'extLl'");
        target.discountTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.discount_tv,"field 'discountTv'"), R.id.discount_tv,"field 'discountTv'");
        // The four trace views are required as well: a row layout without them fails bind even
        // when the row never shows them.
        target.traceQtyLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.trace_qty_ll,"field 'traceQtyLl'"), R.id.trace_qty_ll,"field 'traceQtyLl'");
        target.traceTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.trace_tv,"field 'traceTv'"), R.id.trace_tv,"field 'traceTv'");
        target.traceCodeLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.trace_code_ll,"field 'traceCodeLl'"), R.id.trace_code_ll,"field 'traceCodeLl'");
        target.traceScanBtn = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.trace_scan_btn,"field 'traceScanBtn'"), R.id.trace_scan_btn,"field 'traceScanBtn'");
    }

    /**
     * unbind nulls the fields in the same order bind set them, so a holder kept after unbind
     * points at no views of its old row.
     */
    @Override
    public void unbind(T target) {
        target.img = null;
        target.nameTv = null;
        target.attrsTv = null;
        target.priceTv = null;
        target.groupProductLs = null;
        target.qtyLl = null;
        target.qtyTv = null;
        target.subtractIv = null;
        target.qtyEt = null;
        target.addIv = null;
        target.extLl = null;
        target.discountTv = null;
        target.traceQtyLl = null;
        target.traceTv = null;
        target.traceCodeLl = null;
        target.traceScanBtn = null;
    }
}
