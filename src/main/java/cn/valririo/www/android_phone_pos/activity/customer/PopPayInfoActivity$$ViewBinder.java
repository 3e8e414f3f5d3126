/*
 * Connects PopPayInfoActivity's widget fields to the views of its layout and sends their taps to
 * its onClick. bind looks up each id with findRequiredView, casts the view to the field's widget
 * type with castView, and gives the close, pay type, guider, OK and print rows a
 * DebouncingOnClickListener that forwards the tapped view to target.onClick. unbind clears the
 * same ten fields. bind needs the layout already set on the activity, because every lookup here is
 * required.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class PopPayInfoActivity$$ViewBinder<T extends PopPayInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The third argument only describes this binding; ButterKnife puts it in the error it
        // raises when the id is not found in the layout.
        view = (View) finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = (ImageButton) finder.castView(view, R.id.close_ib, "field 'closeIb'");
        // The debouncing listener drops taps that arrive in quick succession, so a double tap does
        // not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.pay_type_ll, "field 'payTypeLl' and method 'onClick'");
        target.payTypeLl = (LinearLayout) finder.castView(view, R.id.pay_type_ll, "field 'payTypeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // printCb gets no listener of its own; the activity toggles it when printLl is tapped.
        target.printCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.print_cb, "field 'printCb'"), R.id.print_cb, "field 'printCb'");
        view = (View) finder.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onClick'");
        target.okTv = (TextView) finder.castView(view, R.id.ok_tv, "field 'okTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // These display-only text views are bound without listeners; the activity writes the pay
        // method and guider names into them.
        target.payTypeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.pay_type_tv, "field 'payTypeTv'"), R.id.pay_type_tv, "field 'payTypeTv'");
        target.guiderTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'"), R.id.guider_tv, "field 'guiderTv'");
        view = (View) finder.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
        target.printLl = (LinearLayout) finder.castView(view, R.id.print_ll, "field 'printLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.current_symbol_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_symbol_tv, "field 'current_symbol_tv'"), R.id.current_symbol_tv, "field 'current_symbol_tv'");
        target.amount_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.amount_tv, "field 'amount_tv'"), R.id.amount_tv, "field 'amount_tv'");
    }

    @Override
    public void unbind(T target) {
        // unbind clears exactly the fields bind assigned, so the activity keeps no references to
        // the views; the listeners remain attached to the views themselves.
        target.closeIb = null;
        target.payTypeLl = null;
        target.guiderLl = null;
        target.printCb = null;
        target.okTv = null;
        target.payTypeTv = null;
        target.guiderTv = null;
        target.printLl = null;
        target.current_symbol_tv = null;
        target.amount_tv = null;
    }
}
