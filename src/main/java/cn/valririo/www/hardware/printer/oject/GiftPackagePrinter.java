/*
 * Builds the receipt printed after gift packages are bought. It contains company header lines, a
 * title, the logged-in cashier and the current time, one line per package with its unit price and
 * count, an optional customer name and masked phone number, and a closing row with the total and
 * payment method. toPrintStrings sets printer and printUtil before calling buildReceiptLines,
 * which relies on both, so buildReceiptLines should not be called first on a new instance. The
 * cashier is captured from the session when the object is constructed, not when it prints.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.data.AppState;
import app.data.SessionState;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;

public class GiftPackagePrinter extends BaseReceipt {

    /**
     * Maps each package to the quantity bought; packages are printed in the map's key iteration
     * order.
     */
    private Map<SdkGiftPackage, BigDecimal> giftPackageCounts;
    private SdkCashier cashier;
    private SdkCustomerPayMethod payMethod;
    private SdkCustomer customer;

    public GiftPackagePrinter(Map<SdkGiftPackage, BigDecimal> giftPackageCounts, SdkCustomerPayMethod payMethod, SdkCustomer customer) {
        this.giftPackageCounts = giftPackageCounts;
        this.cashier = SessionState.cashierData.getLoginCashier();
        this.payMethod = payMethod;
        this.customer = customer;
    }

    /**
     * 获取购买礼包的小票内容
     *
     * @return 返回打印的礼包购买内容
     */
    public ArrayList<String> buildReceiptLines() {
        ArrayList<String> printItems = new ArrayList<>();

        printItems.addAll(printUtil.getTitleLines(getResourceString(R.string.buy_gift_package)));

        String cn = cashier.getName() + "-" + cashier.getJobNumber();
        String cashierName = getResourceString(R.string.cashier_str) + cn;
        printItems.add(cashierName + printer.lineEnd);

        String time = getResourceString(R.string.buy_time) + DateUtil2.nowDateTimeSeconds();
        printItems.add(time + printer.lineEnd);

        printItems.add(printUtil.getDividerLine());

        printItems.add(getResourceString(R.string.buy_gift_package_desc));
        printItems.add(printer.lineEnd);

        // The total is the sum of sell price times count over all packages; for example, 2 x 50.00
        // plus 1 x 30.00 gives 130.00.
        BigDecimal totalAmount = BigDecimal.ZERO;

        for (SdkGiftPackage giftPackage : giftPackageCounts.keySet()) {
            BigDecimal giftPackageCount = giftPackageCounts.get(giftPackage);
            totalAmount = totalAmount.add(giftPackage.getSellPrice().multiply(giftPackageCount));
            String count = getResourceString(R.string.buy_gift_package_price, NumberUtil2.formatDecimal(giftPackage.getSellPrice())) + " x " + NumberUtil2.formatDecimal(giftPackageCount);
            printItems.add(giftPackage.getName() + count + printer.lineEnd);
        }


        printItems.add(printer.lineEnd);
        printItems.add(printUtil.getDividerLine());

        if (customer != null) {
            String customerName = getResourceString(R.string.customer_name_str) + customer.getName();
            printItems.add(customerName + printer.lineEnd);

            String tel = customer.getTel();
            // Only an 11-character value made entirely of digits is masked, so 12345678901 becomes
            // 123****8901; any other value is printed unchanged.
            if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                //  中间4位***号，加*
                tel = tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }

            String customerTel = getResourceString(R.string.customer_tel_str) + tel;
            printItems.add(customerTel + printer.lineEnd);
        }

        String amount = getResourceString(R.string.amount) + ": " + NumberUtil2.formatDecimal(totalAmount);
        String paymethod = payMethod.getDisplayName();
        String pin_print_pay_type = getResourceString(R.string.pin_print_pay_type);
        printItems.addAll(printUtil.formatTwoColumns(amount, pin_print_pay_type + ": " + paymethod));

        return printItems;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printList = new ArrayList<>();

        // 打印 header
        printList.addAll(AppState.printerBus.buildCompanyLines(printUtil));

        printList.addAll(buildReceiptLines());


        return printList;
    }
}
