/*
 * Assembles the text lines of a card-to-card recharge receipt, where one member card pays into
 * another. toPrintStrings first stores the printer and a fresh PrintUtil. It then appends the
 * company header, the cashier and time block and the balance block, in that order. Both builders
 * read those two fields, so they only give correct output after that setup. The method is
 * synchronized, so two calls on one instance cannot swap the printer halfway through.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.data.SettingsLoader;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CustomerUidGetCoupon;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;
import java.util.List;

public class CustomerRechargeReceipt extends BaseReceipt {
    private SdkCustomer sourceCustomer;
    private SdkCustomer targetCustomer;
    private SdkCashier cashier;
    private String rechargeTime;
    private String rechargeMoney;
    private List<CustomerUidGetCoupon> coupons;

    /**
     * 会员余额、充值及积分信息
     */
    private ArrayList<String> buildBalanceLines() {
        // Target card number, name and balance come first, then the recharge amount as given, then
        // the paying card's number in full-width brackets after the member-card pay type.
        ArrayList<String> data = new ArrayList<>();

        data.add(getResourceString(R.string.customer_numer_str) + targetCustomer.getNumber() + printer.lineEnd);
        data.add(getResourceString(R.string.customer_name_str) + targetCustomer.getName() + printer.lineEnd);
        data.add(printUtil.getDividerLine());
        data.add(getResourceString(R.string.genernal_balance) + NumberUtil2.formatNumber(targetCustomer.getMoney()) + printer.lineEnd);
        data.add(getResourceString(R.string.recharge_money_str) + rechargeMoney + printer.lineEnd);
        data.add(getResourceString(R.string.recharge_type_str) + getResourceString(R.string.pay_type_customer) + "（" + sourceCustomer.getNumber() + "）" + printer.lineEnd);

        // Point lines and the coupon count appear only while member points are enabled in
        // settings. The coupon count line is added only for a list ListUtil reports non-empty; for
        // example, three coupons print the transfer label, then 3, then the sheet unit.
        if (SettingsLoader.customerPointEnabled) {
            data.add(getResourceString(R.string.point_from_customer_str) + NumberUtil2.formatPoint(sourceCustomer.getPoint()) + printer.lineEnd);
            data.add(getResourceString(R.string.after_recharged_point_str) + NumberUtil2.formatNumber(targetCustomer.getPoint()) + printer.lineEnd);

            if (ListUtil.isNotEmpty(coupons)) {
                data.add(getResourceString(R.string.transfer_coupon) + coupons.size() + getResourceString(R.string.unit_zhang) + printer.lineEnd);
            }
        }

        data.add(printUtil.getDividerLine());
        return data;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> data = new ArrayList<>();
        data.addAll(AppState.printerBus.buildCompanyLines(printUtil));
        /**
         * 构造收银员及时间段
         */
        data.addAll(buildCashierLines());
        /**
         * 构造会员余额信息
         */
        data.addAll(buildBalanceLines());

        return data;
    }

    public ArrayList<String> buildCashierLines() {
        // Reads printer.lineEnd and printUtil, so it only works after toPrintStrings has set
        // them.
        ArrayList<String> data = new ArrayList<>();
        data.add(getResourceString(R.string.customer_card2card_recharge) + printer.lineEnd);

        // The cashier is shown as name and job number joined by a hyphen, so a cashier A with
        // number 007 prints A-007.
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        data.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);
        data.add(getResourceString(R.string.recharge_time_str) + rechargeTime + printer.lineEnd);
        data.add(printUtil.getDividerLine());

        return data;
    }
}
