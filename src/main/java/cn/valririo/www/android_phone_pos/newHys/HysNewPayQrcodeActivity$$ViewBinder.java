/*
 * Binds the eleven views of HysNewPayQrcodeActivity's layout into its fields and clears them
 * again. bind looks up each id as a required view and casts it to the field's type. For the three
 * clickable containers (customer pay, cancel and face pay) it also attaches a debouncing listener
 * that forwards to the activity's single onClick, which switches on the view id. unbind nulls
 * every field bound here, so the activity must not use those fields afterwards.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class HysNewPayQrcodeActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.newHys.HysNewPayQrcodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the layout lacks the id, so every
        // id listed here must exist in the layout. castView fails the same way if the view is not
        // of the field's type.
        view = (View) finder.findRequiredView(source, R.id.remind_tv, "field \'remindTv\'");
        target.remindTv = (TextView) finder.castView(view, R.id.remind_tv, "field \'remindTv\'");
        view = (View) finder.findRequiredView(source, R.id.payment_gv, "field \'paymentGv\'");
        target.paymentGv = (GridView) finder.castView(view, R.id.payment_gv, "field \'paymentGv\'");
        view = (View) finder.findRequiredView(source, R.id.customer_pay_ll, "field \'customerPayLl\' and method \'onClick\'");
        target.customerPayLl = (LinearLayout) finder.castView(view, R.id.customer_pay_ll, "field \'customerPayLl\'");
        // DebouncingOnClickListener drops a click that arrives right after one it has already
        // passed on, so a rapid double tap reaches onClick once. onClick also applies its own
        // ClickUtil.isFastClick check on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field \'cancelBtn\' and method \'onClick\'");
        target.cancelBtn = (TextView) finder.castView(view, R.id.cancel_btn, "field \'cancelBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.root_rl, "field \'rootRl\'");
        target.rootRl = (LinearLayout) finder.castView(view, R.id.root_rl, "field \'rootRl\'");
        view = (View) finder.findRequiredView(source, R.id.face_pay_ll, "field \'facePayLl\' and method \'onClick\'");
        target.facePayLl = (LinearLayout) finder.castView(view, R.id.face_pay_ll, "field \'facePayLl\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.face_pay_tv, "field \'facePayTv\'");
        target.facePayTv = (TextView) finder.castView(view, R.id.face_pay_tv, "field \'facePayTv\'");
        view = (View) finder.findRequiredView(source, R.id.tv_amount, "field \'tvAmount\'");
        target.tvAmount = (TextView) finder.castView(view, R.id.tv_amount, "field \'tvAmount\'");
        view = (View) finder.findRequiredView(source, R.id.customer_pay_tv, "field \'customerPayTv\'");
        target.customerPayTv = (TextView) finder.castView(view, R.id.customer_pay_tv, "field \'customerPayTv\'");
        view = (View) finder.findRequiredView(source, R.id.pay_ll, "field \'payLl\'");
        target.payLl = (LinearLayout) finder.castView(view, R.id.pay_ll, "field \'payLl\'");
        view = (View) finder.findRequiredView(source, R.id.remind_iv, "field \'remindIv\'");
        target.remindIv = (ImageView) finder.castView(view, R.id.remind_iv, "field \'remindIv\'");
    }

    @Override
    public void unbind(T target) {
        // Only the activity's references are dropped; the click listeners set in bind stay
        // attached to the views.
        target.remindTv = null;
        target.paymentGv = null;
        target.customerPayLl = null;
        target.cancelBtn = null;
        target.rootRl = null;
        target.facePayLl = null;
        target.facePayTv = null;
        target.tvAmount = null;
        target.customerPayTv = null;
        target.payLl = null;
        target.remindIv = null;
    }
}
