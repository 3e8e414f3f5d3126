/*
 * Builds the slip for a received stock flow from an SdkSync and its product records. The lines are
 * the title, the sender's company when a sending user is set, the flow's time, a name and quantity
 * header followed by a divider, one row per product, another divider and the flow's remarks. Each
 * row shows the actual received quantity and, when it is set and nonzero, a plus sign and the
 * actual gift quantity.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkSync;

/** The slip of a stock flow received from another store: the flow, then each product's received and gift quantities. */
public class FlowSyncPrintJob extends BaseReceipt {
    private final SdkSync sdkSync;
    private final List<SdkProductCK> productCks;

    /**
     * productCks must not be null; an empty list prints only the header and the two dividers.
     */
    public FlowSyncPrintJob(SdkSync sdkSync, List<SdkProductCK> productCks) {
        this.sdkSync = sdkSync;
        this.productCks = productCks;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> lines = new ArrayList<>(printUtil.getTitleLines(getResourceString(R.string.flow_sync_print_title)));
        if (sdkSync.getFromSdkUser() != null) {
            lines.add(sdkSync.getFromSdkUser().getCompany() + printer.lineEnd);
        }
        lines.add(sdkSync.getDatetime() + printer.lineEnd);
        lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
        lines.add(printUtil.getDividerLine());
        for (SdkProductCK productCk : productCks) {
            BigDecimal qty = productCk.getActualQuantity();
            BigDecimal gift = productCk.getActualGiftQuantity();
            // A null quantity prints as zero. A null or zero gift adds nothing; otherwise "+" and
            // the formatted gift follow the quantity text.
            String qtyText = NumberUtil2.format(qty == null ? BigDecimal.ZERO : qty)
                    + (gift == null || gift.signum() == 0 ? "" : "+" + NumberUtil2.format(gift));
            lines.addAll(printUtil.formatTwoColumns(productCk.getSdkProduct().getName(), qtyText));
        }
        lines.add(printUtil.getDividerLine());
        // Remarks are read from the SdkSync itself and wrapped; null or empty prints nothing.
        if (sdkSync.getRemarks() != null && !sdkSync.getRemarks().isEmpty()) {
            lines.addAll(printUtil.wrapText(sdkSync.getRemarks()));
        }
        return lines;
    }
}
