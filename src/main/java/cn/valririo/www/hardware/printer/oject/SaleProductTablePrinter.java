/*
 * Prints a sales summary by product for the current cashier session, covering the span from login
 * time to the moment of printing. toPrintStrings derives the column widths from maxLineLen, writes
 * the title, cashier, time range and a column header, then emits one line per sale product. A
 * category heading with that category's total amount is inserted whenever the category changes
 * from the previous row; this relies on the lastCategory field carrying over between calls to
 * buildProductLines. The caller-supplied footer closes the receipt.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SessionState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleProductTablePrinter extends BaseReceipt {
    private List<SdkSaleProduct> saleProducts;
    String cashierName;
    private String loginDatetime;
    private SdkCashier cashier;
    private String footer;

    private int nameColumnWidth = 20;
    private int amountColumnWidth = 12;
    private int productNameWidth;
    private int qtyWidth;

    /**
     * Category of the previous printed row; a heading is emitted only when a row's category
     * differs from it.
     */
    private String lastCategory = "";

    /**
     * Reads the login time and cashier from the session at construction, so session cashier data
     * must be present.
     */
    public SaleProductTablePrinter(List<SdkSaleProduct> saleProducts, String footer) {
        this.saleProducts = saleProducts;
        this.footer = footer;
        loginDatetime = new String(SessionState.cashierData.getLoginDatetime());
        cashier = SessionState.cashierData.getLoginCashier();
        cashierName = cashier.getName() + "-" + cashier.getJobNumber();
    }

    private ArrayList<String> buildProductLines(SdkSaleProduct prod, List<SdkSaleProduct> products) {
        ArrayList<String> lines = new ArrayList<>();
        // Rows with a null category get no heading and leave lastCategory unchanged. The total
        // sums every product in the whole list with that category, not just the adjacent run, so a
        // category that reappears later repeats the same total.
        if (prod.getCategoryName() != null && !lastCategory.equals(prod.getCategoryName())) {
            lastCategory = prod.getCategoryName();

            BigDecimal total = BigDecimal.ZERO;
            for (SdkSaleProduct sp : products) {
                if (lastCategory.equals(sp.getCategoryName())) {
                    total = total.add(sp.getAmount());
                }
            }

            String categoryText = ManagerApp.getInstance().getString(R.string.sell_print_amount, NumberUtil2.formatNumber(total));
            lines.add(TextUtil.printableText(lastCategory) + categoryText + printer.lineEnd);
        }

        StringBuffer productName = new StringBuffer(maxLineLen);

        String pureName = TextUtil.printableText(prod.getProductName());
        // The two leading spaces indent product rows under their category heading.
        productName.append("  " + pureName);
        String qty = NumberUtil2.formatNumber(prod.getQty());
        String amount = NumberUtil2.formatNumber(prod.getAmount());
        String productLine = printUtil.formatThreeColumns(productName.toString(), qty, amount, nameColumnWidth, amountColumnWidth);
        lines.add(productLine);
        return lines;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printStrings = new ArrayList<>();

        // The space left after the three header labels is split 7:3 between name and quantity. For
        // example, a line length of 32 and a label width of 12 leave 20, giving a name width of 14
        // and a quantity width of 6.
        String head = getResourceString(R.string.product_name) + getResourceString(R.string.qty) + getResourceString(R.string.money);
        int headLength = StringUtil.displayWidth(head, printer);
        int emptyLength = maxLineLen - headLength;

        //7分商品名，3分数量
        productNameWidth = emptyLength * 7 / 10;
        qtyWidth = emptyLength - productNameWidth;

        // The name column adds the character lengths of the name and quantity labels to the name
        // share, and the amount column takes the rest of the line. For example, labels of 4 and 2
        // characters with a share of 14 give 20 and 12 on a 32-wide line.
        nameColumnWidth = getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length() + productNameWidth;
        amountColumnWidth = maxLineLen - nameColumnWidth;

        printStrings.addAll(printUtil.getTitleLines(getResourceString(R.string.sale_product_table)));
        printStrings.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        printStrings.add(getResourceString(R.string.statistical_time) + printer.lineEnd);
        printStrings.add(getResourceString(R.string.start) + loginDatetime + printer.lineEnd);
        printStrings.add(getResourceString(R.string.end) + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);
        printStrings.add(printUtil.getDividerLine());
        printStrings.add(printUtil.formatThreeColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(R.string.money), nameColumnWidth, amountColumnWidth));
        printStrings.add(printUtil.getDividerLine());

        // The full list is passed along with each row so that category totals can be computed on
        // the first row of each category.
        for (SdkSaleProduct prod : saleProducts) {
            ArrayList<String> productLines = buildProductLines(prod, saleProducts);
            printStrings.addAll(productLines);
        }
        printStrings.add(printUtil.getDividerLine());
        printStrings.add(footer);
        printStrings.add(printer.lineEnd);
        return printStrings;
    }
}
