/*
 * Connects PopProductGiftActivity's fields to the views in its layout and sends clicks on the
 * close button and the quantity row to the activity's onClick. bind looks up each view by id,
 * fails if one is missing, casts it to the field type and attaches a debouncing click listener
 * where a method is bound. unbind clears the six stored references.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

public class PopProductGiftActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopProductGiftActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The close button is both kept as a field and clickable, so its description names both
        // the field and the method.
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv'");
        target.giftQtyTv = finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
        // Clicks on the quantity row, not on the quantity text inside it, are the ones forwarded
        // to onClick.
        view = finder.findRequiredView(source, R.id.gift_qty_ll, "field 'giftQtyLl' and method 'onClick'");
        target.giftQtyLl = finder.castView(view, R.id.gift_qty_ll, "field 'giftQtyLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target) {
        // The listeners set in bind stay on the views; only the references are dropped.
        target.nameTv = null;
        target.closeIb = null;
        target.giftQtyTv = null;
        target.giftQtyLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
    }
}
