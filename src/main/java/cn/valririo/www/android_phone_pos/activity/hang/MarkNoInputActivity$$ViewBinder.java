/*
 * Wires MarkNoInputActivity to its layout: seven views are stored in its fields, and the confirm
 * and close buttons both forward clicks to the activity's onClick, which tells them apart by view
 * id. unbind nulls the seven fields but leaves the listeners on the views.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class MarkNoInputActivity$$ViewBinder<T extends MarkNoInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.mark_no_et, "field 'markNoEt'");
    target.markNoEt = finder.castView(view, R.id.mark_no_et, "field 'markNoEt'");
    view = finder.findRequiredView(source, R.id.mark_no_ll, "field 'markNoLl'");
    target.markNoLl = finder.castView(view, R.id.mark_no_ll, "field 'markNoLl'");
    // The confirm button is both stored and clickable, so the description names both in any
    // missing-view error.
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = finder.castView(view, R.id.confirm_btn, "field 'confirmBtn'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap confirms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.single_btn_ll, "field 'singleBtnLl'");
    target.singleBtnLl = finder.castView(view, R.id.single_btn_ll, "field 'singleBtnLl'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    view = finder.findRequiredView(source, R.id.input_header_tv, "field 'inputHeaderTv'");
    target.inputHeaderTv = finder.castView(view, R.id.input_header_tv, "field 'inputHeaderTv'");
    // The close button has no field; it is looked up only to attach the click handler.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.markNoEt = null;
    target.markNoLl = null;
    target.confirmBtn = null;
    target.singleBtnLl = null;
    target.rootRl = null;
    target.inputHeaderTv = null;
  }
}
