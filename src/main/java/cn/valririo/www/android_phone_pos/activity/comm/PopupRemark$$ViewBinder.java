/*
 * Binds the remark dialog's inflated views to the PopupRemark fields. Clicks on the close, cancel
 * and OK controls go to its single onClick method, which tells them apart by view id. bind must
 * run after the layout is inflated, and unbind nulls the same fields again.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class PopupRemark$$ViewBinder<T extends PopupRemark> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description as its message if the id is not in the
    // inflated layout, so every id listed here must exist there.
    view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
    // The debouncing listener drops a click that arrives before the previous one has been released
    // on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.remarkEt = finder.castView(finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'"), R.id.remark_et, "field 'remarkEt'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rootRl = finder.castView(finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
    target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
  }

  /**
   * Clears every field that bind set, so the fragment holds no view references after its view is
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.closeIb = null;
    target.remarkEt = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.rootRl = null;
    target.titleTv = null;
  }
}
