/*
 * Connects the receipt-printer settings screen's widgets to its fields and click handler, and
 * later disconnects them. bind looks up each view by its layout id in the given source, casts it
 * to the declared field type and stores it on the target activity. For the seven rows that respond
 * to taps, it also attaches a click listener that forwards to the activity's single onClick
 * method. unbind clears every field again, so that once the screen is gone the activity holds no
 * views.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter is bounded by the activity, so every assigned field has to be non-private and
 * in this same package. Fields marked private would not compile here.
 */
public class ReceiptPrinterActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.ReceiptPrinterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called with the activity as both target and source when the activity calls
   * ButterKnife.bind(this). Every lookup is required, so a layout that lacks any of these ids
   * fails the whole bind rather than leaving a field null.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for each lookup. A click listener must be attached before the next
    // lookup overwrites this variable.
    View view;
    // The quoted description is only used to build the error message when the id is missing from
    // the layout. The message names both the field and the method, so for click rows it says which
    // binding broke.
    view = finder.findRequiredView(source, R.id.receipt_ip_tv, "field 'receiptIpTv'");
    // castView checks the found view against the field's declared type, such as TextView here. It
    // reports a mismatch using the same description instead of letting a raw ClassCastException
    // escape.
    target.receiptIpTv = finder.castView(view, R.id.receipt_ip_tv, "field 'receiptIpTv'");
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    // This row is bound twice: once as a field and once as a click source. This matches the
    // activity's @OnClick id list.
    view = finder.findRequiredView(source, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl' and method 'onClick'");
    target.bluetoothPrinterLl = finder.castView(view, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl'");
    // ButterKnife's debouncing listener ignores further clicks until the one being handled has
    // finished. A fast double tap therefore does not open the same picker or dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so the anonymous listener can capture it. Every click row goes to the
        // same onClick, which tells the rows apart by view id.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.usb_state_tv, "field 'usbStateTv'");
    target.usbStateTv = finder.castView(view, R.id.usb_state_tv, "field 'usbStateTv'");
    view = finder.findRequiredView(source, R.id.usb_printer_ll, "field 'usbPrinterLl' and method 'onClick'");
    target.usbPrinterLl = finder.castView(view, R.id.usb_printer_ll, "field 'usbPrinterLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.receipt_ip_ll, "field 'receiptIpLl' and method 'onClick'");
    target.receiptIpLl = finder.castView(view, R.id.receipt_ip_ll, "field 'receiptIpLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.usb_arrow, "field 'usbArrow'");
    target.usbArrow = finder.castView(view, R.id.usb_arrow, "field 'usbArrow'");
    view = finder.findRequiredView(source, R.id.print_cnt_tv, "field 'printCntTv'");
    target.printCntTv = finder.castView(view, R.id.print_cnt_tv, "field 'printCntTv'");
    view = finder.findRequiredView(source, R.id.print_cnt_ll, "field 'printCntLl' and method 'onClick'");
    target.printCntLl = finder.castView(view, R.id.print_cnt_ll, "field 'printCntLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The layout id logo_cb feeds a field named printLogoCb. The id and the field name need not
    // match, only the @Bind annotation on the field.
    view = finder.findRequiredView(source, R.id.logo_cb, "field 'printLogoCb'");
    target.printLogoCb = finder.castView(view, R.id.logo_cb, "field 'printLogoCb'");
    view = finder.findRequiredView(source, R.id.ticket_template_tv, "field 'ticketTemplateTv'");
    target.ticketTemplateTv = finder.castView(view, R.id.ticket_template_tv, "field 'ticketTemplateTv'");
    view = finder.findRequiredView(source, R.id.ticket_template_ll, "field 'ticketTemplateLl' and method 'onClick'");
    target.ticketTemplateLl = finder.castView(view, R.id.ticket_template_ll, "field 'ticketTemplateLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pin_print_ll, "field 'pinPrintLl' and method 'onClick'");
    target.pinPrintLl = finder.castView(view, R.id.pin_print_ll, "field 'pinPrintLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here the enable, ping, print-as-image, language-text and inner-printer rows get fields
    // only, with no click listener. Their behaviour comes from checkbox listeners the activity
    // attaches itself.
    view = finder.findRequiredView(source, R.id.receipt_printer_enable_ll, "field 'receipt_printer_enable_ll'");
    target.receipt_printer_enable_ll = finder.castView(view, R.id.receipt_printer_enable_ll, "field 'receipt_printer_enable_ll'");
    view = finder.findRequiredView(source, R.id.receipt_printer_enable_cb, "field 'receipt_printer_enable_cb'");
    target.receipt_printer_enable_cb = finder.castView(view, R.id.receipt_printer_enable_cb, "field 'receipt_printer_enable_cb'");
    view = finder.findRequiredView(source, R.id.disable_ping_ll, "field 'disable_ping_ll'");
    target.disable_ping_ll = finder.castView(view, R.id.disable_ping_ll, "field 'disable_ping_ll'");
    view = finder.findRequiredView(source, R.id.disable_ping_cb, "field 'disable_ping_cb'");
    target.disable_ping_cb = finder.castView(view, R.id.disable_ping_cb, "field 'disable_ping_cb'");
    view = finder.findRequiredView(source, R.id.print_as_image_cb, "field 'printAsImageCb'");
    target.printAsImageCb = finder.castView(view, R.id.print_as_image_cb, "field 'printAsImageCb'");
    view = finder.findRequiredView(source, R.id.force_print_as_image_ll, "field 'forcePrintAsImageLl'");
    target.forcePrintAsImageLl = finder.castView(view, R.id.force_print_as_image_ll, "field 'forcePrintAsImageLl'");
    view = finder.findRequiredView(source, R.id.force_print_as_image_cb, "field 'forcePrintAsImageCb'");
    target.forcePrintAsImageCb = finder.castView(view, R.id.force_print_as_image_cb, "field 'forcePrintAsImageCb'");
    // The receipt language row is the last view bound with a click listener. Whether a tap on it
    // has any effect depends on the enabled state the activity sets from the print-as-image
    // setting.
    view = finder.findRequiredView(source, R.id.receipt_main_language_ll, "field 'receiptMainLanguageLl' and method 'onClick'");
    target.receiptMainLanguageLl = finder.castView(view, R.id.receipt_main_language_ll, "field 'receiptMainLanguageLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.receipt_main_language_tv, "field 'receiptMainLanguageTv'");
    target.receiptMainLanguageTv = finder.castView(view, R.id.receipt_main_language_tv, "field 'receiptMainLanguageTv'");
    view = finder.findRequiredView(source, R.id.close_inner_printer_ll, "field 'closeInnerPrinterLl'");
    target.closeInnerPrinterLl = finder.castView(view, R.id.close_inner_printer_ll, "field 'closeInnerPrinterLl'");
    view = finder.findRequiredView(source, R.id.close_inner_printer_cb, "field 'closeInnerPrinterCb'");
    target.closeInnerPrinterCb = finder.castView(view, R.id.close_inner_printer_cb, "field 'closeInnerPrinterCb'");
  }

  /**
   * Clears each field bound above, so views are not kept alive through the activity. unbind has no
   * listener to remove, because the listeners live on the views themselves.
   */
  @Override
  public void unbind(T target) {
    // Setting the field to null only drops the activity's reference to the view. The listeners
    // attached during bind stay on the views.
    target.receiptIpTv = null;
    target.stateTv = null;
    target.bluetoothPrinterLl = null;
    target.usbStateTv = null;
    target.usbPrinterLl = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.receiptIpLl = null;
    target.usbArrow = null;
    target.printCntTv = null;
    target.printCntLl = null;
    target.printLogoCb = null;
    target.ticketTemplateTv = null;
    target.ticketTemplateLl = null;
    target.pinPrintLl = null;
    target.receipt_printer_enable_ll = null;
    target.receipt_printer_enable_cb = null;
    target.disable_ping_ll = null;
    target.disable_ping_cb = null;
    target.printAsImageCb = null;
    target.forcePrintAsImageLl = null;
    target.forcePrintAsImageCb = null;
    target.receiptMainLanguageLl = null;
    target.receiptMainLanguageTv = null;
    target.closeInnerPrinterLl = null;
    target.closeInnerPrinterCb = null;
  }
}
