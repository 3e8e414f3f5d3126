/*
 * Looks up each view a QuickProductAdapter.ViewHolder needs inside one cart row and stores it in
 * the matching holder field, then clears those fields again in unbind. Both bind and unbind work
 * only on the target holder passed in. bind must run before any holder field is read. Each lookup
 * uses findRequiredView, so a layout without one of these IDs throws during bind rather than
 * leaving that field null.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;

/**
 * The type parameter lets one binder serve ViewHolder and any subclass of it. The class has no
 * fields, so a single instance can bind any number of holders.
 */
public class QuickProductAdapter$ViewHolder$$ViewBinder<T extends QuickProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * Each pair of statements first finds a view by its resource ID inside source, then casts it to
   * the declared type of the target field. The quoted string names that field in the failure
   * message. A view whose type in the layout differs from the field type fails here, with that
   * same description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // In ViewHolder, source is the row view that the constructor passes to ButterKnife.bind(this,
    // convertView). The lookups are independent, so their order does not matter.
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
    view = (View) finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv'");
    target.subtractIv = finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
    view = (View) finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'");
    target.qtyLl = finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
    view = (View) finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt'");
    target.qtyEt = finder.castView(view, R.id.qty_et, "field 'qtyEt'");
    view = (View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv'");
    target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
    view = (View) finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
    target.discountTv = finder.castView(view, R.id.discount_tv, "field 'discountTv'");
    view = (View) finder.findRequiredView(source, R.id.group_product_ls, "field 'groupProductLs'");
    target.groupProductLs = finder.castView(view, R.id.group_product_ls, "field 'groupProductLs'");
    view = (View) finder.findRequiredView(source, R.id.ext_ll, "field 'extLl'");
    target.extLl = finder.castView(view, R.id.ext_ll, "field 'extLl'");
    view = (View) finder.findRequiredView(source, R.id.group_qty_ll, "field 'groupQtyLl'");
    target.groupQtyLl = finder.castView(view, R.id.group_qty_ll, "field 'groupQtyLl'");
    view = (View) finder.findRequiredView(source, R.id.group_qty_et, "field 'groupQtyEt'");
    target.groupQtyEt = finder.castView(view, R.id.group_qty_et, "field 'groupQtyEt'");
    view = (View) finder.findRequiredView(source, R.id.del_iv, "field 'delIv'");
    target.delIv = finder.castView(view, R.id.del_iv, "field 'delIv'");
    view = (View) finder.findRequiredView(source, R.id.attrs_ll, "field 'attrs_ll'");
    target.attrs_ll = finder.castView(view, R.id.attrs_ll, "field 'attrs_ll'");
    view = (View) finder.findRequiredView(source, R.id.attrs_pl, "field 'attrs_pl'");
    target.attrs_pl = finder.castView(view, R.id.attrs_pl, "field 'attrs_pl'");
    view = (View) finder.findRequiredView(source, R.id.guider_pl, "field 'guider_pl'");
    target.guider_pl = finder.castView(view, R.id.guider_pl, "field 'guider_pl'");
    view = (View) finder.findRequiredView(source, R.id.remark_tv, "field 'remark_tv'");
    target.remark_tv = finder.castView(view, R.id.remark_tv, "field 'remark_tv'");
    view = (View) finder.findRequiredView(source, R.id.select_batch_btn, "field 'selectBatchBtn'");
    target.selectBatchBtn = finder.castView(view, R.id.select_batch_btn, "field 'selectBatchBtn'");
    view = (View) finder.findRequiredView(source, R.id.batch_ll, "field 'batchLl'");
    target.batchLl = finder.castView(view, R.id.batch_ll, "field 'batchLl'");
    view = (View) finder.findRequiredView(source, R.id.img_fl, "field 'imgFl'");
    target.imgFl = finder.castView(view, R.id.img_fl, "field 'imgFl'");
    view = (View) finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = (View) finder.findRequiredView(source, R.id.img_cnt_tv, "field 'imgCntTv'");
    target.imgCntTv = finder.castView(view, R.id.img_cnt_tv, "field 'imgCntTv'");
    view = (View) finder.findRequiredView(source, R.id.kds_bake_ll, "field 'kdsBakeLl'");
    target.kdsBakeLl = finder.castView(view, R.id.kds_bake_ll, "field 'kdsBakeLl'");
    view = (View) finder.findRequiredView(source, R.id.kds_bake_tv, "field 'kdsBakeTv'");
    target.kdsBakeTv = finder.castView(view, R.id.kds_bake_tv, "field 'kdsBakeTv'");
    view = (View) finder.findRequiredView(source, R.id.trace_code_ll, "field 'traceCodeLl'");
    target.traceCodeLl = finder.castView(view, R.id.trace_code_ll, "field 'traceCodeLl'");
    view = (View) finder.findRequiredView(source, R.id.trace_tv, "field 'traceTv'");
    target.traceTv = finder.castView(view, R.id.trace_tv, "field 'traceTv'");
  }

  /**
   * Clears every reference that bind set, so the holder stops pointing at the row's views. The
   * list covers the same 25 fields as bind. A field added to or removed from one method has to be
   * changed in the other as well.
   */
  @Override public void unbind(T target) {
    target.nameTv = null;
    target.priceTv = null;
    target.subtractIv = null;
    target.qtyLl = null;
    target.qtyEt = null;
    target.addIv = null;
    target.discountTv = null;
    target.groupProductLs = null;
    target.extLl = null;
    target.groupQtyLl = null;
    target.groupQtyEt = null;
    target.delIv = null;
    target.attrs_ll = null;
    target.attrs_pl = null;
    target.guider_pl = null;
    target.remark_tv = null;
    target.selectBatchBtn = null;
    target.batchLl = null;
    target.imgFl = null;
    target.img = null;
    target.imgCntTv = null;
    target.kdsBakeLl = null;
    target.kdsBakeTv = null;
    target.traceCodeLl = null;
    target.traceTv = null;
  }
}
