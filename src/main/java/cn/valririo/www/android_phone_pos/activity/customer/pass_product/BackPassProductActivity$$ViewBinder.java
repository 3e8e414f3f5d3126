/*
 * Connects the activity's six annotated view fields to the views with matching ids in the inflated
 * layout, and clears them again on unbind. Each id is looked up as a required view, so a layout
 * missing any of them fails at bind time, and the view is then cast to the field's type. Only the
 * back button also gets a click handler.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

public class BackPassProductActivity$$ViewBinder<T extends BackPassProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = (View) finder.findRequiredView(source, R.id.pass_product_ls, "field 'passProductLs'");
    target.passProductLs = (ListView) finder.castView(view, R.id.pass_product_ls, "field 'passProductLs'");
    view = (View) finder.findRequiredView(source, R.id.ok_back_tv, "field 'okBackBtn' and method 'onClick'");
    target.okBackBtn = (TextView) finder.castView(view, R.id.ok_back_tv, "field 'okBackBtn'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so one tap calls
    // target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ok_buy_tv, "field 'okBuyTv'");
    target.okBuyTv = (TextView) finder.castView(view, R.id.ok_buy_tv, "field 'okBuyTv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field releases the activity's references to the views.
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.passProductLs = null;
    target.okBackBtn = null;
    target.okBuyTv = null;
  }
}
