/*
 * Implements ButterKnife's ViewBinder for the take-out detail screen. bind finds each view id
 * through the Finder, casts the view to the field's declared type and assigns it on the target.
 * For nine of those views it also installs one shared listener that forwards clicks to
 * target.onClick. unbind sets the same 31 fields back to null, so the target's view fields are
 * null until bind runs and again after unbind, and code that reads them must run in between.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.view.StaticListView;

import me.grantland.widget.AutofitTextView;

/** Copies the views of TakeOutDetailActivity's layout into its fields and routes the clickable ones to its onClick. */
public class TakeOutDetailActivity$$ViewBinder<T extends TakeOutDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when source has no view with the id, and its message includes the
     * quoted description, so every id below must exist in the layout that source exposes; a single
     * missing id stops the whole bind and leaves the later fields unset.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each clickable view, so the same found instance both fills the field and
        // receives the listener.
        View view;
        // One listener instance serves all nine clickable views, so target.onClick has to tell
        // them apart by the view it receives, for example by its id. ButterKnife's
        // DebouncingOnClickListener lets one click through and ignores further ones until a
        // runnable it posts to the view has run, so a quick double tap reaches onClick once.
        View.OnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is final so the anonymous class can capture it; each click is forwarded
                // with the tapped view.
                target.onClick(v);
            }
        };
        // castView fails with the id and description when the found view is not an instance of the
        // cast type, so changing a view's class in the layout also means changing the field type
        // here; titleTv, for instance, must be an AutofitTextView.
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        // Clickable views follow three steps: find the view once, store the cast view in the
        // field, then attach the shared listener. The description mentions onClick, so an error
        // shows that the handler depends on this id too.
        view = (View) finder.findRequiredView(source, R.id.re_print_btn, "field 're_print_btn' and method 'onClick'");
        target.re_print_btn = (Button) finder.castView(view, R.id.re_print_btn, "field 're_print_btn'");
        view.setOnClickListener(click);
        target.dateTimeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.datetime_tv, "field 'dateTimeTv'"), R.id.datetime_tv, "field 'dateTimeTv'");
        target.deliveryTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.delivery_tv, "field 'deliveryTv'"), R.id.delivery_tv, "field 'deliveryTv'");
        // product_lv must be declared in the layout as this app's StaticListView, not a plain
        // ListView, or the cast fails.
        target.productLv = (StaticListView) finder.castView((View) finder.findRequiredView(source, R.id.product_lv, "field 'productLv'"), R.id.product_lv, "field 'productLv'");
        target.orderFeeLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_fee_ll, "field 'orderFeeLl'"), R.id.order_fee_ll, "field 'orderFeeLl'");
        target.orderPayLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_pay_ll, "field 'orderPayLl'"), R.id.order_pay_ll, "field 'orderPayLl'");
        view = (View) finder.findRequiredView(source, R.id.order_receive_tv, "field 'orderReceiveTv' and method 'onClick'");
        target.orderReceiveTv = (TextView) finder.castView(view, R.id.order_receive_tv, "field 'orderReceiveTv'");
        view.setOnClickListener(click);
        view = (View) finder.findRequiredView(source, R.id.order_checkout_tv, "field 'orderCheckoutTv' and method 'onClick'");
        target.orderCheckoutTv = (TextView) finder.castView(view, R.id.order_checkout_tv, "field 'orderCheckoutTv'");
        view.setOnClickListener(click);
        view = (View) finder.findRequiredView(source, R.id.order_delivery_tv, "field 'orderDeliveryTv' and method 'onClick'");
        target.orderDeliveryTv = (TextView) finder.castView(view, R.id.order_delivery_tv, "field 'orderDeliveryTv'");
        view.setOnClickListener(click);
        view = (View) finder.findRequiredView(source, R.id.order_kds_tv, "field 'orderKdsTv' and method 'onClick'");
        target.orderKdsTv = (TextView) finder.castView(view, R.id.order_kds_tv, "field 'orderKdsTv'");
        view.setOnClickListener(click);
        target.customerInfoTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.customer_info_tv, "field 'customerInfoTv'"), R.id.customer_info_tv, "field 'customerInfoTv'");
        target.companyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.company_tv, "field 'companyTv'"), R.id.company_tv, "field 'companyTv'");
        target.trackingNoTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.trackingNo_tv, "field 'trackingNoTv'"), R.id.trackingNo_tv, "field 'trackingNoTv'");
        target.deliverTypeIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.delivertype_iv, "field 'deliverTypeIv'"), R.id.delivertype_iv, "field 'deliverTypeIv'");
        target.deliverTypeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.delivertype_tv, "field 'deliverTypeTv'"), R.id.delivertype_tv, "field 'deliverTypeTv'");
        target.deliverStatusTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.deliver_status_tv, "field 'deliverStatusTv'"), R.id.deliver_status_tv, "field 'deliverStatusTv'");
        target.remarkLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'"), R.id.remark_ll, "field 'remarkLl'");
        target.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        // deliveryLl (delivery_ll) and deliverLl (deliver_ll) are different views, as are
        // deliveryTv and deliverTypeTv; of these only deliverLl gets the click listener.
        target.deliveryLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.delivery_ll, "field 'deliveryLl'"), R.id.delivery_ll, "field 'deliveryLl'");
        view = (View) finder.findRequiredView(source, R.id.deliver_ll, "field 'deliverLl' and method 'onClick'");
        target.deliverLl = (LinearLayout) finder.castView(view, R.id.deliver_ll, "field 'deliverLl'");
        view.setOnClickListener(click);
        target.totalQtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_qty_tv, "field 'totalQtyTv'"), R.id.total_qty_tv, "field 'totalQtyTv'");
        target.lineFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.line_fl, "field 'lineFl'"), R.id.line_fl, "field 'lineFl'");
        target.indicatorIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.indicator_iv, "field 'indicatorIv'"), R.id.indicator_iv, "field 'indicatorIv'");
        view = (View) finder.findRequiredView(source, R.id.logistics_ll, "field 'logisticsLl' and method 'onClick'");
        target.logisticsLl = (LinearLayout) finder.castView(view, R.id.logistics_ll, "field 'logisticsLl'");
        view.setOnClickListener(click);
        target.orderKdsArrow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.order_kds_arrow, "field 'orderKdsArrow'"), R.id.order_kds_arrow, "field 'orderKdsArrow'");
        target.orderKdsLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_kds_ll, "field 'orderKdsLl'"), R.id.order_kds_ll, "field 'orderKdsLl'");
        // copy_btn and copy_tv are separate views, and each is wired to onClick.
        view = (View) finder.findRequiredView(source, R.id.copy_btn, "field 'copy_btn' and method 'onClick'");
        target.copy_btn = (Button) finder.castView(view, R.id.copy_btn, "field 'copy_btn'");
        view.setOnClickListener(click);
        view = (View) finder.findRequiredView(source, R.id.copy_tv, "field 'copyTv' and method 'onClick'");
        target.copyTv = (TextView) finder.castView(view, R.id.copy_tv, "field 'copyTv'");
        view.setOnClickListener(click);
        target.sn_select_info_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sn_select_info_tv, "field 'sn_select_info_tv'"), R.id.sn_select_info_tv, "field 'sn_select_info_tv'");
    }

    /**
     * Clears every field that bind assigned, all 31 of them, so the target stops holding the views
     * after teardown; the click listeners stay on the views themselves. A field added to bind
     * needs a matching null here.
     */
    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.rightTv = null;
        target.re_print_btn = null;
        target.dateTimeTv = null;
        target.deliveryTv = null;
        target.productLv = null;
        target.orderFeeLl = null;
        target.orderPayLl = null;
        target.orderReceiveTv = null;
        target.orderCheckoutTv = null;
        target.orderDeliveryTv = null;
        target.orderKdsTv = null;
        target.customerInfoTv = null;
        target.companyTv = null;
        target.trackingNoTv = null;
        target.deliverTypeIv = null;
        target.deliverTypeTv = null;
        target.deliverStatusTv = null;
        target.remarkLl = null;
        target.remarkTv = null;
        target.deliveryLl = null;
        target.deliverLl = null;
        target.totalQtyTv = null;
        target.lineFl = null;
        target.indicatorIv = null;
        target.logisticsLl = null;
        target.orderKdsArrow = null;
        target.orderKdsLl = null;
        target.copy_btn = null;
        target.copyTv = null;
        target.sn_select_info_tv = null;
    }
}
