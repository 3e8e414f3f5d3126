/*
 * Produces pending-order print lines by delegating. When the setting allows printing, it looks for
 * a client template and falls back to the width-specific chit template from settings. It then
 * hands the work to KitchenRefundReceipt if that template formats to empty, or to
 * PendingOrderReceipt2 otherwise. Each delegate is sized to the printer's line width before it
 * renders.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SettingsLoader;
import app.printer.Printer;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PendingOrderReceipt extends BaseReceipt {
    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private PendingOrder order;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;

    public PendingOrderReceipt(List<PendingOrderItem> items, SdkRestaurantTable table, PendingOrder order, PendingOrderRefundItem refundItem, SdkCustomer customer) {
        this.items = items;
        this.table = table;
        this.order = order;
        this.refundItem = refundItem;
        this.customer = customer;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // nothing is printed for setting values above 1
        if (SettingsLoader.pendingOrderReceiptMode > 1) {
            return null;
        }

        // Errors reported through the callback are ignored here; a non-empty result switches this
        // receipt to advanced mode.
        String clientTemplate = PrintPlaceholderKt.getClientPrintTemplateJson(this, 5, new Function1<String, Unit>() {
            public Unit invoke(String error) {
                return null;
            }
        });

        String template = null;
        if (StringUtil.isNotEmpty(clientTemplate)) {
            template = clientTemplate;
            isAdvancedMode = true;
        } else {
            // This choice reads this receipt's maxLineLen, so it must be set before the call; any
            // width other than 32 uses the 80 template.
            if (maxLineLen == 32) {
                template = SettingsLoader.chitTemplate;
            } else {
                template = SettingsLoader.chitTemplate80;
            }
        }

        if (StringUtil.isEmpty(TextUtil.formatTemplate(template))) {
            // The kitchen receipt takes the order's people count, so order must be non-null on
            // this path.
            BaseReceipt receipt = new KitchenRefundReceipt(items, table, order.getPeopleCount());
            receipt.setMaxLineLen(printer.getLineWidth());
            return receipt.toPrintStrings(printer);
        } else {
            PendingOrderReceipt2 receipt = new PendingOrderReceipt2(items, table, order, refundItem, customer);
            receipt.setMaxLineLen(printer.getLineWidth());
            return receipt.toPrintStrings(printer);
        }
    }
}
