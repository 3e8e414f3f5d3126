/*
 * Binds the two text views of one payment row to its holder: the name and amount ids are looked up
 * in the row view passed as source, cast and stored, and unbind sets both back to null. The
 * holder's constructor triggers this once for each new row view.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class CustomerHistoryOrderDetailActivity$PaymentAdapter$ViewHolder$$ViewBinder<T extends CustomerHistoryOrderDetailActivity.PaymentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.amountTv = null;
  }
}
