/*
 * Finds the two text views of a history-order group header and stores them in GroupHolder for
 * bindTicket to fill; unbind nulls both fields. If the layout lacks either id, bind fails with the
 * quoted field name.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class HistoryOrderItemAdapter$GroupHolder$$ViewBinder<T extends HistoryOrderItemAdapter.GroupHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
    view = finder.findRequiredView(source, R.id.guider_info_tv, "field 'guiderInfoTv'");
    target.guiderInfoTv = finder.castView(view, R.id.guider_info_tv, "field 'guiderInfoTv'");
  }

  @Override
  public void unbind(T target) {
    target.infoTv = null;
    target.guiderInfoTv = null;
  }
}
