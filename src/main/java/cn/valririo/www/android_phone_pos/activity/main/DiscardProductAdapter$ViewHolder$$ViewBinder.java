/*
 * Wires the discard-product row holder to its layout. bind looks up each of the five required view
 * ids in the source view and casts it into the matching holder field. unbind sets those same
 * fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class DiscardProductAdapter$ViewHolder$$ViewBinder<T extends DiscardProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A lookup fails when its id is absent from the source view, and the quoted text names the field
   * in that failure. Each cast goes to the declared type of the field being assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.discard_reason_tv, "field 'discardReasonTv'");
    target.discardReasonTv = finder.castView(view, R.id.discard_reason_tv, "field 'discardReasonTv'");
    view = finder.findRequiredView(source, R.id.discard_qty_tv, "field 'discardQtyTv'");
    target.discardQtyTv = finder.castView(view, R.id.discard_qty_tv, "field 'discardQtyTv'");
    view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
    target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
  }

  /**
   * After this the holder holds no views, so bind has to run again before its fields are read.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.nameTv = null;
    target.discardReasonTv = null;
    target.discardQtyTv = null;
    target.originalStockTv = null;
  }
}
