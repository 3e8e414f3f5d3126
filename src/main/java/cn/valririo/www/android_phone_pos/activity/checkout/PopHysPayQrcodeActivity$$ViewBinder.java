/*
 * Connects the activity's view fields to the views in its layout and routes two of them to its
 * click handler. bind looks up each id as a required view, casts it to the field's type and
 * assigns it. The customer-pay and cancel views also get a listener that calls the activity's
 * onViewClicked. unbind sets the same six fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class PopHysPayQrcodeActivity$$ViewBinder<T extends PopHysPayQrcodeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.paymentGv = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.payment_gv, "field 'paymentGv'"), R.id.payment_gv, "field 'paymentGv'");
        target.barcodeV = (MLCompoundBarcodeView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'"), R.id.barcode_v, "field 'barcodeV'");
        target.hintTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.hint_tv, "field 'hintTv'"), R.id.hint_tv, "field 'hintTv'");

        View view;
        // One lookup serves both the field and the listener, so the error text passed to
        // findRequiredView names both the field and the click method that depend on this id.
        view = (View) finder.findRequiredView(source, R.id.customer_pay_tv, "field 'customerPayTv' and method 'onViewClicked'");
        target.customerPayTv = (TextView) finder.castView(view, R.id.customer_pay_tv, "field 'customerPayTv'");
        // The debouncing listener passes on the clicked view, so onViewClicked tells the two
        // buttons apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
        target.cancelTv = (TextView) finder.castView(view, R.id.cancel_tv, "field 'cancelTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.inputEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.input_et, "field 'inputEt'"), R.id.input_et, "field 'inputEt'");
    }

    /**
     * Nulls each of the six fields set in bind, so the activity stops holding the views; the
     * listeners set in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.paymentGv = null;
        target.barcodeV = null;
        target.hintTv = null;
        target.customerPayTv = null;
        target.cancelTv = null;
        target.inputEt = null;
    }
}
