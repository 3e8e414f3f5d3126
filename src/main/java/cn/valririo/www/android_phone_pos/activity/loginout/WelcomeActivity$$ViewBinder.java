/*
 * Connects the welcome activity's view fields to the views in its layout and releases them again.
 * bind looks up each required view by id, casts it into the matching field, and sends clicks on
 * the logo image through a debouncing listener to the activity's onClick. unbind nulls the same
 * four fields.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The logo view is looked up once and reused, because both the field and the click listener
    // need it. findRequiredView throws rather than returning null when the id is absent.
    view = finder.findRequiredView(source, R.id.logo_iv, "field 'logoIv' and method 'onClick'");
    target.logoIv = finder.castView(view, R.id.logo_iv, "field 'logoIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.logo_default = finder.castView(finder.findRequiredView(source, R.id.logo_default, "field 'logo_default'"), R.id.logo_default, "field 'logo_default'");
    target.full_screen_logo_default = finder.castView(finder.findRequiredView(source, R.id.full_screen_logo_default, "field 'full_screen_logo_default'"), R.id.full_screen_logo_default, "field 'full_screen_logo_default'");
    target.bgRl = finder.castView(finder.findRequiredView(source, R.id.bg_rl, "field 'bgRl'"), R.id.bg_rl, "field 'bgRl'");
  }

  @Override public void unbind(T target) {
    target.logoIv = null;
    target.logo_default = null;
    target.full_screen_logo_default = null;
    target.bgRl = null;
  }
}
