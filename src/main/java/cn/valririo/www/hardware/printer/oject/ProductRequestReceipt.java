/*
 * Builds a product request slip: a centred title, a cashier and time header, then a two-column
 * table of names and quantities. After the table come the remarks, a count and amount summary, and
 * the request's sent status. buildPrintLines joins header and items and adds three blank lines;
 * printer and printUtil must already be set, which toPrintStrings does.
 */
package cn.valririo.www.hardware.printer.oject;

import app.db.ProductDao2;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductRequestReceipt extends BaseReceipt {
    private SdkProductRequest request;
    private SdkCashier cashier;

    /**
     * Totals are summed while rows are emitted: 2 at 5.00 plus 1 at 3.00 give an allQty of 3 and a
     * totalAmount of 13.00.
     */
    private ArrayList<String> buildItemLines() {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add(printUtil.getDividerLine());
        strings.addAll(printUtil.formatTwoColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
        BigDecimal allQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        List<SdkProductRequestItem> items = request.getSdkProductRequestItems();
        for (SdkProductRequestItem item : items) {
            String qtyStr = NumberUtil2.formatNumber(item.getQuantity());
            String unitName = item.getProductUnitName();
            // When present, the converted unit name is appended directly after the formatted
            // quantity.
            if (unitName != null) {
                qtyStr += TextUtil.convertText(unitName);
            }
            strings.addAll(printUtil.formatTwoColumns(TextUtil.convertText(item.getProductName()), qtyStr));
            allQty = allQty.add(item.getQuantity());
            BigDecimal price = item.getProductBuyPrice();
            // products with a base unit use the price of the requested unit
            if (ProductDao2.getInstance().searchOne("uid=?", new String[]{item.getProductUid() + ""}).getBaseUnit() != null) {
                item.getProductUnitUid();
                price = item.getProductUnitPrice();
            }
            // An item without a price still adds to allQty but adds nothing to the amount.
            if (price != null) {
                totalAmount = totalAmount.add(price.multiply(item.getQuantity()));
            }
        }
        strings.add(printUtil.getDividerLine());
        String note = request.getRemarks();
        if (!StringUtil.isNullOrEmpty(note)) {
            strings.add(getResourceString(R.string.mark_str) + note + printer.lineEnd);
            strings.add(printUtil.getDividerLine());
        }
        String amountStr;
        // Without this permission the amount prints as **, while the item count and quantity stay
        // visible.
        if (cashier.hasAuth(1376879633495704861L)) {
            amountStr = NumberUtil2.formatAmount(totalAmount);
        } else {
            amountStr = "**";
        }
        strings.add(getResourceString(R.string.flow_request_all) + items.size() + getResourceString(R.string.flow_request_1_str) + allQty + getResourceString(R.string.flow_request_2_str) + amountStr + printer.lineEnd);

        // isSent 1 prints the done status; any other value prints the undone status.
        strings.addAll(printUtil.centerText(request.getIsSent() == 1 ? getResourceString(R.string.flow_request_done) : getResourceString(R.string.flow_request_undo)));
        return strings;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(printUtil.centerText(getResourceString(R.string.flow_request)));

        // The cashier appears as name-jobNumber.
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();

        result.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        result.add(getResourceString(R.string.time_str) + ": " + request.getDatetime() + printer.lineEnd);

        return result;
    }

    public ArrayList<String> buildPrintLines() {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(buildHeaderLines());
        result.addAll(buildItemLines());
        result.add(printer.lineEnd);
        result.add(printer.lineEnd);
        result.add(printer.lineEnd);
        return result;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        return buildPrintLines();
    }
}
