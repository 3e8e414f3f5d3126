/*
 * Builds a stock-take receipt: company lines, a title with cashier and time, and a column header.
 * Each product gets a name line, a barcode/old-stock/counted row and one row per stock batch,
 * followed by count totals, optional remarks and a closing line. Titles and labels depend on
 * zeroCheck, which wins over adjustMode, and on adjustMode 0, 1 or 2, which must be set before
 * printing. toPrintStrings sizes the columns first, then calls buildFooterLines before
 * buildSummaryLines, because the footer step sets the cost permission that product rows read.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import app.printer.PrintUtil;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import app.data.AppState;
import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StockCheckReceipt extends BaseReceipt {

    /**
     * Taken from the session's logged-in cashier when the receipt is constructed; its name, job
     * number and permissions are used while printing.
     */
    private SdkCashier cashier;
    private List<Product> products;
    private boolean zeroCheck;
    private int nameColumnWidth = 20;
    private int valueColumnWidth = 12;
    /**
     * Stays false until buildFooterLines checks the cashier; while it is false, product old stock
     * prints as "**".
     */
    private boolean hasCostAuth = false;
    /**
     * 0, 1 and 2 choose different title and closing lines; 1 also changes column labels and marks
     * patched counts. Any other value prints no title or closing line.
     */
    private int adjustMode = 0;
    private String remarks;


    public StockCheckReceipt(List<Product> products, boolean zeroCheck) {
        this.products = products;
        this.zeroCheck = zeroCheck;
        this.cashier = SessionState.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * The third column label depends on the mode. It is the zero-check label when zeroCheck is
     * set, the adjusted-quantity label in mode 1, and the plain check label otherwise. The second
     * column switches to the before-adjust label only in mode 1.
     */
    private final String buildHeaderRow() {
        StringBuffer headerRow = new StringBuffer(maxLineLen);
        String diff = zeroCheck
                ? getResourceString(R.string.check_zero)
                : adjustMode == 1
                ? getResourceString(R.string.check_adjusted_qty)
                : getResourceString(R.string.product_check);

        String oldStock = adjustMode == 1 ? getResourceString(R.string.check_before_adjust_qty) : getResourceString(R.string.stock);
        headerRow.append(printUtil.formatThreeColumns(getResourceString(R.string.product_name), oldStock, diff, nameColumnWidth, valueColumnWidth));
        return headerRow.toString();
    }

    private ArrayList<String> buildProductLines(Product product) {
        /************************* 构造品名 *************************/
        ArrayList<String> list = new ArrayList<>();
        SdkProduct sdkProduct = product.getSdkProduct();
        String productAttribute1 = sdkProduct.getAttribute1();
        String productAttribute2 = sdkProduct.getAttribute2();
        StringBuffer productAttributes = new StringBuffer(maxLineLen);
        // Attributes that are null, empty or just "y"/"n" in any case are left out. With "Red" and
        // "XL" the name line ends "(Red,XL)"; with "Y" and "XL" it ends "(XL)".
        if (productAttribute1 != null
                && !productAttribute1.equals("")
                && !productAttribute1.equalsIgnoreCase("y")
                && !productAttribute1.equalsIgnoreCase("n")) {
            productAttributes.append(productAttribute1);
        }
        if (productAttribute2 != null
                && !productAttribute2.equals("")
                && !productAttribute2.equalsIgnoreCase("y")
                && !productAttribute2.equalsIgnoreCase("n")) {
            if (productAttributes.length() == 0) {
                productAttributes.append(productAttribute2);
            } else {
                productAttributes.append(",");
                productAttributes.append(productAttribute2);
            }
        }

        String productFullName = TextUtil.formatName(sdkProduct.getName());
        ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems = product.getBatchStockItems();
        // Products with batch stock items get a batch marker after the name and one extra row per
        // batch below their own row.
        if (ListUtil.isNotEmpty(batchStockItems)) {
            productFullName += "(批)";
        }

        if (productAttributes.length() > 0) {
            list.add(productFullName + "(" + productAttributes + ")" + printer.lineEnd);
        } else {
            list.add(productFullName + printer.lineEnd);
        }
        // 构造商品盘点结果
        String barcode = sdkProduct.getBarcode();
        String oldStock = NumberUtil2.formatNumber(product.getOldStock());
        String youQtyVal = TextUtil.getCheckQtyText(product);
        String youQtyUnit = TextUtil.formatName(product.getProductUnitName());
        if (youQtyUnit == null) {
            youQtyUnit = "";
        }

        // 当前 是否有查看成本权限
        if (!hasCostAuth) {
            // Without cost permission the product's old stock is hidden, but the base unit name is
            // still appended after the stars.
            oldStock = "**";
        }
        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
        if (baseUnit != null) {
            oldStock += TextUtil.formatName(baseUnit.getSyncProductUnit().getName());
        }

        Integer flag = product.getFlag();
        // This particular flag value prints the recovery label in the third column instead of the
        // counted quantity and unit.
        if (flag != null && flag == -993684) {
            youQtyUnit = getResourceString(R.string.recovery);
        } else {
            youQtyUnit = youQtyVal + youQtyUnit;
            if (adjustMode == 1
                    && product.getAdjustType() != null
                    && product.getAdjustType() == 1) {
                // In mode 1, a product with adjust type 1 has its quantity text passed through the
                // patch format string. Batch rows do the same using their own adjust type.
                youQtyUnit = getResourceString(R.string.check_patch_ph, youQtyUnit);
            }
        }

        list.add(printUtil.formatThreeColumns(barcode, oldStock, youQtyUnit, nameColumnWidth, valueColumnWidth));
        if (ListUtil.isNotEmpty(batchStockItems)) {
            for (SyncStockTakingPlanProductBatchStockItem item : batchStockItems) {
                String batchProductUnitName = "";
                Long taskStockUnitUid = item.getTakingStockUnitUid();
                // A batch whose unit uid is null, 0 or missing from the session unit map prints
                // its counted quantity without a unit.
                if (taskStockUnitUid != null && taskStockUnitUid != 0) {
                    SyncProductUnit takingStockUnit = SessionState.productUnitMap.get(taskStockUnitUid);
                    if (takingStockUnit != null) {
                        batchProductUnitName = takingStockUnit.getName();
                    }
                }

                String productBatchNo = item.getProductBatchNo();
                // 截取后六位
                if (productBatchNo.length() > 6) {
                    // Long batch numbers keep only their last six characters, so "ABCD123456"
                    // prints as "123456". The two leading spaces indent the batch row under its
                    // product.
                    productBatchNo = productBatchNo.substring(productBatchNo.length() - 6);
                }
                String batchNumber = "  " + productBatchNo;

                String batchOldStockUnitName = NumberUtil2.formatDecimal(item.getOldStock());
                if (baseUnit != null) {
                    batchOldStockUnitName += baseUnit.getSyncProductUnit().getName();
                }

                String taskStock = NumberUtil2.formatDecimal(item.getTakingStock()) + batchProductUnitName;
                if (adjustMode == 1
                        && item.getAdjustType() != null
                        && item.getAdjustType() == 1) {
                    taskStock = getResourceString(R.string.check_patch_ph, taskStock);
                }
                list.add(printUtil.formatThreeColumns(batchNumber, batchOldStockUnitName, taskStock, nameColumnWidth, valueColumnWidth));
            }
        }
        return list;
    }

    public ArrayList<String> buildSummaryLines() {
        ArrayList<String> list = new ArrayList<>();
        String headerRow = buildHeaderRow();
        list.add(headerRow);
        BigDecimal diffCount = BigDecimal.ZERO;
        for (Product product : products) {
            ArrayList<String> productDetailLst = buildProductLines(product);
            list.addAll(productDetailLst);
            // A product counts as different when compareTo finds its counted qty unequal to its
            // old stock, so 5 and 5.00 count as equal. The totals line shows the product count and
            // this difference count.
            if (product.getQty().compareTo(product.getOldStock()) != 0) {
                diffCount = diffCount.add(BigDecimal.ONE);
            }
        }
        list.add(printUtil.getDividerLine());
        String totalKindStr = getResourceString(R.string.check_1_str);
        if (zeroCheck) {
            totalKindStr = getResourceString(R.string.check_zero_1_str);
        }
        List<String> summaryTitles = printUtil.formatTwoColumns(
                totalKindStr + products.size() + getResourceString(R.string.check_3_str),
                getResourceString(R.string.check_2_str) + diffCount + getResourceString(R.string.check_3_str));

        list.addAll(summaryTitles);
        return list;
    }

    public ArrayList<String> buildFooterLines() {
        ArrayList<String> footerLines = new ArrayList<>();
        // Sets the cost permission as a side effect; buildProductLines reads it, so this method
        // must run before buildSummaryLines.
        hasCostAuth = cashier.hasAuth(1369619075620456481L);

        if (zeroCheck) {
            footerLines.addAll(printUtil.centerText(getResourceString(R.string.check_zero_data)));
        } else if (adjustMode == 0) {
            footerLines.addAll(printUtil.centerText(getResourceString(R.string.check_data)));
        } else if (adjustMode == 1) {
            footerLines.addAll(printUtil.centerText(getResourceString(R.string.check_patch_and_adjust_receipt)));
        } else if (adjustMode == 2) {
            footerLines.addAll(printUtil.centerText(getResourceString(R.string.check_finish_receipt)));
        }

        String cashierText = cashier.getName() + "-" + cashier.getJobNumber();
        footerLines.add(getResourceString(R.string.cashier_str) + cashierText + printer.lineEnd);
        footerLines.add(getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);
        footerLines.add(printUtil.getDividerLine());
        return footerLines;
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> allPrintStrLst = new ArrayList<>();
        String headerText = getResourceString(R.string.product_name) + getResourceString(R.string.stock) + getResourceString(R.string.product_check);
        // The name column gets the width of the first two labels plus 70% of the spare space, and
        // the value column gets the rest. For example, take a 32-column line, a header measuring
        // 16 and first two labels measuring 10. That gives a gap of 11 (112/10 truncated), a name
        // column of 21 and a value column of 11.
        int nRealGapLen = (maxLineLen - PrintUtil.textWidth(headerText)) * 7 / 10;
        int itemColumnWidth = PrintUtil.textWidth(getResourceString(R.string.product_name) + getResourceString(R.string.stock));
        nameColumnWidth = itemColumnWidth + nRealGapLen;
        valueColumnWidth = maxLineLen - nameColumnWidth;

        // Sections print in this order: company lines, the title/cashier/time block, the product
        // table and totals, optional remarks, then the closing line for the mode.
        allPrintStrLst.addAll(AppState.printerBus.buildCompanyLines(printUtil));

        allPrintStrLst.addAll(buildFooterLines());

        allPrintStrLst.addAll(buildSummaryLines());

        if (StringUtil.isNotEmpty(remarks)) {
            allPrintStrLst.add(printUtil.getDividerLine());
            allPrintStrLst.addAll(printUtil.wrapText(getResourceString(R.string.table_receipt_remarks) + remarks));
            allPrintStrLst.add(printUtil.getDividerLine());
        }

        if (zeroCheck) {
            allPrintStrLst.addAll(printUtil.centerText(getResourceString(R.string.check_zero_finish)));
        } else if (adjustMode == 0) {
            allPrintStrLst.addAll(printUtil.centerText(getResourceString(R.string.check_finish)));
        } else if (adjustMode == 1) {
            allPrintStrLst.addAll(printUtil.centerText(getResourceString(R.string.check_patch_and_adjust_finish)));
        } else if (adjustMode == 2) {
            allPrintStrLst.addAll(printUtil.centerText(getResourceString(R.string.check_finish_receipt_finish)));
        }
        return allPrintStrLst;
    }

    /**
     * Read only while lines are built, so it must be called before toPrintStrings to take effect.
     */
    public void setAdjustMode(int adjustMode) {
        this.adjustMode = adjustMode;
    }
}
