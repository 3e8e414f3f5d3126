/*
 * Builds a stock-in or stock-out slip from a snapshot of the products taken in the constructor. It
 * prints company lines, a title with cashier, current time and optional remark, and a four-column
 * table of name, quantity, price and line total. A summary line and an optional supplier follow.
 * flowType 1 means stock in and 0 stock out; it picks the title, the price header, the summary
 * label and the permission that shows prices. toPrintStrings sets printer and printUtil before
 * buildPrintLines reads them.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class StockFlowReceipt extends BaseReceipt {
    private String remark;
    private String note;
    private List<Product> products;
    private int flowType;
    private SdkSupplier supplier;
    private SdkCashier cashier;

    /**
     * Products and the logged-in cashier are deep-copied, so later changes to the caller's list or
     * the session do not alter the printout.
     */
    public StockFlowReceipt(String remark, List<Product> products, String note, int flowType) {
        this.remark = remark;
        this.note = note;
        this.flowType = flowType;
        this.products = new ArrayList<>(products.size());
        for (Product p : products) {
            this.products.add(p.deepCopy());
        }
        cashier = SessionState.cashierData.getLoginCashier().deepCopy();
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> itemStrings = new ArrayList<>();
        itemStrings.add(printUtil.getDividerLine());
        List<String> rowLines = new ArrayList<String>();
        // Column widths: 18/8/6 when the printer line length is 32, 27/12/9 for any other width.
        boolean narrow = printer.getLineWidth() == 32;
        int nameWidth = narrow ? 18 : 27;
        int qtyWidth = narrow ? 8 : 12;
        int priceWidth = narrow ? 6 : 9;

        // flowType 1 is stock in, otherwise stock out
        int priceRes = flowType == 1 ? R.string.flow_in_price : R.string.flow_out_price;

        rowLines.add(printUtil.formatFourColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(priceRes), getResourceString(R.string.pin_print_total_amount), nameWidth, qtyWidth, priceWidth));
        itemStrings.addAll(rowLines);
        BigDecimal allQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Each product prints a barcode line and a line end before its table row.
        for (Product p : products) {
            SdkProduct sdkProduct = p.getSdkProduct();
            String qtyStr = TextUtil.getQtyText(p);
            String unitName = p.getProductUnitName();
            if (unitName != null && !unitName.equals("")) {
                qtyStr += TextUtil.convertText(unitName);
            }

            BigDecimal qty = p.getQty();
            String productName = TextUtil.convertText(sdkProduct.getName());
            itemStrings.add(getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode());
            itemStrings.add(printer.lineEnd);
            // Attributes 1 and 2 are appended to the name when businessType is 2 or the device
            // shows attributes; empty ones are skipped.
            if (SettingsLoader.businessType == 2 || DeviceUtil.showProductAttributes()) {
                if (!TextUtils.isEmpty(sdkProduct.getAttribute1())) {
                    productName += " " + sdkProduct.getAttribute1();
                }

                if (!TextUtils.isEmpty(sdkProduct.getAttribute2())) {
                    productName += " " + sdkProduct.getAttribute2();
                }
            }
            allQty = allQty.add(qty);
            BigDecimal buyPrice;
            // A missing buy price counts as zero, so the product adds its quantity but nothing to
            // the total.
            if (sdkProduct.getBuyPrice() == null) {
                buyPrice = BigDecimal.ZERO;
            } else {
                buyPrice = sdkProduct.getBuyPrice();
            }
            if (buyPrice != null) {
                totalAmount = totalAmount.add(buyPrice.multiply(qty));
            }
            rowLines = new ArrayList<String>();
            String priceStr;
            String totalStr;
            // prices are only shown when the cashier may view stock in / stock out prices
            if (flowType == 1 && SessionState.hasAuth(1376879633495704861L) || flowType == 0 && SessionState.hasAuth(1487215197754462327L)) {
                priceStr = NumberUtil2.formatNumber(buyPrice);
                totalStr = NumberUtil2.formatNumber(qty.multiply(buyPrice));
            } else {
                priceStr = "***";
                totalStr = "***";
            }
            rowLines.add(printUtil.formatFourColumns(productName, qtyStr, priceStr, totalStr, nameWidth, qtyWidth, priceWidth));
            itemStrings.addAll(rowLines);
        }
        itemStrings.add(printUtil.getDividerLine());
        if (!StringUtil.isNullOrEmpty(note)) {
            itemStrings.add(getResourceString(R.string.mark_str) + note + printer.lineEnd);
            itemStrings.add(printUtil.getDividerLine());
        }

        String amountStr;
        // Same check as for the rows, so prices, line totals and the total are either all shown or
        // all printed as ***.
        if (flowType == 1 && SessionState.hasAuth(1376879633495704861L) || flowType == 0 && SessionState.hasAuth(1487215197754462327L)) {
            // Rounded half-up to two places before formatting, e.g. 12.345 becomes 12.35.
            amountStr = NumberUtil2.formatNumber(totalAmount.setScale(2, RoundingMode.HALF_UP));
        } else {
            amountStr = "***";
        }

        String totalAmountTitle;
        // Stock in labels the total with the selling-amount string; other types use the plain
        // amount label.
        if (flowType == 1) {
            totalAmountTitle = getResourceString(R.string.flow_request_all_selling_amount);
        } else {
            totalAmountTitle = getResourceString(R.string.flow_request_2_str);
        }

        itemStrings.add(getResourceString(R.string.flow_request_all) + products.size() + getResourceString(R.string.flow_request_1_str) + NumberUtil2.formatQty(allQty) + totalAmountTitle + amountStr + printer.lineEnd);
        // The supplier line appears only after setSupplier was given a non-null supplier.
        if (supplier != null) {
            itemStrings.add(getResourceString(R.string.selected_supplier) + supplier.getName() + printer.lineEnd);
        }

        return itemStrings;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<String>();
        String flowTitle = null;
        // Only types 0 and 1 get a centred title and a label for the remark line.
        if (flowType == 0) {
            lines.addAll(printUtil.centerText(getResourceString(R.string.flow_out)));
            flowTitle = getResourceString(R.string.flow_to_store);
        } else if (flowType == 1) {
            lines.addAll(printUtil.centerText(getResourceString(R.string.flow_in)));
            flowTitle = getResourceString(R.string.flow_in_store);
        }

        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        // The time shown is the current time when the slip is built.
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);
        if (!TextUtils.isEmpty(remark)) {
            lines.add(flowTitle + remark + printer.lineEnd);
        }

        return lines;
    }

    public ArrayList<String> buildPrintLines() {
        ArrayList<String> result = new ArrayList<>();
        // Company lines from the shared printer bus come first, built with this receipt's
        // printUtil.
        result.addAll(AppState.printerBus.buildCompanyLines(printUtil));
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

    public void setSupplier(SdkSupplier supplier) {
        this.supplier = supplier;
    }
}
