/*
 * Wires StockSelectTypeActivity's two cards. bind finds each required card by id, stores it in the
 * target's field and attaches a debouncing listener that forwards taps to the target's onClick;
 * unbind nulls both fields. Both cards go through the same onClick, which tells them apart by view
 * id.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class StockSelectTypeActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.StockSelectTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_store_cv, "field 'all_store_cv' and method 'onClick'");
    target.all_store_cv = finder.castView(view, R.id.all_store_cv, "field 'all_store_cv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ctg_cv, "field 'ctg_cv' and method 'onClick'");
    target.ctg_cv = finder.castView(view, R.id.ctg_cv, "field 'ctg_cv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clearing the fields releases the card references, but the listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.all_store_cv = null;
    target.ctg_cv = null;
  }
}
