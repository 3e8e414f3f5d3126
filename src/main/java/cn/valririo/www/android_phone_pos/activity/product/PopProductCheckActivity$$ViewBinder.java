/*
 * Connects PopProductCheckActivity's layout to its fields and click handler. bind looks up each
 * view id in source through the ButterKnife Finder, casts the view to the field's declared type
 * and stores it on the target. For clickable rows and buttons it also installs a debouncing
 * listener that forwards to the target's one onClick(View). unbind later drops the same field
 * references. Every lookup uses findRequiredView, so bind must run after the activity's content
 * view is set; a missing id fails bind, and the description string names the field (and onClick)
 * in that error.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class PopProductCheckActivity$$ViewBinder<T extends PopProductCheckActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local reference is reused for every lookup; each findRequiredView call reassigns it
        // before the cast and any listener use.
        View view;
        // The quoted text is only the description used in the error when the id is absent; it does
        // not affect which view is found.
        view = finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'");
        target.currentStockTv = finder.castView(view, R.id.current_stock_tv, "field 'currentStockTv'");
        view = finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'");
        target.currentUnitTv = finder.castView(view, R.id.current_unit_tv, "field 'currentUnitTv'");
        view = finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'");
        target.arrowDown = finder.castView(view, R.id.arrow_down, "field 'arrowDown'");
        // This description mentions both the field and onClick because unit_ll is bound twice, as
        // a field and as a click source.
        view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        // DebouncingOnClickListener drops a repeated tap that arrives before the first one has
        // been handled, so a double tap on the unit row does not open the unit popup twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        // target is final in bind's signature so each anonymous listener can
                        // capture it; every listener in this method funnels into the same onClick,
                        // which switches on the view id.
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.unit_content_ll, "field 'unitContentLl'");
        target.unitContentLl = finder.castView(view, R.id.unit_content_ll, "field 'unitContentLl'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
        // dv is declared as a plain View, so no castView is needed; the same holds for dv2, dv3
        // and giftDv.
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.dv = view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The stock row is clickable so onClick can move the number keyboard's input back to the
        // quantity field.
        view = finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
        target.currentStockLl = finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
        target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
        view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
        target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
        // The price row gets a listener like the others; whether a tap actually moves the keyboard
        // to the price is decided inside onClick.
        view = finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
        target.currentPriceLl = finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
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
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.dv3, "field 'dv3'");
        target.dv3 = view;
        view = finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
        target.remarkRl = finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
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
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.sn_tv, "field 'snTv'");
        target.snTv = finder.castView(view, R.id.sn_tv, "field 'snTv'");
        // The plus and minus buttons use the same forwarding pattern; onClick turns them into
        // changeQty calls.
        view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.sub_iv, "field 'subIv' and method 'onClick'");
        target.subIv = finder.castView(view, R.id.sub_iv, "field 'subIv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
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
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        // giftQtyTv is itself the click source here, unlike the other rows where a container
        // layout takes the tap.
        view = finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv' and method 'onClick'");
        target.giftQtyTv = finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.gift_add_iv, "field 'giftAddIv' and method 'onClick'");
        target.giftAddIv = finder.castView(view, R.id.gift_add_iv, "field 'giftAddIv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.batch_no_rl, "field 'batchNoRl' and method 'onClick'");
        target.batchNoRl = finder.castView(view, R.id.batch_no_rl, "field 'batchNoRl'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'");
        target.batchNoTv = finder.castView(view, R.id.batch_no_tv, "field 'batchNoTv'");
        // The id is stock_position_rl but the field keeps the name stockPositioRl, so the
        // description string and unbind use that spelling too.
        view = finder.findRequiredView(source, R.id.stock_position_rl, "field 'stockPositioRl' and method 'onClick'");
        target.stockPositioRl = finder.castView(view, R.id.stock_position_rl, "field 'stockPositioRl'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.stock_position_tv, "field 'stockPositionTv'");
        target.stockPositionTv = finder.castView(view, R.id.stock_position_tv, "field 'stockPositionTv'");
        view = finder.findRequiredView(source, R.id.sales_price_tv, "field 'salesPriceTv'");
        target.salesPriceTv = finder.castView(view, R.id.sales_price_tv, "field 'salesPriceTv'");
        view = finder.findRequiredView(source, R.id.sales_price, "field 'salesPrice'");
        target.salesPrice = finder.castView(view, R.id.sales_price, "field 'salesPrice'");
        view = finder.findRequiredView(source, R.id.inventory_num_tv, "field 'inventoryNumTv'");
        target.inventoryNumTv = finder.castView(view, R.id.inventory_num_tv, "field 'inventoryNumTv'");
        view = finder.findRequiredView(source, R.id.inventory_num, "field 'inventoryNum'");
        target.inventoryNum = finder.castView(view, R.id.inventory_num, "field 'inventoryNum'");
        view = finder.findRequiredView(source, R.id.area_rl, "field 'areaRl' and method 'onClick'");
        target.areaRl = finder.castView(view, R.id.area_rl, "field 'areaRl'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.area_tv, "field 'areaTv'");
        target.areaTv = finder.castView(view, R.id.area_tv, "field 'areaTv'");
        // close_ib is bound only for its click, with no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Clears every field bind assigned, in the same order. It does not remove the click listeners
     * installed on the views; it only drops the activity's references to them.
     */
    @Override
    public void unbind(T target) {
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
        target.stockPositioRl = null;
        target.stockPositionTv = null;
        target.salesPriceTv = null;
        target.salesPrice = null;
        target.inventoryNumTv = null;
        target.inventoryNum = null;
        target.areaRl = null;
        target.areaTv = null;
    }
}
