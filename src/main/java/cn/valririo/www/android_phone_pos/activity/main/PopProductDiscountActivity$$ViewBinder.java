/*
 * Binds the product discount popup's twelve views to the activity's fields by resource id. The
 * cancel button and the two field rows, percent and price after discount, also get debouncing
 * click listeners that all call the single onClick(View) handler. unbind nulls every field that
 * bind assigned.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class PopProductDiscountActivity$$ViewBinder<T extends PopProductDiscountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The three clickable views pass the clicked view along, so the activity's handler tells them
    // apart by its id. The debouncing listener collapses rapid repeated taps into one.
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'");
    target.priceAfterDiscountTv = finder.castView(view, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'");
    view = finder.findRequiredView(source, R.id.price_after_discount_ll, "field 'priceAfterDiscountLl' and method 'onClick'");
    target.priceAfterDiscountLl = finder.castView(view, R.id.price_after_discount_ll, "field 'priceAfterDiscountLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.discount_percent_tv, "field 'discountPercentTv'");
    target.discountPercentTv = finder.castView(view, R.id.discount_percent_tv, "field 'discountPercentTv'");
    view = finder.findRequiredView(source, R.id.discount_percent_ll, "field 'discountPercentLl' and method 'onClick'");
    target.discountPercentLl = finder.castView(view, R.id.discount_percent_ll, "field 'discountPercentLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The views from here on are bound as fields only, with no listeners; the activity reads or
    // restyles them directly.
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    view = finder.findRequiredView(source, R.id.price_symbol_tv, "field 'priceSymbolTv'");
    target.priceSymbolTv = finder.castView(view, R.id.price_symbol_tv, "field 'priceSymbolTv'");
    view = finder.findRequiredView(source, R.id.discount_symbol_tv, "field 'discountSymbolTv'");
    target.discountSymbolTv = finder.castView(view, R.id.discount_symbol_tv, "field 'discountSymbolTv'");
    view = finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'");
    target.originalPriceTv = finder.castView(view, R.id.original_price_tv, "field 'originalPriceTv'");
    view = finder.findRequiredView(source, R.id.price_ll, "field 'priceLl'");
    target.priceLl = finder.castView(view, R.id.price_ll, "field 'priceLl'");
    view = finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'");
    target.discountLl = finder.castView(view, R.id.discount_ll, "field 'discountLl'");
  }

  /**
   * Clears all twelve fields; the listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.cancelBtn = null;
    target.priceAfterDiscountTv = null;
    target.priceAfterDiscountLl = null;
    target.discountPercentTv = null;
    target.discountPercentLl = null;
    target.keyboardFl = null;
    target.rootRl = null;
    target.priceSymbolTv = null;
    target.discountSymbolTv = null;
    target.originalPriceTv = null;
    target.priceLl = null;
    target.discountLl = null;
  }
}
