package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.data.SettingsLoader;
import app.printer.Printer;
import app.printer.PrintUtil;
import res.StringRes2;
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
        // Balance and points shown are the target customer's. The source customer appears as the
        // payment type and as the source of points.
        ArrayList<String> data = new ArrayList<>();

        data.add(getResourceString(StringRes2.customer_numer_str) + targetCustomer.getNumber() + printer.lineBreak);
        data.add(getResourceString(StringRes2.customer_name_str) + targetCustomer.getName() + printer.lineBreak);
        data.add(printUtil.dashedLine());
        data.add(getResourceString(StringRes2.genernal_balance) + NumberUtil2.formatNumber(targetCustomer.getMoney()) + printer.lineBreak);
        data.add(getResourceString(StringRes2.recharge_money_str) + rechargeMoney + printer.lineBreak);
        data.add(getResourceString(StringRes2.recharge_type_str) + getResourceString(StringRes2.pay_type_customer) + "（" + sourceCustomer.getNumber() + "）" + printer.lineBreak);

        // Point and coupon lines print only when customer points are enabled. The coupon count is
        // therefore hidden whenever points are off, even if coupons were transferred.
        if (SettingsLoader.customerPointEnabled) {
            data.add(getResourceString(StringRes2.point_from_customer_str) + NumberUtil2.formatPoint(sourceCustomer.getPoint()) + printer.lineBreak);
            data.add(getResourceString(StringRes2.after_recharged_point_str) + NumberUtil2.formatNumber(targetCustomer.getPoint()) + printer.lineBreak);

            if (ListUtil.isNotEmpty(coupons)) {
                data.add(getResourceString(StringRes2.transfer_coupon) + coupons.size() + getResourceString(StringRes2.unit_zhang) + printer.lineBreak);
            }
        }

        data.add(printUtil.dividerLine());
        return data;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        // printer and printUtil are instance fields read by both builders, so they are set first.
        // synchronized keeps concurrent calls from swapping them mid-build.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> data = new ArrayList<>();
        data.addAll(AppState.receiptHelper.buildShopHeader(printUtil));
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
        // Reads printer.lineBreak and printUtil, so it only works after toPrintStrings has set
        // them.
        ArrayList<String> data = new ArrayList<>();
        data.add(getResourceString(StringRes2.customer_card2card_recharge) + printer.lineBreak);

        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        data.add(getResourceString(StringRes2.cashier_str) + cashierStr + printer.lineBreak);
        data.add(getResourceString(StringRes2.recharge_time_str) + rechargeTime + printer.lineBreak);
        data.add(printUtil.dashedLine());

        return data;
    }
}
