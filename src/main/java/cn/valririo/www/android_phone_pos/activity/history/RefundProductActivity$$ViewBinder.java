/*
 * Lets ButterKnife fill RefundProductActivity's view fields: bind finds each view by its id in the
 * source, casts it to the field's type and stores it on the target, then sends the checkout
 * button's clicks to target.onClick; unbind sets the same eight fields back to null. bind has to
 * run once the layout holding these ids is in the source.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

/**
 * Wires RefundProductActivity's bound fields and its checkout button's onClick.
 */
public class RefundProductActivity$$ViewBinder<T extends RefundProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field text when the id is not in the source, and
        // castView fails when the view has another type, so a layout change shows up at bind time
        // rather than as a null field later.
        target.leftIv = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.left_iv,"field 'leftIv'"), R.id.left_iv,"field 'leftIv'");
        target.rightIv = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.right_iv,"field 'rightIv'"), R.id.right_iv,"field 'rightIv'");
        target.titleTv = (AutofitTextView) finder.castView((View)finder.findRequiredView(source, R.id.title_tv,"field 'titleTv'"), R.id.title_tv,"field 'titleTv'");
        target.carInfoLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.car_info_ll,"field 'carInfoLl'"), R.id.car_info_ll,"field 'carInfoLl'");
        target.qtyTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.qty_tv,"field 'qtyTv'"), R.id.qty_tv,"field 'qtyTv'");
        target.amountTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.amount_tv,"field 'amountTv'"), R.id.amount_tv,"field 'amountTv'");
        target.productLs = (ListView) finder.castView((View)finder.findRequiredView(source, R.id.product_ls,"field 'productLs'"), R.id.product_ls,"field 'productLs'");
        // One lookup serves both the field and the listener, which is why its text names the field
        // and the method.
        View view = (View)finder.findRequiredView(source, R.id.checkout_btn,"field 'checkoutBtn' and method 'onClick'");
        target.checkoutBtn = (TextView) finder.castView(view, R.id.checkout_btn,"field 'checkoutBtn'");
        // DebouncingOnClickListener drops further clicks until the main thread has run its
        // reposted re-enable, so a fast double tap on checkout calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.rightIv = null;
        target.titleTv = null;
        target.carInfoLl = null;
        target.qtyTv = null;
        target.amountTv = null;
        target.productLs = null;
        target.checkoutBtn = null;
    }
}
