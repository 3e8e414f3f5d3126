/*
 * Connects FlowListActivity's fields and click handlers to the views of its inflated layout. bind
 * looks up each view by resource id through the ButterKnife Finder. If a required view is missing,
 * the Finder fails with the quoted field description; otherwise the view is cast to the field's
 * type and stored on the target. Four clickable views get a DebouncingOnClickListener that
 * forwards to onViewClicked, and the search row forwards to onClick; the listener drops rapid
 * repeat clicks. unbind sets the same fifteen fields back to null, dropping the activity's
 * references to the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * The generic bound lets one binder serve FlowListActivity or a subclass, since every field it
 * writes is package-visible on that class.
 */
public class FlowListActivity$$ViewBinder<T extends FlowListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each result is cast and stored before the next lookup
    // overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.null_tv, "field 'nullTv'");
    target.nullTv = finder.castView(view, R.id.null_tv, "field 'nullTv'");
    view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
    target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
    view = finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'");
    target.discardAmountTv = finder.castView(view, R.id.discard_amount_tv, "field 'discardAmountTv'");
    // The description names both the field and the handler, so a missing view reports which
    // binding failed.
    view = finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onViewClicked'");
    target.fun1Btn = finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fun2_btn, "field 'fun2Btn' and method 'onViewClicked'");
    target.fun2Btn = finder.castView(view, R.id.fun2_btn, "field 'fun2Btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onClick'");
    target.llSearch = finder.castView(view, R.id.ll_search, "field 'llSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    target.discardSubtotalTv = finder.castView(view, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    view = finder.findRequiredView(source, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
    target.flowNtfMsgTv = finder.castView(view, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
    view = finder.findRequiredView(source, R.id.flow_ntf_ll, "field 'flowNtfLl'");
    target.flowNtfLl = finder.castView(view, R.id.flow_ntf_ll, "field 'flowNtfLl'");
    // dv is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    target.dv = view;
    view = finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'");
    target.photoMdfLl = finder.castView(view, R.id.photo_mdf_ll, "field 'photoMdfLl'");
    view = finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
    target.photoMdfHsv = finder.castView(view, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
    // The listener is attached, but the activity's touch listener on this checkbox consumes every
    // touch event, so taps reach the merge row's click instead.
    view = finder.findRequiredView(source, R.id.product_merge_rb, "field 'productMergeRb' and method 'onViewClicked'");
    target.productMergeRb = finder.castView(view, R.id.product_merge_rb, "field 'productMergeRb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.product_merge_ll, "field 'productMergeLl' and method 'onViewClicked'");
    target.productMergeLl = finder.castView(view, R.id.product_merge_ll, "field 'productMergeLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Every field bound above is cleared here; the click listeners stay attached to the views
    // themselves.
    target.productLs = null;
    target.nullTv = null;
    target.nullLl = null;
    target.discardAmountTv = null;
    target.fun1Btn = null;
    target.fun2Btn = null;
    target.llSearch = null;
    target.discardSubtotalTv = null;
    target.flowNtfMsgTv = null;
    target.flowNtfLl = null;
    target.dv = null;
    target.photoMdfLl = null;
    target.photoMdfHsv = null;
    target.productMergeRb = null;
    target.productMergeLl = null;
  }
}
