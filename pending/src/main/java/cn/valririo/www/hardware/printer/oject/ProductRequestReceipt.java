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
import res.StringRes2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductRequestReceipt extends BaseReceipt {
    private SdkProductRequest request;
    private SdkCashier cashier;

    private ArrayList<String> buildItemLines() {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add(printUtil.getDividerLine());
        strings.addAll(printUtil.formatTwoColumns(getResourceString(StringRes2.product_name), getResourceString(StringRes2.qty)));
        BigDecimal allQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        List<SdkProductRequestItem> items = request.getSdkProductRequestItems();
        for (SdkProductRequestItem item : items) {
            // Unlike the stock flow receipt, an empty unit name is still appended. Only null is
            // skipped.
            String qtyStr = NumberUtil2.formatNumber(item.getQuantity());
            String unitName = item.getProductUnitName();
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
            // Items with no price add their quantity but nothing to the total.
            if (price != null) {
                totalAmount = totalAmount.add(price.multiply(item.getQuantity()));
            }
        }
        strings.add(printUtil.getDividerLine());
        String note = request.getRemarks();
        if (!StringUtil.isNullOrEmpty(note)) {
            strings.add(getResourceString(StringRes2.mark_str) + note + printer.newLine);
            strings.add(printUtil.getDividerLine());
        }
        String amountStr;
        // Visibility depends on the cashier set on this receipt, not on the session. Hidden
        // amounts print as "**".
        if (cashier.hasAuth(1376879633495704861L)) {
            amountStr = NumberUtil2.formatAmount(totalAmount);
        } else {
            amountStr = "**";
        }
        // allQty goes through BigDecimal.toString, not formatQty. For example, 2.50 + 1.5 prints
        // "4.00".
        strings.add(getResourceString(StringRes2.flow_request_all) + items.size() + getResourceString(StringRes2.flow_request_1_str) + allQty + getResourceString(StringRes2.flow_request_2_str) + amountStr + printer.newLine);

        // The last centered line shows the done text when isSent is 1 and the undo text otherwise.
        strings.addAll(printUtil.getCenterLines(request.getIsSent() == 1 ? getResourceString(StringRes2.flow_request_done) : getResourceString(StringRes2.flow_request_undo)));
        return strings;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(printUtil.getCenterLines(getResourceString(StringRes2.flow_request)));

        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();

        result.add(getResourceString(StringRes2.cashier_str) + cashierName + printer.newLine);
        result.add(getResourceString(StringRes2.time_str) + ": " + request.getDatetime() + printer.newLine);

        return result;
    }

    public ArrayList<String> buildPrintLines() {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(buildHeaderLines());
        result.addAll(buildItemLines());
        result.add(printer.newLine);
        result.add(printer.newLine);
        result.add(printer.newLine);
        return result;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        return buildPrintLines();
    }
}
