/*
 * Builds the text lines for product labels, one block per label. The constructor keeps the
 * products, an array of on/off switches and an optional extra line, and copies the first product's
 * uid and whole-number quantity into the inherited uid and cnt fields. toPrintStrings stores the
 * printer, creates a PrintUtil for it and calls buildLines with the inherited maxLineLen.
 * buildLines reads printer and printUtil, so it depends on toPrintStrings having set them first.
 * Each block holds an optional centred company header, then the fields chosen by printOptions
 * indexes 0 to 10, the extra line and a closing "finish" line, and is repeated to match the
 * product's quantity.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SessionState;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkUser;
import logging.Logger;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductLabelPrint extends PrintJobBase {
    private List<Product> products;
    private String extraLine;
    /**
     * Switches read by index 0 to 10 in buildLines; with a non-empty product list every index is
     * read, so the array needs at least 11 entries.
     */
    private boolean[] printOptions;
    /**
     * When non-null, every label shows this quantity and each product prints once instead of once
     * per unit of its quantity.
     */
    private BigDecimal fixedQty;

    public ProductLabelPrint(List<Product> products, boolean[] printOptions, String extraLine) {
        this.products = products;
        this.printOptions = printOptions;
        this.extraLine = extraLine;
        // Reads element 0, so the list must be non-empty. intValue drops any fraction, so a
        // quantity of 2.7 gives cnt 2.
        uid = products.get(0).getSdkProduct().getUid();
        cnt = products.get(0).getQty().intValue();
    }

    /**
     * Returns the lines of all labels in product order; width is in display columns as measured
     * for the current printer.
     */
    public List<String> buildLines(int width) {
        List<String> all = new LinkedList<>();
        List<String> sameLines = new LinkedList<>();

        // The company header is built once here and copied to the top of every label further down.
        if (printOptions[0]) {
            SdkUser user = SessionState.sdkUser;
            String company = user == null ? "" : user.getCompany();
            if (company != null && !company.equals("")) {
                // Width is measured for this printer, so characters the printer draws wider count
                // for more than one column.
                int l = StringUtil.displayWidth(company, printer);
                if (l > width) {       // 中间换行
                    List<String> left = printUtil.wrapLines(company, width);
                    sameLines.addAll(left);
                } else {
                    // Centring pads only the left side: width 32 and a name of display width 10
                    // give d = 22 and 11 leading spaces; with d = 23 the padding is still 11.
                    int d = width - l;
                    int s = d / 2;
                    StringBuffer stringBuffer = new StringBuffer(width);
                    for (int i = 0; i < s; i++) {           // 左边调整的空格
                        stringBuffer.append(" ");
                    }
                    sameLines.add(stringBuffer.append(company).toString());
                }
            }
        }

        Logger.debug("KKKKKKK");

        if (products != null && products.size() > 0) {
            Logger.debug("KKKKKKK Products = " + products);
            int size = products.size();
            for (int i = 0; i < size; i++) {
                Product product = products.get(i);

                List<String> lines = new LinkedList<>();

                SdkProduct sdkProduct = product.getSdkProduct();

                // Each label starts with its own copy of the shared header lines.
                lines.addAll(sameLines);

                if (printOptions[1]) {
                    String product_name_str = getResourceString(R.string.table_receipt_name) + " ";
                    lines.add(product_name_str + sdkProduct.getName());
                }

                if (printOptions[2]) {
                    String priceStr = getResourceString(R.string.table_receipt_price) + " ";
                    // Price is rounded half-up to two places, so 3.145 prints as 3.15.
                    lines.add(priceStr + sdkProduct.getSellPrice().setScale(2, RoundingMode.HALF_UP));
                }


                if (fixedQty != null) {
                    String qtyStr = getResourceString(R.string.qty) + " ";
                    lines.add(qtyStr + fixedQty);
                }

                if (printOptions[3]) {
                    String barcodeStr = getResourceString(R.string.barcode) + " ";
                    lines.add(barcodeStr + sdkProduct.getBarcode());
                }

                if (printOptions[4]) {
                    // Emits the barcode between "BR###" and "###" markers on its own line,
                    // separate from the labelled barcode text of index 3.
                    String barcodeStr = "BR###" + sdkProduct.getBarcode() + "###";
                    lines.add(barcodeStr);
                }

                if (printOptions[5]) {
                    String attribute1 = sdkProduct.getAttribute1();
                    String attribute2 = sdkProduct.getAttribute2();
                    // Values equal to y or n, in either case, are dropped and the rest joined with
                    // a comma: "Large" and "Hot" give "Large,Hot", while "Large" and "Y" give
                    // "Large".
                    if (attribute1 != null && (attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n"))) {
                        attribute1 = null;
                    }
                    if (attribute2 != null && (attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n"))) {
                        attribute2 = null;
                    }

                    StringBuilder attribute = new StringBuilder(10);
                    if (!(StringUtil.isEmpty(attribute1) && StringUtil.isEmpty(attribute2))) {
                        boolean append = false;
                        if (!StringUtil.isEmpty(attribute1)) {
                            attribute.append(attribute1);
                            append = true;
                        }

                        if (!StringUtil.isEmpty(attribute2)) {
                            if (append) {
                                attribute.append(",");
                            }

                            attribute.append(attribute2);
                        }
                    }

                    if (attribute.length() > 0) {
                        String attributeStr = attribute.toString();
                        lines.add(attributeStr);
                    }
                }

                if (printOptions[6]) {
                    // In mode 9 a product with its own unit name prints quantity 1 and that name;
                    // otherwise, in any mode, the base unit's exchange quantity and unit name are
                    // used, and the line is skipped when there is no base unit.
                    if (SessionState.appConfig.mode == 9) {
                        if (product.getProductUnitName() != null) {
                            String unitStr = getResourceString(R.string.unit) + " " + 1 + product.getProductUnitName();
                            lines.add(unitStr);
                        } else {
                            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                            if (baseUnit != null) {
                                String unitStr = getResourceString(R.string.unit) + " " + NumberUtil2.formatDecimal(baseUnit.getExchangeQuantity()) + baseUnit.getSyncProductUnit().getName();
                                lines.add(unitStr);
                            }
                        }
                    } else {
                        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                        if (baseUnit != null) {
                            String unitStr = getResourceString(R.string.unit) + " " + NumberUtil2.formatDecimal(baseUnit.getExchangeQuantity()) + baseUnit.getSyncProductUnit().getName();
                            lines.add(unitStr);
                        }
                    }
                }

                if (printOptions[7]) {
                    // The timestamp is taken once per product, and the repeated copies reuse these
                    // lines, so all copies of one product show the same time.
                    String timeStr = getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds();
                    lines.add(timeStr);
                }

                if (printOptions[8]) {
                    int shelfLife = sdkProduct.getShelfLife();
                    // Only a positive shelf life is printed, inserted into the shelf_life format
                    // string.
                    if (shelfLife > 0) {
                        String shelfLifeStr = ManagerApp.getAppContext().getString(R.string.shelf_life, shelfLife);
                        lines.add(shelfLifeStr);
                    }
                }

                if (printOptions[9]) {
                    BigDecimal customerPrice = sdkProduct.getCustomerPrice();
                    // compareTo is used so that 0.00 also counts as zero and is skipped.
                    if (customerPrice != null && customerPrice.compareTo(BigDecimal.ZERO) != 0) {
                        String customerPriceStr = ManagerApp.getAppContext().getString(R.string.customer_price) + " " + NumberUtil2.formatDecimal(customerPrice);
                        lines.add(customerPriceStr);
                    }
                }

                if (printOptions[10]) {
                    String remarkStr = getResourceString(R.string.remark) + " ";
                    String description = sdkProduct.getDescription();
                    // An empty description is replaced by the null_str text. This is the only
                    // field wrapped to the width; the other lines are added unwrapped.
                    if (StringUtil.isEmpty(description)) {
                        description = getResourceString(R.string.null_str);
                    }

                    remarkStr += description;
                    List<String> remarkLines = printUtil.wrapLines(remarkStr, width);
                    lines.addAll(remarkLines);
                }

                if (StringUtil.isNotEmpty(extraLine)) {
                    lines.add(extraLine);
                }

                // Every label block ends with this line.
                String endStr = "finish";
                lines.add(endStr);

                all.addAll(lines);

                if (fixedQty == null) {
                    // Extra copies: quantity 3 gives qtyCnt 2, so the block appears three times;
                    // quantity 0.5 gives -1 and a null quantity gives 0, so the loop is skipped
                    // and one label prints.
                    int qtyCnt = product.getQty() != null ? product.getQty().intValue() - 1 : 0;
                    for (int k = 0; k < qtyCnt; k++) {
                        List<String> one = new LinkedList<>();
                        // Each copy repeats the block line by line, including its closing "finish"
                        // line.
                        for (String string : lines) {
                            one.add(string);
                            if (one.equals(endStr)) {
                                break;
                            }
                        }

                        all.addAll(one);
                    }
                }
            }
        }

        return all;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>();
        List<String> body = buildLines(maxLineLen);
        lines.addAll(body);

        return lines;
    }
}
