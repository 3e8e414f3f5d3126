/*
 * Binds the row holder's annotated view fields to the views of an inflated row, and clears them
 * again. bind looks up each of the ten ids in the source view, casts the view to the field's
 * declared type and assigns it. unbind sets the same ten fields back to null, so the two methods
 * must change together whenever a bound field is added or removed.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * The binder is generic over the holder type, so it also serves any subclass of the holder.
 * ButterKnife.bind on the holder finds this class by its name.
 */
public class FlowInProductAdapter$Holder$$ViewBinder<T extends FlowInProductAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the row
    // layout. A layout without one of these ids therefore breaks at bind time, not later through a
    // null field.
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.attr_tv, "field 'attrTv'");
    target.attrTv = finder.castView(view, R.id.attr_tv, "field 'attrTv'");
    view = finder.findRequiredView(source, R.id.current_amount_tv, "field 'currentAmountTv'");
    target.currentAmountTv = finder.castView(view, R.id.current_amount_tv, "field 'currentAmountTv'");
    view = finder.findRequiredView(source, R.id.last_amount_tv, "field 'lastAmountTv'");
    target.lastAmountTv = finder.castView(view, R.id.last_amount_tv, "field 'lastAmountTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.supplier_color_tv, "field 'supplierColorTv'");
    target.supplierColorTv = finder.castView(view, R.id.supplier_color_tv, "field 'supplierColorTv'");
    view = finder.findRequiredView(source, R.id.supplier_name_tv, "field 'supplierNameTv'");
    target.supplierNameTv = finder.castView(view, R.id.supplier_name_tv, "field 'supplierNameTv'");
    view = finder.findRequiredView(source, R.id.supplier_info_ll, "field 'supplierInfoLl'");
    target.supplierInfoLl = finder.castView(view, R.id.supplier_info_ll, "field 'supplierInfoLl'");
    view = finder.findRequiredView(source, R.id.batch_ll, "field 'batchLl'");
    target.batchLl = finder.castView(view, R.id.batch_ll, "field 'batchLl'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the holder's references to the row views once it is unbound.
    target.barcodeTv = null;
    target.nameTv = null;
    target.attrTv = null;
    target.currentAmountTv = null;
    target.lastAmountTv = null;
    target.qtyTv = null;
    target.supplierColorTv = null;
    target.supplierNameTv = null;
    target.supplierInfoLl = null;
    target.batchLl = null;
  }
}
