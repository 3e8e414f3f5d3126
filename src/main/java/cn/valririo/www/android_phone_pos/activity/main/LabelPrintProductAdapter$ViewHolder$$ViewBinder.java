/*
 * Wires the label-print row holder to its layout. bind looks up six required views (the image,
 * name, count and state texts, and the status and root containers) and casts each into the holder
 * field of the same name. unbind nulls them all.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class LabelPrintProductAdapter$ViewHolder$$ViewBinder<T extends LabelPrintProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source view rather than leaving the field
   * null, and the quoted text names that field in the failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
    target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    view = finder.findRequiredView(source, R.id.status_ll, "field 'statusLl'");
    target.statusLl = finder.castView(view, R.id.status_ll, "field 'statusLl'");
    view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
    target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
  }

  /**
   * After unbind the holder references no views, so bind has to run again before any field is
   * read.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.nameTv = null;
    target.cntTv = null;
    target.stateTv = null;
    target.statusLl = null;
    target.rootLl = null;
  }
}
