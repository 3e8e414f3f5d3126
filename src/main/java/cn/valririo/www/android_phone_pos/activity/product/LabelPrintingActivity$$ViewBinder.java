/*
 * Connects the label-printing screen's views to its fields and its single click handler. bind
 * looks up each required view by resource id inside source and casts it to the type of the
 * matching field on target. For the five action buttons it also installs a click listener that
 * forwards to target.onClick. unbind nulls the same nine fields, so bind must run before the
 * fields are used, and the fields read as null after unbind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class LabelPrintingActivity$$ViewBinder<T extends LabelPrintingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from source, and the description string
        // names the field in that failure message.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        // castView casts the found view to the declared type of the field it is assigned to.
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
        view = finder.findRequiredView(source, R.id.product_count_tv, "field 'productCountTv'");
        target.productCountTv = finder.castView(view, R.id.product_count_tv, "field 'productCountTv'");
        // For buttons the description also names onClick, because this one lookup serves both the
        // field and the listener.
        view = finder.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
        target.printBtn = finder.castView(view, R.id.print_btn, "field 'printBtn'");
        ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                // All five buttons route to the same target.onClick, which tells them apart by
                // view id.
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.pause_btn, "field 'pauseBtn' and method 'onClick'");
        target.pauseBtn = finder.castView(view, R.id.pause_btn, "field 'pauseBtn'");
        ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.go_on_btn, "field 'goOnBtn' and method 'onClick'");
        target.goOnBtn = finder.castView(view, R.id.go_on_btn, "field 'goOnBtn'");
        ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.complete_btn, "field 'completeBtn' and method 'onClick'");
        target.completeBtn = finder.castView(view, R.id.complete_btn, "field 'completeBtn'");
        ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields set in bind; the click listeners stay attached to the views
        // themselves.
        target.leftIv = null;
        target.titleTv = null;
        target.productLs = null;
        target.productCountTv = null;
        target.printBtn = null;
        target.pauseBtn = null;
        target.goOnBtn = null;
        target.cancelBtn = null;
        target.completeBtn = null;
    }
}
