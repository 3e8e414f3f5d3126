/*
 * Connects the batch-check dialog's layout to the activity's view fields and its single click
 * handler. bind looks up each id in the source, casts it to the field's declared type and stores
 * it directly on the target. For some of those views it also attaches a debouncing listener that
 * forwards the tapped view to target.onClick. unbind drops the same field references afterwards.
 * The activity calls ButterKnife.bind(this) after setContentView, so every lookup here depends on
 * that layout already being inflated.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * The type bound lets one binder serve the activity and any subclass of it. Because the fields are
 * assigned directly rather than through setters, the matching activity fields must stay
 * non-private.
 */
public class PopProductBatchCheckActivity$$ViewBinder<T extends PopProductBatchCheckActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per bind. source is whatever object the finder searches for the ids, and lookups
     * happen in declaration order, so the first missing id stops binding at that point.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup. Each listener is therefore attached to the
        // view just found, before the variable is reassigned to the next one.
        View view;
        // findRequiredView throws an IllegalStateException that quotes the description string when
        // the id is absent. A layout missing any of these ids fails here instead of leaving a null
        // field behind.
        view = finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'");
        // castView converts the found view to the field's declared type. If the layout uses a
        // different widget class for this id, it fails with an exception that carries the same
        // description.
        target.currentStockTv = finder.castView(view, R.id.current_stock_tv, "field 'currentStockTv'");
        view = finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'");
        target.currentUnitTv = finder.castView(view, R.id.current_unit_tv, "field 'currentUnitTv'");
        view = finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'");
        target.arrowDown = finder.castView(view, R.id.arrow_down, "field 'arrowDown'");
        // The description mentions both the field and the method because this row receives a field
        // and a click handler. The string is only used to build the error message.
        view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        // After one click, a debouncing listener disables every such listener until a runnable it
        // posts to the main thread re-enables them. A fast double tap across two of these rows
        // therefore delivers only the first tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                // Every handler passes the tapped view through unchanged, and the activity's
                // onClick chooses the action by view id. A new clickable view needs both a
                // listener here and a case in that switch.
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.unit_content_ll, "field 'unitContentLl'");
        target.unitContentLl = finder.castView(view, R.id.unit_content_ll, "field 'unitContentLl'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
        // The divider fields are declared as plain View, so the found view is assigned without a
        // cast. dv2, dv3, giftDv, batchQtyDv and batchCreatedDatetimeDv follow the same pattern.
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.dv = view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
        target.currentStockLl = finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
        target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
        view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
        target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
        view = finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
        target.currentPriceLl = finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
        target.dv2 = view;
        view = finder.findRequiredView(source, R.id.total_price_tv, "field 'totalPriceTv'");
        target.totalPriceTv = finder.castView(view, R.id.total_price_tv, "field 'totalPriceTv'");
        view = finder.findRequiredView(source, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
        target.totalCurrentPriceTv = finder.castView(view, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
        view = finder.findRequiredView(source, R.id.total_price_ll, "field 'totalPriceLl' and method 'onClick'");
        target.totalPriceLl = finder.castView(view, R.id.total_price_ll, "field 'totalPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.dv3, "field 'dv3'");
        target.dv3 = view;
        view = finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
        target.remarkRl = finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
        target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
        view = finder.findRequiredView(source, R.id.remark_title_tv, "field 'remarkTitleTv'");
        target.remarkTitleTv = finder.castView(view, R.id.remark_title_tv, "field 'remarkTitleTv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.sn_rl, "field 'snRl' and method 'onClick'");
        target.snRl = finder.castView(view, R.id.sn_rl, "field 'snRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.sn_tv, "field 'snTv'");
        target.snTv = finder.castView(view, R.id.sn_tv, "field 'snTv'");
        view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.sub_iv, "field 'subIv' and method 'onClick'");
        target.subIv = finder.castView(view, R.id.sub_iv, "field 'subIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl'");
        target.giftLl = finder.castView(view, R.id.gift_ll, "field 'giftLl'");
        view = finder.findRequiredView(source, R.id.gift_dv, "field 'giftDv'");
        target.giftDv = view;
        view = finder.findRequiredView(source, R.id.gift_sub_iv, "field 'giftSubIv' and method 'onClick'");
        target.giftSubIv = finder.castView(view, R.id.gift_sub_iv, "field 'giftSubIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The gift quantity text itself is clickable; its containing row giftLl has no handler.
        // Tapping it lets the activity point the number keyboard at this text view.
        view = finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv' and method 'onClick'");
        target.giftQtyTv = finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.gift_add_iv, "field 'giftAddIv' and method 'onClick'");
        target.giftAddIv = finder.castView(view, R.id.gift_add_iv, "field 'giftAddIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_no_rl, "field 'batchNoRl' and method 'onClick'");
        target.batchNoRl = finder.castView(view, R.id.batch_no_rl, "field 'batchNoRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'");
        target.batchNoTv = finder.castView(view, R.id.batch_no_tv, "field 'batchNoTv'");
        // The OK button only forwards to onClick. The activity then asks the keyboard fragment to
        // confirm, and that is where the result is validated and returned.
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_qty_ll, "field 'batchQtyLl'");
        target.batchQtyLl = finder.castView(view, R.id.batch_qty_ll, "field 'batchQtyLl'");
        // Only the quantity text view gets the click handler. The surrounding batchQtyLl row is
        // bound as a field for showing and hiding, so taps outside the text do nothing.
        view = finder.findRequiredView(source, R.id.batch_qty_tv, "field 'batchQtyTv' and method 'onClick'");
        target.batchQtyTv = finder.castView(view, R.id.batch_qty_tv, "field 'batchQtyTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_qty_title_tv, "field 'batchQtyTitleTv'");
        target.batchQtyTitleTv = finder.castView(view, R.id.batch_qty_title_tv, "field 'batchQtyTitleTv'");
        view = finder.findRequiredView(source, R.id.batch_qty_dv, "field 'batchQtyDv'");
        target.batchQtyDv = view;
        view = finder.findRequiredView(source, R.id.batch_created_datetime_ll, "field 'batchCreatedDatetimeLl' and method 'onClick'");
        target.batchCreatedDatetimeLl = finder.castView(view, R.id.batch_created_datetime_ll, "field 'batchCreatedDatetimeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_date_title_tv, "field 'batchDateTitleTv'");
        target.batchDateTitleTv = finder.castView(view, R.id.batch_date_title_tv, "field 'batchDateTitleTv'");
        view = finder.findRequiredView(source, R.id.batch_created_datetime_tv, "field 'batchCreatedDatetimeTv'");
        target.batchCreatedDatetimeTv = finder.castView(view, R.id.batch_created_datetime_tv, "field 'batchCreatedDatetimeTv'");
        view = finder.findRequiredView(source, R.id.batch_created_datetime_dv, "field 'batchCreatedDatetimeDv'");
        target.batchCreatedDatetimeDv = view;
        // close_ib is bound for its click alone, with no field. That is why unbind has no
        // reference to clear for it.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
        public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears every field that bind assigned so the activity no longer holds the views. Click
     * listeners stay attached to the views, and unbind does not touch them.
     */
    @Override
    public void unbind(T target) {
        // The fields are cleared in the same order bind sets them. Any field added to bind needs a
        // matching null assignment here.
        target.currentStockTv = null;
        target.currentUnitTv = null;
        target.arrowDown = null;
        target.unitLl = null;
        target.unitContentLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.dv = null;
        target.nameTv = null;
        target.currentStockLl = null;
        target.priceTv = null;
        target.currentPriceTv = null;
        target.currentPriceLl = null;
        target.dv2 = null;
        target.totalPriceTv = null;
        target.totalCurrentPriceTv = null;
        target.totalPriceLl = null;
        target.dv3 = null;
        target.remarkRl = null;
        target.remarkTv = null;
        target.remarkTitleTv = null;
        target.titleTv = null;
        target.snRl = null;
        target.barcodeTv = null;
        target.snTv = null;
        target.addIv = null;
        target.subIv = null;
        target.giftLl = null;
        target.giftDv = null;
        target.giftSubIv = null;
        target.giftQtyTv = null;
        target.giftAddIv = null;
        target.batchNoRl = null;
        target.batchNoTv = null;
        target.okBtn = null;
        target.batchQtyLl = null;
        target.batchQtyTv = null;
        target.batchQtyTitleTv = null;
        target.batchQtyDv = null;
        target.batchCreatedDatetimeLl = null;
        target.batchDateTitleTv = null;
        target.batchCreatedDatetimeTv = null;
        target.batchCreatedDatetimeDv = null;
    }
}
