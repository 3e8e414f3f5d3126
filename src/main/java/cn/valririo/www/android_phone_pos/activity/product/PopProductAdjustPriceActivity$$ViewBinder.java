/*
 * Connects PopProductAdjustPriceActivity's fields to the views in its layout and sends clicks back
 * to it. bind looks up each view by resource id, casts it to the field's declared type and stores
 * it on the target. Three clickable views get a listener that forwards to the target's single
 * onClick, which tells them apart by view id. unbind clears the stored field references so the
 * target no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import com.android.volley.toolbox.NetworkImageView;

public class PopProductAdjustPriceActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopProductAdjustPriceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the inflated layout, and the quoted
        // description is what its error message names, so it has to match the field being filled.
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
        target.stockTv = finder.castView(view, R.id.stock_tv, "field 'stockTv'");
        view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
        target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
        view = finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
        target.unitTv = finder.castView(view, R.id.unit_tv, "field 'unitTv'");
        view = finder.findRequiredView(source, R.id.buyPrice_ll, "field 'buyPriceLl'");
        target.buyPriceLl = finder.castView(view, R.id.buyPrice_ll, "field 'buyPriceLl'");
        view = finder.findRequiredView(source, R.id.buyPrice_tv, "field 'buyPriceTv'");
        target.buyPriceTv = finder.castView(view, R.id.buyPrice_tv, "field 'buyPriceTv'");
        // This view is both stored in a field and clickable, so the description names the field
        // and the method.
        view = finder.findRequiredView(source, R.id.adjust_price_fl, "field 'adjustPriceFl' and method 'onClick'");
        target.adjustPriceFl = finder.castView(view, R.id.adjust_price_fl, "field 'adjustPriceFl'");
        // The debouncing listener suppresses rapid repeat clicks before forwarding, and every
        // forwarded click reaches the same onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.adjust_price_tv, "field 'adjustPriceTv'");
        target.adjustPriceTv = finder.castView(view, R.id.adjust_price_tv, "field 'adjustPriceTv'");
        view = finder.findRequiredView(source, R.id.line_v, "field 'lineV'");
        // The field is declared as a plain View, so no cast is needed.
        target.lineV = view;
        view = finder.findRequiredView(source, R.id.customer_price_fl, "field 'customerPriceFl' and method 'onClick'");
        target.customerPriceFl = finder.castView(view, R.id.customer_price_fl, "field 'customerPriceFl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.customer_price_tv, "field 'customerPriceTv'");
        target.customerPriceTv = finder.castView(view, R.id.customer_price_tv, "field 'customerPriceTv'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        // The close button is wired only for clicks and has no field, which is why unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are nulled; the listeners set in bind stay on the views.
        target.img = null;
        target.nameTv = null;
        target.stockTv = null;
        target.priceTv = null;
        target.unitTv = null;
        target.buyPriceLl = null;
        target.buyPriceTv = null;
        target.adjustPriceFl = null;
        target.adjustPriceTv = null;
        target.lineV = null;
        target.customerPriceFl = null;
        target.customerPriceTv = null;
        target.keyboardFl = null;
    }
}
