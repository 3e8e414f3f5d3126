/*
 * Produces a deposit receipt for a product deposit, a surplus addition or a deposit take,
 * depending on the action code. A header with title, cashier, customer and current time comes
 * first, followed by a two-column section of item names and quantities and an optional remark. The
 * first constructor describes a single product with a running deposit total; the second reads the
 * items and remark from an existing deposit record. Both constructors read the logged-in cashier
 * from the session, so session cashier data must exist.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.data.SessionState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DepositPrinter extends BaseReceipt {
    private Product product;
    private SdkProductDeposit deposit;
    private String remark;
    private BigDecimal totalDeposit = BigDecimal.ZERO;
    private SdkCustomer customer;
    private SdkCashier cashier;
    /**
     * Action code: 1, 2 and 3 pick different column labels and quantity text. Any other value
     * leaves both the label and the quantity blank.
     */
    private int type;
    /**
     * Display-column limit for item names; a wider name moves the quantity onto its own
     * right-aligned line.
     */
    private int nameColumnWidth = 20;

    public DepositPrinter(Product product, String remark, SdkCustomer sdkCustomer, int action, BigDecimal totalDeposit) {
        this.product = product;
        this.customer = sdkCustomer;
        this.type = action;
        this.totalDeposit = totalDeposit;
        this.cashier = SessionState.cashierData.getLoginCashier();
        this.remark = remark;
    }

    public DepositPrinter(SdkProductDeposit deposit, SdkCustomer sdkCustomer, int action) {
        this.deposit = deposit;
        this.type = action;
        this.customer = sdkCustomer;
        this.cashier = SessionState.cashierData.getLoginCashier();
        this.remark = deposit.getRemark();
    }


    /**
     * Starts with a header row of operation label and action label. It then adds one entry per
     * item, from the single product if present, otherwise from every deposit item, and appends the
     * remark only when it is non-empty.
     */
    private ArrayList<String> buildProductLines() {
        ArrayList<String> productLines = new ArrayList<>(2);
        String operation = getResourceString(R.string.deposit_print_product_name);
        String itemName;
        if (type == 1) {
            itemName = getResourceString(R.string.qty);
        } else if (type == 2) {
            itemName = getResourceString(R.string.deposit_print_add_surplus);
        } else if (type == 3) {
            itemName = getResourceString(R.string.customer_detail_deposit_take);
        } else {
            itemName = "";
        }
        productLines.addAll(printUtil.formatTwoColumns(operation, itemName));

        if (product != null) {
            addItemLine(productLines, product.getSdkProduct().getName(), product.getQty());
        } else if (deposit != null) {
            for (SdkProductDepositItem item : deposit.getItems()) {
                addItemLine(productLines, item.getProductName(), item.getDepositQuantity());
            }
        }

        if (!TextUtils.isEmpty(remark)) {
            productLines.add(getResourceString(R.string.remark) + ": " + remark + printer.lineEnd);
        }
        return productLines;
    }

    /**
     * For action 2 the quantity is shown against the total deposit. For example, qty 2 with a
     * total of 5 prints "2/5".
     */
    private void addItemLine(ArrayList<String> productLines, String itemName, BigDecimal qty) {
        String qtyTxt = "";
        if (type == 1) {
            qtyTxt = NumberUtil2.formatNumber(qty);
        } else if (type == 2) {
            qtyTxt = NumberUtil2.formatNumber(qty) + "/" + NumberUtil2.formatNumber(totalDeposit);
        } else if (type == 3) {
            qtyTxt = NumberUtil2.formatNumber(qty);
        }

        // Width is measured on the name with formatting stripped, but the original name is what
        // gets printed.
        final String pureName = TextUtil.stripFormatting(itemName);
        int nameWidth = StringUtil.displayWidth(pureName, printer);
        if (nameWidth > nameColumnWidth) {
            productLines.add(itemName + printer.lineEnd);
            productLines.addAll(printUtil.formatRightAligned(qtyTxt));
        } else {
            productLines.addAll(printUtil.formatTwoColumns(itemName, qtyTxt));
        }
    }

    /**
     * Action 1 uses the deposit title and every other action uses the take title. The time shown
     * is when the receipt is printed.
     */
    public ArrayList<String> buildHeader() {
        ArrayList<String> headerLines = new ArrayList<>();
        if (type == 1) {
            headerLines.addAll(printUtil.getTitleLines(getResourceString(R.string.deposit_print_title)));
        } else {
            headerLines.addAll(printUtil.getTitleLines(getResourceString(R.string.deposit_take_print_title)));
        }
        String cashierHead = cashier.getName() + "-" + cashier.getJobNumber();
        headerLines.add(getResourceString(R.string.cashier_str) + cashierHead + printer.lineEnd);

        String customerHead = "";
        if (customer != null) {
            // Without a customer the label prints with nothing after it.
            customerHead = customer.getName() + "-" + customer.getNumber();
        }
        headerLines.add(getResourceString(R.string.customer_str) + customerHead + printer.lineEnd);
        headerLines.add(getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);
        headerLines.add(printUtil.getDividerLine());
        return headerLines;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer and PrintUtil must be set before buildHeader and buildProductLines, which
        // both format with them.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printStrings = new ArrayList<>();
        printStrings.addAll(buildHeader());

        ArrayList<String> productLines = buildProductLines();
        printStrings.addAll(productLines);
        return printStrings;
    }
}
