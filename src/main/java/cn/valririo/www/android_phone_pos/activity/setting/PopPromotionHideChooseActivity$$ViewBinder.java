/*
 * Connects the promotion show/hide screen to its layout: bind finds six required views by id in
 * source and casts each into the matching field of the target, and unbind sets those same six
 * fields back to null. The field names in the description strings, such as "field 'itemLs'", are
 * passed to each lookup and cast so a failure can name the field involved.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

public class PopPromotionHideChooseActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.PopPromotionHideChooseActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.item_ls, "field 'itemLs'");
    target.itemLs = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.item_ls, "field 'itemLs'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.promotion_null_tv, "field 'promotionNullTv'");
    target.promotionNullTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.promotion_null_tv, "field 'promotionNullTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.notice_tv, "field 'noticeTv'");
    target.noticeTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.notice_tv, "field 'noticeTv'");
  }

  /**
   * Releases every view reference set by bind, so the screen no longer holds its list, titles or
   * notice views.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.itemLs = null;
    target.promotionNullTv = null;
    target.noticeTv = null;
  }
}
