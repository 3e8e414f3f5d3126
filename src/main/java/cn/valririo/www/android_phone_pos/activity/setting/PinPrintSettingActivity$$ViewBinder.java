/*
 * Wires the pin print setting screen's views into its fields and clears them again: bind looks up
 * each required view by id in source and casts it into leftIv, titleTv and listview on the target,
 * and unbind nulls those same three fields.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

public class PinPrintSettingActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.PinPrintSettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.listview, "field 'listview'");
  }

  /**
   * Drops the three view references that bind set, so the target no longer holds views from its
   * layout.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.listview = null;
  }
}
