/*
 * Connects StockAddActivity's layout to its fields. bind looks up seventeen views by resource id,
 * stores each in the matching field of the target, and gives the six tappable ones a click
 * listener that forwards to the target's single onClick. unbind sets every one of those fields
 * back to null. bind needs the layout already in place on the source, because every lookup is
 * required, and the fields stay usable until unbind. Both methods cover the same seventeen fields,
 * so a field added to one list has to be added to the other.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class StockAddActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.StockAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local reference is reused for each clickable view, so the same found view both fills the
    // field and receives the listener.
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, so a
    // layout missing any of these ids stops binding at that view. castView reports a type mismatch
    // using the same description.
    target.stock_store_tv = finder.castView((TextView) finder.findRequiredView(source, R.id.stock_store_tv, "field 'stock_store_tv'"), R.id.stock_store_tv, "field 'stock_store_tv'");
    target.stock_start_time_tv = finder.castView((TextView) finder.findRequiredView(source, R.id.stock_start_time_tv, "field 'stock_start_time_tv'"), R.id.stock_start_time_tv, "field 'stock_start_time_tv'");
    target.stock_end_time_tv = finder.castView((TextView) finder.findRequiredView(source, R.id.stock_end_time_tv, "field 'stock_end_time_tv'"), R.id.stock_end_time_tv, "field 'stock_end_time_tv'");
    target.stock_range_tv = finder.castView((TextView) finder.findRequiredView(source, R.id.stock_range_tv, "field 'stock_range_tv'"), R.id.stock_range_tv, "field 'stock_range_tv'");
    // The description names both the field and onClick because this view feeds both, so a lookup
    // failure points at either binding.
    view = finder.findRequiredView(source, R.id.type_shelves, "field 'type_shelves' and method 'onClick'");
    target.type_shelves = finder.castView(view, R.id.type_shelves, "field 'type_shelves'");
    // DebouncingOnClickListener drops taps that arrive before it re-enables itself after the
    // previous tap, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same target.onClick, which tells them apart by view
        // id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.type_category, "field 'type_category' and method 'onClick'");
    target.type_category = finder.castView(view, R.id.type_category, "field 'type_category'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.stock_name_tv = finder.castView((TextView) finder.findRequiredView(source, R.id.stock_name_tv, "field 'stock_name_tv'"), R.id.stock_name_tv, "field 'stock_name_tv'");
    target.stock_style_ll = finder.castView((LinearLayout) finder.findRequiredView(source, R.id.stock_style_ll, "field 'stock_style_ll'"), R.id.stock_style_ll, "field 'stock_style_ll'");
    view = finder.findRequiredView(source, R.id.stock_range_ll, "field 'stock_range_ll' and method 'onClick'");
    target.stock_range_ll = finder.castView(view, R.id.stock_range_ll, "field 'stock_range_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_tv, "field 'action_tv' and method 'onClick'");
    target.action_tv = finder.castView(view, R.id.action_tv, "field 'action_tv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.stock_start_time_ll, "field 'stock_start_time_ll' and method 'onClick'");
    target.stock_start_time_ll = finder.castView(view, R.id.stock_start_time_ll, "field 'stock_start_time_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.stock_end_time_ll, "field 'stock_end_time_ll' and method 'onClick'");
    target.stock_end_time_ll = finder.castView(view, R.id.stock_end_time_ll, "field 'stock_end_time_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These remaining views, like the first four, are display-only: they are bound to fields but
    // get no listener.
    target.ll_bottom_btn = finder.castView((LinearLayout) finder.findRequiredView(source, R.id.ll_bottom_btn, "field 'll_bottom_btn'"), R.id.ll_bottom_btn, "field 'll_bottom_btn'");
    target.stock_style_tv = finder.castView((TextView) finder.findRequiredView(source, R.id.stock_style_tv, "field 'stock_style_tv'"), R.id.stock_style_tv, "field 'stock_style_tv'");
    target.stock_name_arrow = finder.castView((ImageView) finder.findRequiredView(source, R.id.stock_name_arrow, "field 'stock_name_arrow'"), R.id.stock_name_arrow, "field 'stock_name_arrow'");
    target.stock_start_time_arrow = finder.castView((ImageView) finder.findRequiredView(source, R.id.stock_start_time_arrow, "field 'stock_start_time_arrow'"), R.id.stock_start_time_arrow, "field 'stock_start_time_arrow'");
    target.stock_end_time_arrow = finder.castView((ImageView) finder.findRequiredView(source, R.id.stock_end_time_arrow, "field 'stock_end_time_arrow'"), R.id.stock_end_time_arrow, "field 'stock_end_time_arrow'");
  }

  /**
   * Clears every field that bind filled, so the target stops holding views after teardown. It does
   * not remove the click listeners from the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.stock_store_tv = null;
    target.stock_start_time_tv = null;
    target.stock_end_time_tv = null;
    target.stock_range_tv = null;
    target.type_shelves = null;
    target.type_category = null;
    target.stock_name_tv = null;
    target.stock_style_ll = null;
    target.stock_range_ll = null;
    target.action_tv = null;
    target.stock_start_time_ll = null;
    target.stock_end_time_ll = null;
    target.ll_bottom_btn = null;
    target.stock_style_tv = null;
    target.stock_name_arrow = null;
    target.stock_start_time_arrow = null;
    target.stock_end_time_arrow = null;
  }
}
