/*
 * Wires the history order detail screen's views into the activity's fields and sends every button
 * tap to the activity's single click handler. bind looks up each view by resource id inside the
 * given source, checks its class and stores it on the target; unbind clears the same fields.
 * Because every lookup is required, bind only succeeds once the layout holding all these ids is in
 * place. Any field read before bind or after unbind is null.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter lets this binder serve the activity or any subclass of it, since every field
 * and the click handler are reached through target.
 */
public class HistoryOrderDetailActivity$$ViewBinder<T extends HistoryOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is not found in source, and castView throws when the
        // view found is not of the expected class. The quoted strings only name the field in those
        // error messages. A layout missing any of these ids fails the whole bind at the first gap,
        // leaving later fields unset.
        target.leftIv = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.left_iv,"field 'leftIv'"), R.id.left_iv,"field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View)finder.findRequiredView(source, R.id.title_tv,"field 'titleTv'"), R.id.title_tv,"field 'titleTv'");
        target.rightTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.right_tv,"field 'rightTv'"), R.id.right_tv,"field 'rightTv'");
        target.tableTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.table_tv,"field 'tableTv'"), R.id.table_tv,"field 'tableTv'");
        target.tableLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.table_ll,"field 'tableLl'"), R.id.table_ll,"field 'tableLl'");
        target.customerTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.customer_tv,"field 'customerTv'"), R.id.customer_tv,"field 'customerTv'");
        target.customerLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.customer_ll,"field 'customerLl'"), R.id.customer_ll,"field 'customerLl'");
        target.remarkTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.remark_tv,"field 'remarkTv'"), R.id.remark_tv,"field 'remarkTv'");
        target.remarkLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.remark_ll,"field 'remarkLl'"), R.id.remark_ll,"field 'remarkLl'");
        // The layout element for this id must be a StaticExpandableListView or a subclass of it,
        // because castView checks the actual class.
        target.historyOrderEls = (StaticExpandableListView) finder.castView((View)finder.findRequiredView(source, R.id.history_order_els,"field 'historyOrderEls'"), R.id.history_order_els,"field 'historyOrderEls'");
        target.qtyTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.qty_tv,"field 'qtyTv'"), R.id.qty_tv,"field 'qtyTv'");
        target.amountTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.amount_tv,"field 'amountTv'"), R.id.amount_tv,"field 'amountTv'");
        target.deliverFeeTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.deliver_fee_tv,"field 'deliverFeeTv'"), R.id.deliver_fee_tv,"field 'deliverFeeTv'");
        target.discountTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.discount_tv,"field 'discountTv'"), R.id.discount_tv,"field 'discountTv'");
        target.payAmountTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.pay_amount_tv,"field 'payAmountTv'"), R.id.pay_amount_tv,"field 'payAmountTv'");
        // As with the expandable list, this id must map to a NonScrollListView in the layout, not
        // a plain list view.
        target.paymentsLs = (NonScrollListView) finder.castView((View)finder.findRequiredView(source, R.id.payments_ls,"field 'paymentsLs'"), R.id.payments_ls,"field 'paymentsLs'");
        target.realTakeTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.real_take_tv,"field 'realTakeTv'"), R.id.real_take_tv,"field 'realTakeTv'");
        target.subtotalLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.subtotal_ll,"field 'subtotalLl'"), R.id.subtotal_ll,"field 'subtotalLl'");
        target.dataLs = (ScrollView) finder.castView((View)finder.findRequiredView(source, R.id.data_ls,"field 'dataLs'"), R.id.data_ls,"field 'dataLs'");
        // A clickable view is looked up once and that result serves both the field and the
        // listener. Its description names both uses, so a missing id reports the field and the
        // handler together.
        View view = (View)finder.findRequiredView(source, R.id.refund_btn,"field 'refundBtn' and method 'onClick'");
        target.refundBtn = (TextView) finder.castView(view, R.id.refund_btn,"field 'refundBtn'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six clickable views forward to the same target.onClick and pass the tapped
                // view, so the handler tells them apart by that view or its id.
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.reverse_btn,"field 'reverseBtn' and method 'onClick'");
        target.reverseBtn = (TextView) finder.castView(view, R.id.reverse_btn,"field 'reverseBtn'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.print_btn,"field 'printBtn' and method 'onClick'");
        target.printBtn = (TextView) finder.castView(view, R.id.print_btn,"field 'printBtn'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These container and fee fields take part in no click handling; as with the fields above,
        // each one still has to exist in the layout.
        target.carInfoLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.car_info_ll,"field 'carInfoLl'"), R.id.car_info_ll,"field 'carInfoLl'");
        target.payLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.pay_ll,"field 'payLl'"), R.id.pay_ll,"field 'payLl'");
        target.deliverFeeLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.deliver_fee_ll,"field 'deliverFeeLl'"), R.id.deliver_fee_ll,"field 'deliverFeeLl'");
        target.taxFeeLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.tax_fee_ll,"field 'taxFeeLl'"), R.id.tax_fee_ll,"field 'taxFeeLl'");
        target.taxFeeTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tax_fee_tv,"field 'taxFeeTv'"), R.id.tax_fee_tv,"field 'taxFeeTv'");
        target.serviceFeeLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.service_fee_ll,"field 'serviceFeeLl'"), R.id.service_fee_ll,"field 'serviceFeeLl'");
        target.serviceFeeTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.service_fee_tv,"field 'serviceFeeTv'"), R.id.service_fee_tv,"field 'serviceFeeTv'");
        target.discountLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.discount_ll,"field 'discountLl'"), R.id.discount_ll,"field 'discountLl'");
        view = (View)finder.findRequiredView(source, R.id.query_btn,"field 'queryBtn' and method 'onClick'");
        target.queryBtn = (TextView) finder.castView(view, R.id.query_btn,"field 'queryBtn'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.realTakeText = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.real_take_text,"field 'realTakeText'"), R.id.real_take_text,"field 'realTakeText'");
        target.shippingFeeLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.shipping_fee_ll,"field 'shippingFeeLl'"), R.id.shipping_fee_ll,"field 'shippingFeeLl'");
        target.shippingFeeTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.shipping_fee_tv,"field 'shippingFeeTv'"), R.id.shipping_fee_tv,"field 'shippingFeeTv'");
        target.surchargeLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.surcharge_ll,"field 'surchargeLl'"), R.id.surcharge_ll,"field 'surchargeLl'");
        target.surchargeTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.surcharge_tv,"field 'surchargeTv'"), R.id.surcharge_tv,"field 'surchargeTv'");
        target.tippingLl = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.tipping_ll,"field 'tippingLl'"), R.id.tipping_ll,"field 'tippingLl'");
        target.tippingTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tipping_tv,"field 'tippingTv'"), R.id.tipping_tv,"field 'tippingTv'");
        // Unlike the other clickable views, which are cast to TextView, this one is cast to
        // Button, so its layout element must be a Button or a subclass of it.
        view = (View)finder.findRequiredView(source, R.id.fill_order_btn, "field 'fill_order_btn' and method 'onClick'");
        target.fill_order_btn = (Button) finder.castView(view, R.id.fill_order_btn,"field 'fill_order_btn'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.normal_opera_ll = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.normal_opera_ll,"field 'normal_opera_ll'"), R.id.normal_opera_ll,"field 'normal_opera_ll'");
        // This is the last clickable binding. Its listener is attached only after every earlier
        // lookup has succeeded, so a failure above leaves this view without a click handler.
        view = (View)finder.findRequiredView(source, R.id.reuse_btn,"field 'reuse_btn' and method 'onClick'");
        target.reuse_btn = (TextView) finder.castView(view, R.id.reuse_btn,"field 'reuse_btn'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Sets every field that bind assigned back to null, so the activity no longer holds view
     * references. The click listeners set in bind stay on the views, and any code that reads these
     * fields after unbind gets null.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.tableTv = null;
        target.tableLl = null;
        target.customerTv = null;
        target.customerLl = null;
        target.remarkTv = null;
        target.remarkLl = null;
        target.historyOrderEls = null;
        target.qtyTv = null;
        target.amountTv = null;
        target.deliverFeeTv = null;
        target.discountTv = null;
        target.payAmountTv = null;
        target.paymentsLs = null;
        target.realTakeTv = null;
        target.subtotalLl = null;
        target.dataLs = null;
        target.refundBtn = null;
        target.reverseBtn = null;
        target.printBtn = null;
        target.carInfoLl = null;
        target.payLl = null;
        target.deliverFeeLl = null;
        target.taxFeeLl = null;
        target.taxFeeTv = null;
        target.serviceFeeLl = null;
        target.serviceFeeTv = null;
        target.discountLl = null;
        target.queryBtn = null;
        target.realTakeText = null;
        target.shippingFeeLl = null;
        target.shippingFeeTv = null;
        target.surchargeLl = null;
        target.surchargeTv = null;
        target.tippingLl = null;
        target.tippingTv = null;
        target.fill_order_btn = null;
        target.normal_opera_ll = null;
        target.reuse_btn = null;
    }
}
