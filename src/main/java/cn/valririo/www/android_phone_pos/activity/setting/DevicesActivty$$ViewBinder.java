/*
 * Connects DevicesActivty's layout to its fields and click handler. bind looks up each view by
 * resource id in source, casts it to the field's type and stores it on target, and for each
 * clickable row installs a listener that forwards to target.onClick. One row,
 * serial_scale_port_ll, gets only a listener and no field. unbind clears every field that bind
 * set, so the activity stops holding view references, but it does not remove the listeners. bind
 * must run before any of those fields are read, and the fields must be reachable from this package
 * because they are assigned directly.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class DevicesActivty$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.DevicesActivty> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per binding. finder decides how source is searched, so the same code serves an
   * Activity or a View root. Each lookup is required, so a layout that lacks any of these ids
   * makes bind fail with the quoted description instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup and overwritten before each use, so each listener attached below
    // goes to the view found just before it.
    View view;
    // The quoted text only feeds the error message that names the field which failed.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.left_iv, "field 'leftIv'");
    // castView converts the found View to the type of leftIv, here ImageView. If the layout
    // declares a different widget class, the cast fails with the same description.
    target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.right_iv, "field 'rightIv'");
    // The description names both the field and onClick because this one view serves both purposes;
    // the listener below is attached to this same view object.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.receipt_printer_add_ll, "field 'receiptPrinterAddLl' and method 'onClick'");
    target.receiptPrinterAddLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.receipt_printer_add_ll, "field 'receiptPrinterAddLl'");
    // The debouncing listener drops further clicks, on this or any other debounced view, until the
    // first click's re-enable runs on the main thread, so one quick double tap cannot open two
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // Every row forwards the clicked View itself, so DevicesActivty.onClick has to switch on
        // v.getId() to tell the rows apart.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.receipt_printer_add_tv, "field 'receiptPrinterAddTv'");
    target.receiptPrinterAddTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.receipt_printer_add_tv, "field 'receiptPrinterAddTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.label_printer_add_ll, "field 'labelPrinterAddLl' and method 'onClick'");
    target.labelPrinterAddLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.label_printer_add_ll, "field 'labelPrinterAddLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.label_printer_add_tv, "field 'labelPrinterAddTv'");
    target.labelPrinterAddTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.label_printer_add_tv, "field 'labelPrinterAddTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
    target.scaleBarcodeTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl' and method 'onClick'");
    target.scaleBarcodeSetLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.card_read_type_ll, "field 'cardReadTypeLl' and method 'onClick'");
    target.cardReadTypeLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.card_read_type_ll, "field 'cardReadTypeLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.card_read_type_tv, "field 'cardReadTypeTv'");
    target.cardReadTypeTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.card_read_type_tv, "field 'cardReadTypeTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.bluetooth_scale_add_tv, "field 'bluetoothScaleAddTv'");
    target.bluetoothScaleAddTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.bluetooth_scale_add_tv, "field 'bluetoothScaleAddTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.bluetooth_scale_add_ll, "field 'bluetoothScaleAddLl' and method 'onClick'");
    target.bluetoothScaleAddLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.bluetooth_scale_add_ll, "field 'bluetoothScaleAddLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.scale_type_tv, "field 'scaleTypeTv'");
    target.scaleTypeTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.scale_type_tv, "field 'scaleTypeTv'");
    // serialScalePortTv is bound as a field, while the serial_scale_port_ll row is bound further
    // down with a listener only.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.serial_scale_port_tv, "field 'serialScalePortTv'");
    target.serialScalePortTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.serial_scale_port_tv, "field 'serialScalePortTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.scale_type_ll, "field 'scaleTypeLl' and method 'onClick'");
    target.scaleTypeLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.scale_type_ll, "field 'scaleTypeLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.posTernimal_address_tv, "field 'posTernimalAddressTv'");
    target.posTernimalAddressTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.posTernimal_address_tv, "field 'posTernimalAddressTv'");
    // The POS terminal rows are bound even when the activity later hides them with View.GONE; a
    // gone view receives no clicks, so its listener stays idle.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.posTernimal_address_item_ll, "field 'posTernimalAddressItemLl' and method 'onClick'");
    target.posTernimalAddressItemLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.posTernimal_address_item_ll, "field 'posTernimalAddressItemLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.posTernimal_symbol_tv, "field 'posTernimalSymbolTv'");
    target.posTernimalSymbolTv = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.posTernimal_symbol_tv, "field 'posTernimalSymbolTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.posTernimal_symbol_ll, "field 'posTernimalSymbolLl' and method 'onClick'");
    target.posTernimalSymbolLl = finder.castView(view, cn.valririo.www.android_phone_pos.valririoWk.R.id.posTernimal_symbol_ll, "field 'posTernimalSymbolLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only a listener is installed here because the activity declares no field for this row, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.valririoWk.R.id.serial_scale_port_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the same twenty fields that bind assigned, in the same order; after this, any use of
   * them in the activity throws NullPointerException. Listeners already set on the views stay in
   * place and still hold target.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.receiptPrinterAddLl = null;
    target.receiptPrinterAddTv = null;
    target.labelPrinterAddLl = null;
    target.labelPrinterAddTv = null;
    target.scaleBarcodeTv = null;
    target.scaleBarcodeSetLl = null;
    target.cardReadTypeLl = null;
    target.cardReadTypeTv = null;
    target.bluetoothScaleAddTv = null;
    target.bluetoothScaleAddLl = null;
    target.scaleTypeTv = null;
    target.serialScalePortTv = null;
    target.scaleTypeLl = null;
    target.posTernimalAddressTv = null;
    target.posTernimalAddressItemLl = null;
    target.posTernimalSymbolTv = null;
    target.posTernimalSymbolLl = null;
  }
}
