/*
 * Fills a promotion row holder from its row view: bind finds the name text, check image and root
 * layout by id and casts them into nameTv, checkIv and rootLl, and unbind nulls those three
 * fields.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

public class PopPromotionHideChooseActivity$ValueAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.PopPromotionHideChooseActivity.ValueAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.check_iv, "field 'checkIv'");
    target.checkIv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.check_iv, "field 'checkIv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.root_ll, "field 'rootLl'");
    target.rootLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.root_ll, "field 'rootLl'");
  }

  /**
   * Clears the three row views, so the holder keeps nothing from the row layout.
   */
  @Override public void unbind(T target) {
    target.nameTv = null;
    target.checkIv = null;
    target.rootLl = null;
  }
}
