/*
 * Builds the outbound receipt as a list of print strings. toPrintStrings records the printer and
 * creates a PrintUtil for it, then buildLines stacks the header, the item table and the totals in
 * that order. The product list is fixed at construction from each product's deepCopy. The price
 * masking in buildItems and buildTotals depends on the session authority read in the constructor
 * and on priceMode.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.data.SessionState;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OutboundReceipt extends BaseReceipt {

    private int priceWidth = 6;
    private int qtyWidth = 6;
    private int totalWidth = 6;
    private int nameWidth = 8;

    private List<Product> products;
    private String remark;
    private int type;
    private SdkSupplier supplier;
    private int priceMode;
    private boolean hidePrice = false;

    public OutboundReceipt(List<Product> products, String remark, int type, SdkSupplier outSupplier, int priceMode) {
        this.remark = remark;
        // This is a new list, so later adds or removals on the caller's list don't reach the
        // receipt; products must not be null.
        this.products = new ArrayList<>(products.size());
        this.type = type;
        this.supplier = outSupplier;
        this.priceMode = priceMode;
        // Read once at construction; prices are masked when this authority is absent and priceMode
        // is 0 or 1.
        this.hidePrice = SessionState.hasAuth(1376879633495704861L);

        for (Product product : products) {
            Product productCopy = product.deepCopy();
            this.products.add(productCopy);
        }
    }

    /**
     * Widths for 32 columns or fewer are name 12, qty 6, price 4, total 6, and for exactly 48 they
     * are 18, 6, 6, 6. Any other width keeps the field defaults of price 6, qty 6, total 6, name
     * 8.
     */
    private void adjustWidths() {
        if (maxLineLen <= 32) {
            nameWidth = 12;
            qtyWidth = 6;
            priceWidth = 4;
            totalWidth = 6;
        } else if (maxLineLen == 48) {
            nameWidth = 18;
            qtyWidth = 6;
            priceWidth = 6;
            totalWidth = 6;
        }
    }

    private ArrayList<String> buildTotals() {
        ArrayList<String> totals = new ArrayList<>();
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (Product product : products) {
            // Quantities and qty times outboundPrice are summed without rounding; for example, 2
            // at 3.50 plus 1 at 4 gives quantity 3 and amount 11.00.
            totalQty = totalQty.add(product.getQty());
            totalAmount = totalAmount.add(product.getQty().multiply(product.getOutboundPrice()));
        }
        totals.add("总量:" + NumberUtil2.formatAmount(totalQty));
        totals.add(printer.lineEnd);

        // True when the session lacks the authority and priceMode is 0 or 1, which replaces the
        // total amount with stars.
        boolean hide = !hidePrice && (priceMode == 0 || priceMode == 1);
        if (hide) {
            totals.add("总金额:***");
        } else {
            totals.add("总金额:" + NumberUtil2.formatAmount(totalAmount));
        }
        totals.add(printer.lineEnd);

        // The remark line is added only for a non-empty remark and, unlike the lines above, gets
        // no line ending.
        if (!TextUtils.isEmpty(remark)) {
            totals.add(getResourceString(R.string.remark) + ":" + remark);
        }
        return totals;
    }

    private ArrayList<String> buildHeader() {
        ArrayList<String> header = new ArrayList<>();
        SdkUser user = SessionState.sdkUser;
        if (user != null) {
            String company = user.getCompany();
            header.addAll(printUtil.getTitleLines(company + getResourceString(R.string.outbound_receipt)));
        }
        header.add("出库时间:" + DateUtil2.nowDateTimeSeconds());
        header.add(printer.lineEnd);

        // Type 1 adds the supplier name, so supplier must then be non-null.
        if (type == 1) {
            header.add("供货商:" + supplier.getName());
            header.add(printer.lineEnd);
        }
        return header;
    }

    private ArrayList<String> buildItems() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(printUtil.getDividerLine());

        lines.add(printUtil.getFourColumnLine(getResourceString(R.string.product_name),
                "\u51fa\u5e93\u4ef7", getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount)));

        for (Product product : products) {
            String price = NumberUtil2.formatNumber(product.getOutboundPrice());
            String qty = NumberUtil2.formatNumber(product.getQty());
            String amount = NumberUtil2.formatAmount(product.getQty().multiply(product.getOutboundPrice()));

            // Same masking rule as buildTotals, applied per row: unit price and line amount show
            // stars while quantity is kept.
            if (!hidePrice && (priceMode == 0 || priceMode == 1)) {
                price = "***";
                amount = "***";
            }
            lines.add(printUtil.getFourColumnLine(TextUtil.formatName(product.getSdkProduct().getName()),
                    price, qty, amount));
        }
        lines.add(printUtil.getDividerLine());
        return lines;
    }


    /**
     * Needs printer and printUtil to be set, which toPrintStrings does before calling it.
     */
    public ArrayList<String> buildLines() {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(buildHeader());
        result.addAll(buildItems());
        result.addAll(buildTotals());
        return result;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        adjustWidths();

        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        return buildLines();
    }

}
