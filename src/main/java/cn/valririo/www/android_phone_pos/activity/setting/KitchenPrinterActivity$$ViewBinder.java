/*
 * Binds the kitchen printer settings screen's views to the fields of KitchenPrinterActivity, and
 * later releases them, through ButterKnife's ViewBinder contract. bind looks up each view by its
 * resource id in source and casts it to the declared type of its field. unbind clears the same
 * fields afterwards. The field list here must stay in step with the @Bind fields in the activity:
 * a field bound here but not cleared in unbind would keep its view reachable from the activity
 * after unbinding.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * T is bounded by KitchenPrinterActivity, so every assignment writes the activity's
 * package-private fields directly, for the activity or any subclass.
 */
public class KitchenPrinterActivity$$ViewBinder<T extends KitchenPrinterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of these ids fails here instead
   * of leaving a field null. The quoted string names the field in that failure message. castView
   * then converts the found View to the field's type, for example the CheckBox for
   * netKitchenPrinterCb.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for all 37 lookups. Each find is followed at once by the cast into its
    // field, so whole pairs can be moved, but a pair must not be split.
    View view;
    // The first block covers the network-printer switch and the four fixed slots. For each slot N
    // from 0 to 3 it binds the IP text, the device-type text and the clickable row, in that order.
    view = finder.findRequiredView(source, R.id.net_kitchen_printer_cb, "field 'netKitchenPrinterCb'");
    target.netKitchenPrinterCb = finder.castView(view, R.id.net_kitchen_printer_cb, "field 'netKitchenPrinterCb'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_0_tv, "field 'kitchenIp0Tv'");
    target.kitchenIp0Tv = finder.castView(view, R.id.kitchen_ip_0_tv, "field 'kitchenIp0Tv'");
    view = finder.findRequiredView(source, R.id.kitchen_0_tablet_tv, "field 'kitchen0TabletTv'");
    target.kitchen0TabletTv = finder.castView(view, R.id.kitchen_0_tablet_tv, "field 'kitchen0TabletTv'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_0_ll, "field 'kitchenIp0Ll'");
    target.kitchenIp0Ll = finder.castView(view, R.id.kitchen_ip_0_ll, "field 'kitchenIp0Ll'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_1_tv, "field 'kitchenIp1Tv'");
    target.kitchenIp1Tv = finder.castView(view, R.id.kitchen_ip_1_tv, "field 'kitchenIp1Tv'");
    view = finder.findRequiredView(source, R.id.kitchen_1_tablet_tv, "field 'kitchen1TabletTv'");
    target.kitchen1TabletTv = finder.castView(view, R.id.kitchen_1_tablet_tv, "field 'kitchen1TabletTv'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_1_ll, "field 'kitchenIp1Ll'");
    target.kitchenIp1Ll = finder.castView(view, R.id.kitchen_ip_1_ll, "field 'kitchenIp1Ll'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_2_tv, "field 'kitchenIp2Tv'");
    target.kitchenIp2Tv = finder.castView(view, R.id.kitchen_ip_2_tv, "field 'kitchenIp2Tv'");
    view = finder.findRequiredView(source, R.id.kitchen_2_tablet_tv, "field 'kitchen2TabletTv'");
    target.kitchen2TabletTv = finder.castView(view, R.id.kitchen_2_tablet_tv, "field 'kitchen2TabletTv'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_2_ll, "field 'kitchenIp2Ll'");
    target.kitchenIp2Ll = finder.castView(view, R.id.kitchen_ip_2_ll, "field 'kitchenIp2Ll'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_3_tv, "field 'kitchenIp3Tv'");
    target.kitchenIp3Tv = finder.castView(view, R.id.kitchen_ip_3_tv, "field 'kitchenIp3Tv'");
    view = finder.findRequiredView(source, R.id.kitchen_3_tablet_tv, "field 'kitchen3TabletTv'");
    target.kitchen3TabletTv = finder.castView(view, R.id.kitchen_3_tablet_tv, "field 'kitchen3TabletTv'");
    view = finder.findRequiredView(source, R.id.kitchen_ip_3_ll, "field 'kitchenIp3Ll'");
    target.kitchenIp3Ll = finder.castView(view, R.id.kitchen_ip_3_ll, "field 'kitchenIp3Ll'");
    // These are the two containers the activity shows alternately, depending on the
    // network-printer switch, followed by the 58mm box and its row.
    view = finder.findRequiredView(source, R.id.old_kitchen_ll, "field 'oldKitchenLl'");
    target.oldKitchenLl = finder.castView(view, R.id.old_kitchen_ll, "field 'oldKitchenLl'");
    view = finder.findRequiredView(source, R.id.net_kitchen_ll, "field 'netKitchenLl'");
    target.netKitchenLl = finder.castView(view, R.id.net_kitchen_ll, "field 'netKitchenLl'");
    view = finder.findRequiredView(source, R.id.w58_kitchen_cb, "field 'w58KitchenCb'");
    target.w58KitchenCb = finder.castView(view, R.id.w58_kitchen_cb, "field 'w58KitchenCb'");
    view = finder.findRequiredView(source, R.id.w58_kitchen_ll, "field 'w58KitchenLl'");
    target.w58KitchenLl = finder.castView(view, R.id.w58_kitchen_ll, "field 'w58KitchenLl'");
    // The one0 and one option boxes and their info rows, which the activity hides while the
    // network-printer switch is on.
    view = finder.findRequiredView(source, R.id.one_0_cb, "field 'one0Cb'");
    target.one0Cb = finder.castView(view, R.id.one_0_cb, "field 'one0Cb'");
    view = finder.findRequiredView(source, R.id.host_one_info_ll, "field 'hostOneInfoLl'");
    target.hostOneInfoLl = finder.castView(view, R.id.host_one_info_ll, "field 'hostOneInfoLl'");
    view = finder.findRequiredView(source, R.id.one_str_tv, "field 'oneStrTv'");
    target.oneStrTv = finder.castView(view, R.id.one_str_tv, "field 'oneStrTv'");
    view = finder.findRequiredView(source, R.id.one_cb, "field 'oneCb'");
    target.oneCb = finder.castView(view, R.id.one_cb, "field 'oneCb'");
    view = finder.findRequiredView(source, R.id.one_info_ll, "field 'oneInfoLl'");
    target.oneInfoLl = finder.castView(view, R.id.one_info_ll, "field 'oneInfoLl'");
    // Title-bar views; of these the activity only gives titleTv text.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    // Panels the activity switches between. useNetLl is hidden once network mode is forced,
    // contentLl shows when user printers exist, and nothingLl shows when that list is empty.
    view = finder.findRequiredView(source, R.id.use_net_ll, "field 'useNetLl'");
    target.useNetLl = finder.castView(view, R.id.use_net_ll, "field 'useNetLl'");
    view = finder.findRequiredView(source, R.id.content_ll, "field 'contentLl'");
    target.contentLl = finder.castView(view, R.id.content_ll, "field 'contentLl'");
    view = finder.findRequiredView(source, R.id.nothing_ll, "field 'nothingLl'");
    target.nothingLl = finder.castView(view, R.id.nothing_ll, "field 'nothingLl'");
    // The receipt-printer box, the basic info panel it disables, and the reverse-print box.
    view = finder.findRequiredView(source, R.id.kitchen_use_receipt_printer_cb, "field 'kitchenUseReceiptCb'");
    target.kitchenUseReceiptCb = finder.castView(view, R.id.kitchen_use_receipt_printer_cb, "field 'kitchenUseReceiptCb'");
    view = finder.findRequiredView(source, R.id.kitchen_info_ll, "field 'kitchenInfoLl'");
    target.kitchenInfoLl = finder.castView(view, R.id.kitchen_info_ll, "field 'kitchenInfoLl'");
    view = finder.findRequiredView(source, R.id.is_reverse_print_cb, "field 'isReversePrintCb'");
    target.isReversePrintCb = finder.castView(view, R.id.is_reverse_print_cb, "field 'isReversePrintCb'");
    // Host-printer controls. The activity wires them only on devices that support a host printer,
    // yet they are still looked up as required views here.
    view = finder.findRequiredView(source, R.id.use_host_printer_ll, "field 'use_host_printer_ll'");
    target.use_host_printer_ll = finder.castView(view, R.id.use_host_printer_ll, "field 'use_host_printer_ll'");
    view = finder.findRequiredView(source, R.id.use_host_printer_cb, "field 'use_host_printer_cb'");
    target.use_host_printer_cb = finder.castView(view, R.id.use_host_printer_cb, "field 'use_host_printer_cb'");
    view = finder.findRequiredView(source, R.id.host_print_type_ll, "field 'host_print_type_ll'");
    target.host_print_type_ll = finder.castView(view, R.id.host_print_type_ll, "field 'host_print_type_ll'");
    view = finder.findRequiredView(source, R.id.host_print_type_tv, "field 'host_print_type_tv'");
    target.host_print_type_tv = finder.castView(view, R.id.host_print_type_tv, "field 'host_print_type_tv'");
    view = finder.findRequiredView(source, R.id.host_print_type_help_iv, "field 'host_print_type_help_iv'");
    target.host_print_type_help_iv = finder.castView(view, R.id.host_print_type_help_iv, "field 'host_print_type_help_iv'");
    view = finder.findRequiredView(source, R.id.host_print_help_iv, "field 'host_print_help_iv'");
    target.host_print_help_iv = finder.castView(view, R.id.host_print_help_iv, "field 'host_print_help_iv'");
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the activity no longer holds
   * references into the view tree. Reading any of these fields after this point yields null.
   */
  @Override
  public void unbind(T target) {
    target.netKitchenPrinterCb = null;
    target.kitchenIp0Tv = null;
    target.kitchen0TabletTv = null;
    target.kitchenIp0Ll = null;
    target.kitchenIp1Tv = null;
    target.kitchen1TabletTv = null;
    target.kitchenIp1Ll = null;
    target.kitchenIp2Tv = null;
    target.kitchen2TabletTv = null;
    target.kitchenIp2Ll = null;
    target.kitchenIp3Tv = null;
    target.kitchen3TabletTv = null;
    target.kitchenIp3Ll = null;
    target.oldKitchenLl = null;
    target.netKitchenLl = null;
    target.w58KitchenCb = null;
    target.w58KitchenLl = null;
    target.one0Cb = null;
    target.hostOneInfoLl = null;
    target.oneStrTv = null;
    target.oneCb = null;
    target.oneInfoLl = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.useNetLl = null;
    target.contentLl = null;
    target.nothingLl = null;
    target.kitchenUseReceiptCb = null;
    target.kitchenInfoLl = null;
    target.isReversePrintCb = null;
    target.use_host_printer_ll = null;
    target.use_host_printer_cb = null;
    target.host_print_type_ll = null;
    target.host_print_type_tv = null;
    target.host_print_type_help_iv = null;
    target.host_print_help_iv = null;
  }
}
