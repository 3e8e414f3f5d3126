/*
 * Connects the discard popup's layout to its activity. bind finds each required view by id in
 * source, casts it to the type of the matching field on target and assigns it. For nine clickable
 * views it also installs a listener that forwards the click to the single target.onClick method,
 * which then switches on the view id. unbind later drops the field references, so it must run
 * after bind and is the only place those fields are reset.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class PopProductDiscardActivity$$ViewBinder<T extends PopProductDiscardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the inflated layout, and the quoted
        // description ends up in the error message, so a missing view fails at bind time rather
        // than as a later null pointer.
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTV'");
        target.barcodeTV = finder.castView(view, R.id.barcode_tv, "field 'barcodeTV'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The description mentions both the field and the method because this row is stored in
        // discardQtyLl and also routed to onClick.
        view = finder.findRequiredView(source, R.id.discard_qty_ll, "field 'discardQtyLl' and method 'onClick'");
        target.discardQtyLl = finder.castView(view, R.id.discard_qty_ll, "field 'discardQtyLl'");
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been dispatched, so a quick double tap runs onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.discard_qty_tv, "field 'discardQtyTv'");
        target.discardQtyTv = finder.castView(view, R.id.discard_qty_tv, "field 'discardQtyTv'");
        view = finder.findRequiredView(source, R.id.discard_reason_ll, "field 'discardReasonLl' and method 'onClick'");
        target.discardReasonLl = finder.castView(view, R.id.discard_reason_ll, "field 'discardReasonLl'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.discard_reason_tv, "field 'discardReasonTv'");
        target.discardReasonTv = finder.castView(view, R.id.discard_reason_tv, "field 'discardReasonTv'");
        view = finder.findRequiredView(source, R.id.discard_arrow_down, "field 'discardArrowDown'");
        target.discardArrowDown = finder.castView(view, R.id.discard_arrow_down, "field 'discardArrowDown'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        // discard_dv is a plain View field, so no cast is needed and the found view is assigned
        // directly.
        view = finder.findRequiredView(source, R.id.discard_dv, "field 'discard_dv'");
        target.discard_dv = view;
        view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
        target.unitTv = finder.castView(view, R.id.unit_tv, "field 'unitTv'");
        view = finder.findRequiredView(source, R.id.unit_arrow_down, "field 'unitArrowDown'");
        target.unitArrowDown = finder.castView(view, R.id.unit_arrow_down, "field 'unitArrowDown'");
        view = finder.findRequiredView(source, R.id.unit_dv, "field 'unitDv'");
        target.unitDv = view;
        view = finder.findRequiredView(source, R.id.fun_desc_tv, "field 'funDescTv'");
        target.funDescTv = finder.castView(view, R.id.fun_desc_tv, "field 'funDescTv'");
        view = finder.findRequiredView(source, R.id.discard_iv, "field 'discardIv' and method 'onClick'");
        target.discardIv = finder.castView(view, R.id.discard_iv, "field 'discardIv'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.del_discard, "field 'delDiscard' and method 'onClick'");
        target.delDiscard = finder.castView(view, R.id.del_discard, "field 'delDiscard'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_no_ll, "field 'batchNoLl' and method 'onClick'");
        target.batchNoLl = finder.castView(view, R.id.batch_no_ll, "field 'batchNoLl'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_no_dv, "field 'batchNoDv'");
        target.batchNoDv = view;
        view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'");
        target.batchNoTv = finder.castView(view, R.id.batch_no_tv, "field 'batchNoTv'");
        view = finder.findRequiredView(source, R.id.case_product_down_arrow_iv, "field 'caseProductDownArrowIv'");
        target.caseProductDownArrowIv = finder.castView(view, R.id.case_product_down_arrow_iv, "field 'caseProductDownArrowIv'");
        view = finder.findRequiredView(source, R.id.case_product_ll, "field 'caseProductLl'");
        target.caseProductLl = finder.castView(view, R.id.case_product_ll, "field 'caseProductLl'");
        view = finder.findRequiredView(source, R.id.case_product_barcode_tv, "field 'caseProductBarcodeTv'");
        target.caseProductBarcodeTv = finder.castView(view, R.id.case_product_barcode_tv, "field 'caseProductBarcodeTv'");
        view = finder.findRequiredView(source, R.id.case_product_name_tv, "field 'caseProductNameTv'");
        target.caseProductNameTv = finder.castView(view, R.id.case_product_name_tv, "field 'caseProductNameTv'");
        view = finder.findRequiredView(source, R.id.case_product_qty_tv, "field 'caseProductQtyTv'");
        target.caseProductQtyTv = finder.castView(view, R.id.case_product_qty_tv, "field 'caseProductQtyTv'");
        view = finder.findRequiredView(source, R.id.number_ll, "field 'numberLl'");
        target.numberLl = finder.castView(view, R.id.number_ll, "field 'numberLl'");
        view = finder.findRequiredView(source, R.id.trace_code_ll, "field 'traceCodeLl'");
        target.traceCodeLl = finder.castView(view, R.id.trace_code_ll, "field 'traceCodeLl'");
        view = finder.findRequiredView(source, R.id.trace_code_tv, "field 'traceCodeTv'");
        target.traceCodeTv = finder.castView(view, R.id.trace_code_tv, "field 'traceCodeTv'");
        view = finder.findRequiredView(source, R.id.trace_date_tv, "field 'traceDateTv'");
        target.traceDateTv = finder.castView(view, R.id.trace_date_tv, "field 'traceDateTv'");
        // This id comes from the Lottie library's R class rather than the app's R, matching the id
        // used on the actionBar field in the activity. The layout must define a view with that
        // same id or this lookup throws.
        view = finder.findRequiredView(source, com.airbnb.lottie.R.id.action_bar, "field 'actionBar'");
        target.actionBar = finder.castView(view, com.airbnb.lottie.R.id.action_bar, "field 'actionBar'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        // close_ib, sub_iv and add_iv only get click listeners and have no field, which is why
        // unbind does not mention them.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sub_iv, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.add_iv, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls exactly the fields that bind assigned. The listeners set in bind stay attached to
     * their views.
     */
    @Override
    public void unbind(T target) {
        target.barcodeTV = null;
        target.nameTv = null;
        target.discardQtyLl = null;
        target.discardQtyTv = null;
        target.discardReasonLl = null;
        target.discardReasonTv = null;
        target.discardArrowDown = null;
        target.keyboardFl = null;
        target.discard_dv = null;
        target.unitLl = null;
        target.unitTv = null;
        target.unitArrowDown = null;
        target.unitDv = null;
        target.funDescTv = null;
        target.discardIv = null;
        target.delDiscard = null;
        target.batchNoLl = null;
        target.batchNoDv = null;
        target.batchNoTv = null;
        target.caseProductDownArrowIv = null;
        target.caseProductLl = null;
        target.caseProductBarcodeTv = null;
        target.caseProductNameTv = null;
        target.caseProductQtyTv = null;
        target.numberLl = null;
        target.traceCodeLl = null;
        target.traceCodeTv = null;
        target.traceDateTv = null;
        target.actionBar = null;
        target.cancelBtn = null;
        target.okBtn = null;
    }
}
