/*
 * Binds the preset product popup's barcode text, product list and cancel button to the activity's
 * fields by resource id. Taps on cancel go through a debouncing listener to the activity's
 * onClick(), and unbind nulls the same three fields.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class PopPresetProductSelectActivity$$ViewBinder<T extends PopPresetProductSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
    view = finder.findRequiredView(source, R.id.data_ls, "field 'ls'");
    target.productListView = finder.castView(view, R.id.data_ls, "field 'ls'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  /**
   * Clears exactly the three fields that bind set; the click listener stays attached to the cancel
   * view itself.
   */
  @Override
  public void unbind(T target) {
    target.barcodeTv = null;
    target.productListView = null;
    target.cancelBtn = null;
  }
}
