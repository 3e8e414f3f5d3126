/*
 * Binds the verification screen's eleven views to TuanGouVerificationActivity fields. Clicks on
 * the close button, the confirm text and the content panel go to its onViewClicked method, which
 * branches on the view id. unbind clears all eleven fields again.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class TuanGouVerificationActivity$$ViewBinder<T extends TuanGouVerificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with its description string when the id is missing, and castView
    // converts the view to the field's declared type, so the layout must hold every id used here.
    target.nameTv = finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onViewClicked'");
    target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
    // All three click listeners forward to the same method; the debouncing base class ignores a
    // tap that comes before the previous one is released on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.orderNumTv = finder.castView(finder.findRequiredView(source, R.id.order_num_tv, "field 'orderNumTv'"), R.id.order_num_tv, "field 'orderNumTv'");
    target.orderTimeTv = finder.castView(finder.findRequiredView(source, R.id.order_time_tv, "field 'orderTimeTv'"), R.id.order_time_tv, "field 'orderTimeTv'");
    target.payStateTv = finder.castView(finder.findRequiredView(source, R.id.pay_state_tv, "field 'payStateTv'"), R.id.pay_state_tv, "field 'payStateTv'");
    target.payTypeTv = finder.castView(finder.findRequiredView(source, R.id.pay_type_tv, "field 'payTypeTv'"), R.id.pay_type_tv, "field 'payTypeTv'");
    target.customerNameTv = finder.castView(finder.findRequiredView(source, R.id.customer_name_tv, "field 'customerNameTv'"), R.id.customer_name_tv, "field 'customerNameTv'");
    target.customerTelTv = finder.castView(finder.findRequiredView(source, R.id.customer_tel_tv, "field 'customerTelTv'"), R.id.customer_tel_tv, "field 'customerTelTv'");
    target.orderContentTv = finder.castView(finder.findRequiredView(source, R.id.order_content_tv, "field 'orderContentTv'"), R.id.order_content_tv, "field 'orderContentTv'");
    view = finder.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'onViewClicked'");
    target.confirmTv = finder.castView(view, R.id.confirm_tv, "field 'confirmTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // contentRl is both a field and a click target: the activity makes it visible once an order is
    // loaded and finishes when it is tapped.
    view = finder.findRequiredView(source, R.id.content_rl, "field 'contentRl' and method 'onViewClicked'");
    target.contentRl = finder.castView(view, R.id.content_rl, "field 'contentRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls every field assigned in bind; the activity calls this from onDestroy, so the views
   * cannot be reached through these fields afterwards.
   */
  @Override public void unbind(T target) {
    target.nameTv = null;
    target.closeIb = null;
    target.orderNumTv = null;
    target.orderTimeTv = null;
    target.payStateTv = null;
    target.payTypeTv = null;
    target.customerNameTv = null;
    target.customerTelTv = null;
    target.orderContentTv = null;
    target.confirmTv = null;
    target.contentRl = null;
  }
}
