/*
 * Binds the coupon popup's views to the activity's fields and routes three clickable views to one
 * handler. bind looks up each required view in the source by its id and casts it into the matching
 * field. For the close icon, the manual-input text and the OK button, bind also sets a debouncing
 * listener that forwards the click to onViewClicked. unbind later clears every field that bind
 * set, so it assumes bind ran first.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class HysPopCouponChooseActivity$$ViewBinder<T extends HysPopCouponChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each view that also gets a click listener, because the found view must be
        // kept after the cast so the listener can be attached to it.
        View view;
        
        target.couponQrLl = finder.castView(finder.findRequiredView(source, R.id.coupon_qr_ll, "field 'couponQrLl'"), R.id.coupon_qr_ll, "field 'couponQrLl'");
        view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.couponRv = finder.castView(finder.findRequiredView(source, R.id.coupon_rv, "field 'couponRv'"), R.id.coupon_rv, "field 'couponRv'");
        target.includeLl = finder.castView(finder.findRequiredView(source, R.id.include_ll, "field 'includeLl'"), R.id.include_ll, "field 'includeLl'");
        target.edCoupon = finder.castView(finder.findRequiredView(source, R.id.ed_coupon, "field 'edCoupon'"), R.id.ed_coupon, "field 'edCoupon'");
        view = finder.findRequiredView(source, R.id.hand_input_tv, "field 'handInputTv' and method 'onViewClicked'");
        target.handInputTv = finder.castView(view, R.id.hand_input_tv, "field 'handInputTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The OK button is looked up only to attach its listener; no field receives it, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.ok_btn, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views; the listeners set in
        // bind are not removed from the views.
        target.couponQrLl = null;
        target.closeIv = null;
        target.titleTv = null;
        target.couponRv = null;
        target.includeLl = null;
        target.edCoupon = null;
        target.handInputTv = null;
    }
}
