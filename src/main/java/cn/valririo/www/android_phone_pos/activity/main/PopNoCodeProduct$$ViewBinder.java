/*
 * Connects the six views of the no-code product popup to PopNoCodeProduct by resource id, routes
 * cancel button clicks to its onClick, and clears the view fields in unbind.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class PopNoCodeProduct$$ViewBinder<T extends PopNoCodeProduct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.priceTv = finder.castView((View) finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'"), R.id.price_tv, "field 'priceTv'");
        target.keyboardFl = finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        // One lookup serves both the cancelBtn field and the click listener.
        View view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // The debouncing listener drops clicks until a re-enable it posts has run, so a fast
        // double tap cancels once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        target.symbolTv = finder.castView((View) finder.findRequiredView(source, R.id.symbol_tv, "field 'symbolTv'"), R.id.symbol_tv, "field 'symbolTv'");
        target.priceLl = finder.castView((View) finder.findRequiredView(source, R.id.price_ll, "field 'priceLl'"), R.id.price_ll, "field 'priceLl'");
    }

    @Override
    public void unbind(T target) {
        // The listener set on the cancel view is not removed here; only the fields go back to
        // null.
        target.priceTv = null;
        target.keyboardFl = null;
        target.titleTv = null;
        target.cancelBtn = null;
        target.symbolTv = null;
        target.priceLl = null;
    }
}
