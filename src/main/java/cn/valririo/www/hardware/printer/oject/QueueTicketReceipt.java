/*
 * Builds a queue ticket: an optional marked queue-number line, the queue number, the current time,
 * an optional product table with totals, and a closing message. toPrintStrings sets printer and
 * printUtil, which buildBody, buildHeader and addItemLines all use, so those methods work only
 * after it runs. Each product adds a name-and-quantity row, a barcode, price and amount row, an
 * attribute line and a remarks-and-tags line. buildBody then sums quantities and amounts into a
 * two-column total.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SettingsLoader;
import logging.Logger;
import app.printer.Printer;
import app.printer.PrintUtil;
import tagging.TagUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class QueueTicketReceipt extends BaseReceipt {

    private List<Product> products;
    private String queueNo;
    /**
     * Column widths passed to formatThreeColumns for both the header and the item rows, so their
     * columns line up.
     */
    private int leftWidth, rightWidth;

    private ArrayList<String> buildItemLines(Product product) {
        ArrayList<String> lines = new ArrayList<>();
        addItemLines(product, lines);
        return lines;
    }

    private void addItemLines(Product product, ArrayList<String> lines) {
        SdkProduct sdkProduct = product.getSdkProduct();
        String name = sdkProduct.getName();
        List<String> strings;
        // Quantity is shown as "X" plus the value, for example "X2". The result may span several
        // lines, so all of them are added.
        strings = printUtil.formatTwoColumns(TextUtil.normalizeName(name), "X" + product.getQty());
        lines.addAll(strings);


        StringBuffer buffer;
        buffer = new StringBuffer(maxLineLen);
        String price = NumberUtil2.formatDecimal(sdkProduct.getSellPrice());
        String amount = NumberUtil2.formatDecimal(product.getAmount());
        String barcode = "";
        // The barcode column is filled only when the printBarcode setting is on; otherwise the
        // first column is empty.
        if (SettingsLoader.printBarcode) {
            barcode = sdkProduct.getBarcode();
            buffer.append(barcode);
        }

        // Price is the unit sell price and amount is the product's own amount, both formatted by
        // NumberUtil2.
        String priceAndAmount = printUtil.formatThreeColumns(barcode, price, amount, leftWidth, rightWidth);
        lines.add(priceAndAmount);

        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();

        StringBuffer attribute = new StringBuffer(maxLineLen);
        // Empty values and y or n values in any case are left out; two kept values are joined with
        // a comma.
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            attribute.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
            if (attribute.length() == 0) {
                attribute.append(attribute2);
            } else {
                attribute.append(",");
                attribute.append(attribute2);
            }
        }

        if (attribute.length() > 0) {
            // Longer text is cut to maxLineLen - 1 characters: with maxLineLen 32, a 40-character
            // string keeps 31. Length counts characters, not display width.
            if (attribute.length() <= maxLineLen) {
                lines.add(attribute + printer.lineEnd);
            } else {
                lines.add(attribute.substring(0, maxLineLen - 1) + printer.lineEnd);
            }
        }

        List<SdkProductAttribute> sdkProductAttributes = product.getTags();
        if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (sdkProductAttributes != null && sdkProductAttributes.size() > 0)) {
            StringBuffer tagsBuffer = new StringBuffer(20);
            if (sdkProductAttributes != null && sdkProductAttributes.size() > 0) {
                // Tags first pass through TagUtil.optimize. Each value must parse as a BigDecimal,
                // or the constructor below throws NumberFormatException.
                List<SdkProductAttribute> tags = TagUtil.optimize(sdkProductAttributes);
                int s = tags.size();

                for (int i = 0; i < s; i++) {
                    SdkProductAttribute tag = tags.get(i);
                    BigDecimal value = new BigDecimal(tag.getAttributeValue());
                    String priceAdd = "";
                    // A positive value prints as "(+2)", a negative one as "(-1)", and zero adds
                    // nothing, giving text such as "Cheese(+2),No ice".
                    if (value.signum() == 1) {
                        priceAdd = "(+" + NumberUtil2.formatDecimal(value) + ")";
                    } else if (value.signum() == -1) {
                        priceAdd = "(" + NumberUtil2.formatDecimal(value) + ")";
                    }

                    tagsBuffer.append(tag.getAttributeName() + priceAdd);

                    if (i != (s - 1)) {
                        tagsBuffer.append(",");
                    }
                }
            }

            // Remarks come first and are followed by ", " and then the tags, as in "Less salt,
            // Spicy(+1)".
            String line = (product.getRemarks() != null && !product.getRemarks().equals("") ? product.getRemarks() + ", " : "") + tagsBuffer;
            if (!line.equals("")) {
                line += printer.lineEnd;
                lines.add(line);
            }
        }
    }

    public ArrayList<String> buildBody() {
        ArrayList<String> body = new ArrayList<>();
        String header = buildHeader();
        body.add(header);
        // Totals add every product's quantity and amount, so neither value may be null.
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (Product product : products) {
            body.addAll(buildItemLines(product));
            totalQty = totalQty.add(product.getQty());
            totalAmount = totalAmount.add(product.getAmount());
        }


        body.add(printUtil.getDividerLine());
        String qtyStr = getResourceString(R.string.all_qty_str) + totalQty;
        // Only the amount total is rounded half-up to two places; the quantity total prints
        // unrounded.
        String amountStr = getResourceString(R.string.all_money_str) + totalAmount.setScale(2, RoundingMode.HALF_UP);
        List<String> summaryLines = printUtil.formatTwoColumns(qtyStr, amountStr);
        body.addAll(summaryLines);

        return body;
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>();
        // The queue number is wrapped between "####ABCD" and "DCBA####", followed by a blank line.
        if (SettingsLoader.printMarkNoCode) {
            lines.add("####ABCD" + queueNo + "DCBA####" + printer.lineEnd);
            lines.add(printer.lineEnd);
        }
        lines.add(getResourceString(R.string.paihao_str) + ": " + queueNo + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);
        lines.add(printUtil.getDividerLine());
        // The product section needs both the setting and a non-empty list. The divider after this
        // block is always added, so a ticket without products shows two dividers in a row.
        if (SettingsLoader.printQueueProducts) {
            if (products != null && products.size() > 0) {
                ArrayList<String> bodyLines = buildBody();
                lines.addAll(bodyLines);
            }
        }

        lines.add(printUtil.getDividerLine());
        lines.add(getResourceString(R.string.bys_last_msg));

        Logger.debug("YYYYY end MarkNoJob");
        return lines;
    }

    private String buildHeader() {
        return printUtil.formatThreeColumns(getResourceString(R.string.product_name), getResourceString(R.string.price), getResourceString(R.string.money), leftWidth, rightWidth);
    }

}
