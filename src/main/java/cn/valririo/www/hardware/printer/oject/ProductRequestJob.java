/*
 * Builds the text lines of a product request slip for a receipt printer: a company title, a
 * request title with the cashier and the time, a three-column table of product name, quantity and
 * amount with spec lines, and then a remark and a totals line. toPrintStrings stores the printer
 * and a PrintUtil for it, sizes the columns from the printer's line length and then builds the
 * lines. The builders read those fields, so they rely on that call order.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SessionState;
import logging.Logger;
import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductRequestJob extends BaseReceipt {
    /**
     * Both widths are set by computeColumnWidths on every toPrintStrings call and are passed in
     * this order to each formatThreeColumns call, for the header row and the item rows alike.
     */
    private int nameColumnWidth;
    private int qtyColumnWidth;
    private ProductRequestPrintModel requestModel;
    private SdkCashier cashier;

    public ProductRequestJob(ProductRequestPrintModel requestModel, SdkCashier cashier) {
        this.requestModel = requestModel;
        this.cashier = cashier;
    }

    /**
     * Synchronized because it overwrites the printer, printUtil and width fields that the builders
     * read, so two concurrent calls for different printers cannot mix their widths.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        computeColumnWidths();

        return buildAllLines();
    }

    private void computeColumnWidths() {
        String fullTitle = getResourceString(R.string.product_name) +
                getResourceString(R.string.qty) +
                getResourceString(R.string.pin_print_total_amount);

        // Takes 70% of the line space left over after the three headers, with integer division.
        // For example, with maxLineLen 32 and header widths 8, 4 and 8, the spare space is 12, and
        // 12 * 7 / 10 gives 8.
        int nameWidth = (maxLineLen - PrintUtil.textWidth(fullTitle)) * 7 / 10;

        // Continuing the example, qtyColumnWidth is 8 + (4 + 8) = 20, so nameColumnWidth below
        // becomes 32 - 20 = 12, and the two always add up to maxLineLen.
        qtyColumnWidth = nameWidth + PrintUtil.textWidth(
                getResourceString(R.string.qty) +
                        getResourceString(R.string.pin_print_total_amount));

        nameColumnWidth = maxLineLen - qtyColumnWidth;
    }

    /**
     * Public, but it uses printer, printUtil and the widths that toPrintStrings sets, so calling
     * it before toPrintStrings leaves them unset.
     */
    public ArrayList<String> buildAllLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.getTitleLines(SessionState.sdkUser.getCompany()));

        lines.addAll(buildHeaderLines());

        lines.addAll(buildItemLines());

        //走纸
        lines.add(printer.lineEnd);
        lines.add(printer.lineEnd);
        lines.add(printer.lineEnd);

        return lines;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.flow_request)));

        // Prints the cashier as the name and the job number joined by a hyphen.
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();

        lines.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + requestModel.getDatetime() + printer.lineEnd);

        return lines;
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.add(printUtil.getDividerLine());

        // The header row goes through the same formatter and widths as the item rows, so the
        // columns line up.
        String itemRow = printUtil.formatThreeColumns(
                getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount),
                qtyColumnWidth,
                nameColumnWidth);

        lines.add(itemRow);

        BigDecimal sellSum = BigDecimal.ZERO;
        BigDecimal amountSum = BigDecimal.ZERO;
        ProductRequestPrintModel.ProductRequestProductItemPrintModel[] items = requestModel.getItems();
        for (ProductRequestPrintModel.ProductRequestProductItemPrintModel item : items) {
            BigDecimal quantity = item.getQuantity();
            BigDecimal giftQuantity = BigDecimal.ZERO;

            // An item without a price keeps "***" in its amount column, because amountStr is
            // replaced only when getPrice is non-null.
            String sellPriceStr = "***";
            BigDecimal sellPrice = null;
            BigDecimal totalAmount = null;
            BigDecimal price = null;
            String amountStr = sellPriceStr;

            Logger.debug("DDDDDD uStock = " + quantity);
            // The quantity is formatted by NumberUtil2 and gets the unit name appended straight
            // after it when one is set.
            String qtyStr = NumberUtil2.format(quantity);
            String unitName = item.getProductUnitName();

            if (unitName != null) {
                qtyStr += unitName;
            }

            if (null != giftQuantity && giftQuantity.compareTo(BigDecimal.ZERO) > 0) {
                qtyStr += ManagerApp.getInstance().getString(R.string.all_gift_print_count, NumberUtil2.format(giftQuantity));
            }

            sellPrice = item.getSellPrice();
            // Once any item lacks a sell price, sellSum becomes null and stays null, because this
            // check also requires sellSum to be non-null. amountSum below follows the same rule
            // for price.
            if (sellPrice != null && sellSum != null) {
                totalAmount = sellPrice.multiply(quantity);
                sellSum = sellSum.add(totalAmount);
            } else {
                sellSum = null;
            }

            price = item.getPrice();
            if (price != null) {
                // The amount column is price times quantity, so a price of 2.50 with a quantity of
                // 3 prints the value 7.50 as NumberUtil2 formats it.
                BigDecimal curAmount = price.multiply(quantity);
                amountSum = amountSum != null ? amountSum.add(curAmount) : null;
                amountStr = NumberUtil2.format(curAmount);
            } else {
                amountSum = null;
            }

            String productName = TextUtil.formatName(item.getProductName());

            itemRow = printUtil.formatThreeColumns(
                    productName,
                    qtyStr,
                    amountStr,
                    qtyColumnWidth,
                    nameColumnWidth);

            lines.add(itemRow);

            // 规格、颜色或尺码不为空时另起一行
            StringBuilder brandSpec = new StringBuilder(maxLineLen);
            String specification = item.getSpecification();
            if (StringUtil.isNotEmpty(specification)) {
                brandSpec.append(specification);
            }

            String color = item.getColor();
            if (StringUtil.isNotEmpty(color) && !color.equals("n")) {
                if (brandSpec.length() > 0) {
                    brandSpec.append("/");
                }
                brandSpec.append(color);
            }

            String size = item.getSize();
            if (StringUtil.isNotEmpty(size)) {
                if (brandSpec.length() > 0) {
                    brandSpec.append("/");
                }
                brandSpec.append(size);
            }

            if (brandSpec.length() > 0) {
                // The spec line is indented with two tabs and printed only when at least one part
                // was non-empty.
                itemRow = "\t\t" + brandSpec + printer.lineEnd;
                lines.add(itemRow);
            }

        }
        lines.add(printUtil.getDividerLine());

        String mark = requestModel.getRemark();
        // The remark line is printed only when the remark is neither null nor the empty string.
        boolean hasMark = mark != null && !mark.equals("");
        if (hasMark) {
            String markStr = getResourceString(R.string.mark_str) + mark + printer.lineEnd;
            lines.add(markStr);
        }

        BigDecimal totalAmount = requestModel.getTotalAmount();
        // A null total amount prints as "***", the same marker used for unpriced items.
        String tmpAmount = totalAmount != null ? TextUtil.formatAmount(totalAmount) : "***";
        BigDecimal tmpQty = requestModel.getQuantity();

        // The item count is the length of the items array, and it is followed by the model's own
        // total quantity and the total amount.
        String totalStr = getResourceString(R.string.flow_request_all) +
                requestModel.getItems().length + getResourceString(R.string.flow_request_1_str) + tmpQty + getResourceString(R.string.flow_request_2_str) + tmpAmount + printer.lineEnd;

        lines.add(totalStr);

        return lines;
    }
}
