/*
 * Builds the text lines of a cashier shift-handover receipt from a copy of the shift's cashier
 * data. toPrintStrings binds the printer and a fresh PrintUtil, then joins four parts in a fixed
 * order: company header, cashier and time header, payment and business totals, promotion rows, and
 * coupon rows. The builders share instance state that toPrintStrings must set first, chiefly
 * printer, printUtil, blindHandover and the coupon column widths. Totals are summed as BigDecimal
 * from the payment lists, and some lines are shown or hidden by SettingsLoader.appName, the user's
 * address and whether amounts are zero.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUser;
import app.data.AppState;
import core.PromotionNames;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.CouponUsageQuery;
import db.PayMethodSettings;
import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.settings.HangReceiptManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Receipt that is built once per handover and can be printed many times; each toPrintStrings call
 * rebuilds every line from the stored copy rather than caching output.
 */
public class HandoverReceipt extends BaseReceipt {
    private CashierData cashierData;
    /**
     * Set only through setAfterCrash; chooses the crash title in buildCashierLines and keeps the
     * drawer closed.
     */
    private boolean afterCrash = false;
    /**
     * When true, the history title wins over the crash title in buildCashierLines.
     */
    private boolean historyHandover = false;

    /**
     * Both line lengths are reassigned in toPrintStrings from maxLineLen, so these initial values
     * are replaced on every print.
     */
    private int bigLineLen = 14;
    private int smallLineLen = 6;
    private boolean blindHandover = false;
    private SyncUserOption userOption = null;

    /**
     * Defaults for the coupon table; computeColumnWidths overwrites both before any coupon row is
     * built.
     */
    private int firstColWidth = 20;
    private int secondColWidth = 12;

    public HandoverReceipt(CashierData cashierData) {
        // Works on the object returned by deepCopy, so the receipt keeps its own snapshot apart
        // from the caller's reference.
        this.cashierData = cashierData.deepCopy();

        if (SessionState.userOption != null) {
            // The session option is cloned once at construction; a later change to
            // SessionState.userOption does not reach this receipt.
            userOption = SessionState.userOption.clone();
        }

        // 拥有该权限的收银员交班时不打开钱箱
        this.needOpenDrawer = !cashierData.getLoginCashier().hasAuth(1382324675028873891L);
    }

    /**
     * Returns the localized pass-product note with quantity and amount filled into the resource,
     * or null when there is no pass-product data, which callers test with TextUtils.isEmpty.
     */
    private String getPassProductText() {
        PromotionPassProductData passProductData = cashierData.getPromotionPassProductData();
        if (passProductData != null) {
            String amount = NumberUtil.formatDecimal(passProductData.totalAmount);
            String qty = NumberUtil.formatDecimal(passProductData.totalQty);

            return ManagerApp.getInstance().getString(R.string.handover_pass_product, qty, amount);
        }

        return null;
    }

    /**
     * Gives the first column the width of the qty and discount headers plus 70% of the spare line
     * width. For example, a 32-wide line whose three headers measure 20 leaves 12, and 12 * 7 / 10
     * is 8 in integer division; if qty plus discount measure 12, firstColWidth is 20 and
     * secondColWidth is 12. The method needs printer to be set, because displayWidth measures with
     * it.
     */
    private void computeColumnWidths() {
        String nameAndQty = getResourceString(R.string.coupon_name)
                + getResourceString(R.string.qty)
                + getResourceString(R.string.discount_money);
        int remaining = (maxLineLen - StringUtil.displayWidth(nameAndQty, printer)) * 7 / 10;
        firstColWidth = remaining + StringUtil.displayWidth(getResourceString(R.string.qty) + getResourceString(R.string.discount_money), printer);
        secondColWidth = maxLineLen - firstColWidth;
    }

    public static boolean isMalaysia(String address) {
        // Plain substring match on the Chinese or English country name; a null address gives
        // false.
        return address != null && (address.contains("马来西亚") || address.contains("Malaysia"));
    }

    /**
     * 根据交接班数据组装支付方式汇总行
     *
     * @param data 交接班数据
     * @return 支付汇总行列表
     */
    private ArrayList<String> buildPaymentLines(CashierData data) {
        ArrayList<String> result = new ArrayList<>();
        List<CashierTicketPayment> payments = data.getCashierTicketPayments();
        // Stays zero when the payment list is empty or has no entry with method code 1; only the
        // first such entry is used.
        BigDecimal cash = BigDecimal.ZERO;

        // 提取现金支付金额
        BigDecimal actualProductAmount = data.getActualAmount();
        if (ListUtil.isNotEmpty(payments)) {
            for (CashierTicketPayment ctp : payments) {
                if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                    cash = ctp.getAmount();
                    break;
                }
            }
        }

        // all_odd 全部 笔
        result.add(printUtil.getDividerLine());
        // Receipt count is the sum of the two odd counters, printed as a plain integer.
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.all_odd), "" + (data.getOddNum() + data.getNetOddNum())));

        // all_amount 全部 元
        String saleAmount = NumberUtil.formatDecimal(data.getSaleAmount());
        BigDecimal backMoney = data.getBackAmount();
        // compareTo ignores scale, so a return amount of 0.00 also counts as zero and no note is
        // added to the sale amount.
        if (backMoney.compareTo(BigDecimal.ZERO) != 0) {
            saleAmount += getResourceString(R.string.not_contain_return_amount);
        }

        // When pass-product data exists, its note is appended to the label and the value column is
        // left unchanged.
        String passProduct = getPassProductText();
        if (!TextUtils.isEmpty(passProduct)) {
            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.all_amount) + passProduct, saleAmount));
        } else {
            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.all_amount), saleAmount));
        }

        // return_money 退款 元
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.return_money), NumberUtil.formatDecimal(backMoney)));

        // del_receipt_cnt 废单笔数 笔
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.del_receipt_cnt), "" + data.getDelOddNum()));

        // del_receipt_amount 废单金额 元
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.del_receipt_amount), NumberUtil.formatDecimal(data.getDelSaleAmount())));

        // Index 0 feeds the unpaid-count line and index 1 the unpaid-amount line.
        BigDecimal[] hangDetail = HangReceiptManager.sumHangReceipts();
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.hang_receipt_not_paid_count), NumberUtil.formatDecimal(hangDetail[0])));
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.hang_receipt_not_paid_amount), NumberUtil.formatDecimal(hangDetail[1])));

        // 收银员现金余额包含的项

        // 现金售卖
        BigDecimal cashBoxMoney = BigDecimal.ZERO.add(cash);

        // 顾客充值现金
        BigDecimal customerRecharge = BigDecimal.ZERO;
        // As with cash sales, only the first code-1 recharge entry counts; later ones are ignored.
        for (CashierTicketPayment ctp : data.getRechargePayments()) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                customerRecharge = ctp.getAmount();
                break;
            }
        }

        // 预售
        List<CashierTicketPayment> prepayPayments = data.getPrepayPayments();
        BigDecimal prepayCash = BigDecimal.ZERO;
        // Unlike the neighbouring loops, this one has no break, so every code-1 prepay entry is
        // added up.
        for (CashierTicketPayment prepayPayment : prepayPayments) {
            if (prepayPayment.getSdkCustomerPayMethod().getCode() == 1) {
                prepayCash = prepayCash.add(prepayPayment.getAmount());
            }
        }

        // 售卖会员卡
        List<CashierTicketPayment> buyPrepaidCardInfoPayments = data.getPrepaidCardPayments();
        BigDecimal prepaidCardPayCash = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(buyPrepaidCardInfoPayments)) {
            for (CashierTicketPayment ctp : buyPrepaidCardInfoPayments) {
                if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                    prepaidCardPayCash = ctp.getAmount();
                    break;
                }
            }
        }

        // 购买礼包
        List<CashierTicketPayment> buyGiftPackagePayments = data.getBuyGiftPackagePayments();
        BigDecimal buyGiftPackagePayCash = BigDecimal.ZERO;
        for (CashierTicketPayment ctp : buyGiftPackagePayments) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                buyGiftPackagePayCash = ctp.getAmount();
                break;
            }
        }

        // 客户升级付款
        List<CashierTicketPayment> customerUpgradePayments = data.getCustomerUpgradePayments();
        // The cash part takes the last code-1 entry, because there is no break, while
        // customerUpgradeMoney adds up entries of every method.
        BigDecimal customerUpgradeCashPayMoney = BigDecimal.ZERO;
        BigDecimal customerUpgradeMoney = BigDecimal.ZERO;
        for (CashierTicketPayment ctp : customerUpgradePayments) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                customerUpgradeCashPayMoney = ctp.getAmount();
            }

            customerUpgradeMoney = customerUpgradeMoney.add(ctp.getAmount());
        }

        // Cash expected in the drawer is the sum of each cash source. For example, cash sales 100,
        // recharge cash 50, income or expense -20 and the rest zero give 130. The customer return
        // amount is added as it stands, so a negative reversal lowers the total.
        cashBoxMoney = cashBoxMoney
                .add(customerRecharge) // 加上顾客充值现金金额
                .add(data.getBuyPassProductCashAmount()) // 加上随行优惠时段购买现金金额
                .add(data.getRevolvingAmount()) // 消账
                .add(data.getCustomerReturnAmount()) // 顾客退余额
                .add(prepayCash) // 加上预售的现金金额
                .add(prepaidCardPayCash) // 加上售卖会员卡的现金金额
                .add(buyGiftPackagePayCash) // 加上购买礼包现金付款金额
                .add(customerUpgradeCashPayMoney) // 加上顾客升级的现金付款金额
                .add(data.getIncomeExpenseAmount()); // 收银中有收支款记录到的金额

        // ------------------- 显示收银员现金余额 ---------------------
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.cashbox_money), NumberUtil.formatDecimal(cashBoxMoney)));
        result.add(printUtil.getDividerLine());

        // ------------------- 显示业务统计 ------------------

        // 业务收入 = 商品销售额 + 售卖随行优惠时段 + 顾客充值 + 顾客升级付款 + 其他

        // 售卖随行优惠时段
        BigDecimal productSalePassProductPayMoney = BigDecimal.ZERO;
        // Pass-product income adds up all payment methods, not only cash.
        List<CashierTicketPayment> buyPassProductPayments = data.getBuyPassProductPayments();
        if (ListUtil.isNotEmpty(buyPassProductPayments)) {
            for (CashierTicketPayment ctp : buyPassProductPayments) {
                productSalePassProductPayMoney = productSalePassProductPayMoney.add(ctp.getAmount());
            }
        }

        // 顾客充值金额
        BigDecimal customerRechargeMoney = data.getChargeAmount();

        // 其他
        //购买礼包 + 售卖会员卡 + 预售
        BigDecimal otherMoney = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(buyGiftPackagePayments)) {
            for (CashierTicketPayment ctp : buyGiftPackagePayments) {
                otherMoney = otherMoney.add(ctp.getAmount());
            }
        }
        if (ListUtil.isNotEmpty(buyPrepaidCardInfoPayments)) {
            for (CashierTicketPayment ctp : buyPrepaidCardInfoPayments) {
                otherMoney = otherMoney.add(ctp.getAmount());
            }
        }
        if (ListUtil.isNotEmpty(prepayPayments)) {
            for (CashierTicketPayment ctp : prepayPayments) {
                otherMoney = otherMoney.add(ctp.getAmount());
            }
        }

        // Business total is product actual amount plus pass products, recharges, upgrades and
        // other income; for example, 500 + 20 + 50 + 10 + 30 gives 610.
        BigDecimal totalAmount = BigDecimal.ZERO
                .add(actualProductAmount)
                .add(productSalePassProductPayMoney)
                .add(customerRechargeMoney)
                .add(customerUpgradeMoney)
                .add(otherMoney);

        // This block formats with formatPrice, while the lines around it use formatDecimal.
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.business_actual_total), NumberUtil.formatPrice(totalAmount)));
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.business_actual_product), NumberUtil.formatPrice(actualProductAmount)));
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.business_actual_pass_product), NumberUtil.formatPrice(productSalePassProductPayMoney)));
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.business_actual_customer_recharge), NumberUtil.formatPrice(customerRechargeMoney)));
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.customer_pay_upgrade), NumberUtil.formatPrice(customerUpgradeMoney)));
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.business_actual_other), NumberUtil.formatPrice(otherMoney)));

        result.add(printUtil.getDividerLine());

        // 现金售卖
        if (!SettingsLoader.appName.equals("ibox")) {
            //cash_sale 现金销售 元
            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.cash_sale), NumberUtil.formatDecimal(cash)));
        }

        if (SettingsLoader.appName.equals("koolpos")) {
            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.pay_type_koolpos), NumberUtil.formatDecimal(data.getThirdPartyPaymentAmount())));
        }

        // 顾客充值
        //customer_recharge 顾客充值 元
        //           银行卡 xx 元
        result.add(getResourceString(R.string.customer_recharge) + printer.lineEnd);
        // The recharge header is always printed, even when the list is empty; each method follows
        // on its own line, indented by four spaces.
        for (CashierTicketPayment ctp : data.getRechargePayments()) {
            String name = "    " + ctp.getSdkCustomerPayMethod().getDisplayName();
            result.addAll(printUtil.formatTwoColumns(name, NumberUtil.formatDecimal(ctp.getAmount())));
        }

        // 顾客余额冲正
        BigDecimal customerReturnAmount = data.getCustomerReturnAmount();
        // Only a negative return amount is shown as a reversal line; zero or positive amounts
        // print nothing here.
        if (customerReturnAmount.compareTo(BigDecimal.ZERO) < 0) {
            //customer_reverse_recharge 余额冲正 元
            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.customer_reverse_recharge), NumberUtil.formatDecimal(data.getCustomerReturnAmount())));
        }

        //gift_money 赠送金 元
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.gift_money), NumberUtil.formatDecimal(data.getGiftAmount())));

        //resolve_money 消帐 元
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.resolve_money), NumberUtil.formatDecimal(data.getRevolvingAmount())));

        //buy_pass_product 随行优惠时段 元
        //            银行卡 xx 元
        StringBuilder sb = new StringBuilder(256);
        // Joins the entries as name:amount pairs, for example "A:10,B:5"; the trailing comma is
        // removed, and with no entries the value column is an empty string.
        for (CashierTicketPayment ctp : buyPassProductPayments) {
            sb.append(ctp.getSdkCustomerPayMethod().getDisplayName())
                    .append(':')
                    .append(NumberUtil.formatDecimal(ctp.getAmount()))
                    .append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.buy_pass_product), sb.toString()));

        //cash_income_expense 现金收支款 元
        result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.cash_income_expense), NumberUtil.formatDecimal(data.getIncomeExpenseAmount())));

        //web_order_earning 网单收入 元
        if (data.getOnlinePayAmount().compareTo(BigDecimal.ZERO) > 0) {
            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.web_order_earning), NumberUtil.formatDecimal(data.getOnlinePayAmount())));
        }

        // takeout_order_earning 外卖订单 元
        if (data.getTakeOutOrderAmount().compareTo(BigDecimal.ZERO) > 0) {
            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.takeout_order_earning), NumberUtil.formatDecimal(data.getTakeOutOrderAmount())));
        }

        ArrayList<String> nonCashLines = new ArrayList<>();
        String payName;

        // Exact string match on the app name; isLandi also widens the first print branch below.
        boolean isLandi = "landiERP".equals(SettingsLoader.appName);

        if (isLandi) {
            // 去除重复的支付记录
            List<CashierTicketPayment> tmpPayments = new ArrayList<>();
            // Removes duplicates with List.contains, so equality follows
            // CashierTicketPayment.equals; the first occurrence of each payment keeps its place in
            // order.
            for (CashierTicketPayment ctp : payments) {
                if (!tmpPayments.contains(ctp)) {
                    tmpPayments.add(ctp);
                }
            }

            payments = tmpPayments;
        }

        // Codes in this list are sent to the first print branch below whatever their enable
        // category.
        List<Integer> hidePayMethodCodes = PayMethodSettings.getInstance().getPrintCodes();
        for (CashierTicketPayment ctp : payments) {
            // A zero amount skips the whole iteration, including the child scan for aggregator
            // codes.
            if (ctp.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            SdkCustomerPayMethod sCtp = ctp.getSdkCustomerPayMethod();
            int code = sCtp.getCode();

            int category = sCtp.getEnable();
            // Because && binds tighter than ||, the landi test counts as one term. An entry prints
            // with a count prefix such as "(3) " when its enable value is not 0, 3 or 5, when its
            // code is in the print list, or under landi with a positive amount.
            if (category != 0 && category != 3 && category != 5
                    || hidePayMethodCodes.contains(code)
                    || isLandi && ctp.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                payName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String count = ctp.getCount() > 0 ? "(" + ctp.getCount() + ") " : "";
                nonCashLines.addAll(printUtil.formatTwoColumns(payName, count + NumberUtil.formatDecimal(ctp.getAmount())));
            } else if ((code == 39
                    || code == 40
                    || code == 41
                    || code == -193
                    || code == -1014
                    || code == -30000
                    || code == -1666
                    || code == -1700
                    || code == 68
            ) && ctp.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                // The listed fixed codes print only here, without a count prefix, and only when
                // they did not match the first branch.
                nonCashLines.addAll(printUtil.formatTwoColumns(sCtp.getDisplayName(), NumberUtil.formatDecimal(ctp.getAmount())));
            }

            // For each of these parent codes the whole payments list is scanned again, and every
            // child that matches a scan predicate is printed indented under it. The OCBC sale
            // child appears only under -10005 and the OCBC scan child only under -10006. If
            // several parent codes are present, the same child is printed once under each, and
            // this inner loop does not skip zero amounts.
            if (code == -10007 ||
                    code == -10001 ||
                    code == -10002 ||
                    code == -10003 ||
                    code == -10005 ||
                    code == -10006 ||
                    code == -30002
            ) {
                for (CashierTicketPayment childCtp : payments) {
                    SdkCustomerPayMethod childSCtp = childCtp.getSdkCustomerPayMethod();
                    payName = "    " + childCtp.getSdkCustomerPayMethod().getDisplayName(); // 在原名称前加4个空格

                    if (childSCtp.isAllinPayScan()
                            || childSCtp.isUmpPayScan()
                            || childSCtp.isSxfPayScan()
                            || childSCtp.isLklPayScan()
                            || (childSCtp.isOCBCSale() && code == -10005)
                            || (childSCtp.isOCBCScan() && code == -10006)
                            || childSCtp.isHuiFuPayScan()
                            || childSCtp.isFuiouScan()
                    ) {
                        String count = childCtp.getCount() > 0 ? "(" + childCtp.getCount() + ") " : "";
                        //         支付宝    xx 元
                        nonCashLines.addAll(printUtil.formatTwoColumns(payName, count + NumberUtil.formatDecimal(childCtp.getAmount())));
                    }
                }
            }
        }

        // 非现金支付汇总添加 分割线
        if (!nonCashLines.isEmpty()) {
            result.add(printUtil.getDividerLine());
            result.addAll(nonCashLines);
        }


        // 税费与服务费
        BigDecimal taxAmount = data.getTaxAmount();
        BigDecimal serviceAmount = data.getServiceAmount();
        // The block is shown when either amount is non-null and nonzero; a null amount is left out
        // of the net subtraction.
        if (taxAmount != null && taxAmount.compareTo(BigDecimal.ZERO) != 0
                || serviceAmount != null && serviceAmount.compareTo(BigDecimal.ZERO) != 0) {
            result.add(printUtil.getDividerLine());

            // Net is sales minus tax minus service; for example, 110 - 8 - 2 gives 100.
            BigDecimal netAmount = data.getSaleAmount();
            if (taxAmount != null) {
                netAmount = netAmount.subtract(taxAmount);
            }

            if (serviceAmount != null) {
                netAmount = netAmount.subtract(serviceAmount);
            }

            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.handover_net_amount), NumberUtil.formatDecimal(netAmount)));

            result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.service_amount), NumberUtil.formatDecimal(serviceAmount)));

            SdkUser user = SessionState.sdkUser;
            // A Malaysian address uses the total-tax label; without a session user the generic tax
            // label is used.
            if (user != null && isMalaysia(user.getAddress())) {
                result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.total_tax), NumberUtil.formatDecimal(taxAmount)));
            } else {
                result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.tax_amount), NumberUtil.formatDecimal(taxAmount)));
            }
        }

        // 预售
        if (!prepayPayments.isEmpty()) {
            result.add(printUtil.getDividerLine());

            // nonCashLines is reused as a scratch buffer for each section below, so it must be
            // cleared before it is filled again.
            nonCashLines.clear();

            BigDecimal totalPrepayAmount = BigDecimal.ZERO;
            for (CashierTicketPayment ctp : prepayPayments) {
                totalPrepayAmount = totalPrepayAmount.add(ctp.getAmount());

                payName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String count = ctp.getCount() > 0 ? "(" + ctp.getCount() + ") " : "";
                nonCashLines.addAll(printUtil.formatTwoColumns(payName, count + NumberUtil.formatDecimal(ctp.getAmount())));
            }

            // 预售
            result.add(getResourceString(R.string.prepay_amount) + NumberUtil.formatDecimal(totalPrepayAmount) + "\n");
            //            支付宝 xx 元
            result.addAll(nonCashLines);
        }

        // Same layout as prepay: a total over all methods, then one line per method with an
        // optional count prefix.
        if (!buyPrepaidCardInfoPayments.isEmpty()) {
            result.add(printUtil.getDividerLine());

            nonCashLines.clear();

            BigDecimal totalOncePrepaidAmount = BigDecimal.ZERO;
            for (CashierTicketPayment ctp : buyPrepaidCardInfoPayments) {
                totalOncePrepaidAmount = totalOncePrepaidAmount.add(ctp.getAmount());

                payName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String count = ctp.getCount() > 0 ? "(" + ctp.getCount() + ") " : "";
                nonCashLines.addAll(printUtil.formatTwoColumns(payName, count + NumberUtil.formatDecimal(ctp.getAmount())));
            }

            // 售卖会员卡
            result.add(getResourceString(R.string.pay_type_prepaidcard) + ":" + NumberUtil.formatDecimal(totalOncePrepaidAmount) + "\n");
            //            支付宝 xx 元
            result.addAll(nonCashLines);
        }


        // The gift-package total covers every payment method; the cash share was already added to
        // cashBoxMoney.
        if (!buyGiftPackagePayments.isEmpty()) {
            result.add(printUtil.getDividerLine());

            nonCashLines.clear();

            BigDecimal totalGiftPackageAmount = BigDecimal.ZERO;
            for (CashierTicketPayment ctp : buyGiftPackagePayments) {
                totalGiftPackageAmount = totalGiftPackageAmount.add(ctp.getAmount());

                payName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String count = ctp.getCount() > 0 ? "(" + ctp.getCount() + ") " : "";
                nonCashLines.addAll(printUtil.formatTwoColumns(payName, count + NumberUtil.formatDecimal(ctp.getAmount())));
            }

            // 收银员购买礼包
            result.add(getResourceString(R.string.buy_gift_package) + ":" + NumberUtil.formatDecimal(totalGiftPackageAmount) + "\n");
            //            支付宝 xx 元
            result.addAll(nonCashLines);
        }

        // The upgrade section repeats the upgrade total from the business block, broken down by
        // method.
        if (!customerUpgradePayments.isEmpty()) {
            result.add(printUtil.getDividerLine());

            nonCashLines.clear();

            BigDecimal totalCustomerUpgradeAmount = BigDecimal.ZERO;
            for (CashierTicketPayment ctp : customerUpgradePayments) {
                totalCustomerUpgradeAmount = totalCustomerUpgradeAmount.add(ctp.getAmount());

                payName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String count = ctp.getCount() > 0 ? "(" + ctp.getCount() + ") " : "";
                nonCashLines.addAll(printUtil.formatTwoColumns(payName, count + NumberUtil.formatDecimal(ctp.getAmount())));
            }

            // 客户升级付款
            result.add(getResourceString(R.string.customer_pay_upgrade) + ":" + NumberUtil.formatDecimal(totalCustomerUpgradeAmount) + "\n");
            //            支付宝 xx 元
            result.addAll(nonCashLines);
        }

        // 额外收款汇总
        if ("tyro".equals(SettingsLoader.appName)) {
            if (data.getSurchargeAmount() != null && data.getSurchargeAmount().compareTo(BigDecimal.ZERO) > 0) {
                result.add(printUtil.getDividerLine());
                result.addAll(printUtil.formatTwoColumns(getResourceString(R.string.surcharge_amount), NumberUtil.formatDecimal(data.getSurchargeAmount())));
            }
        }

        return result;
    }

    /**
     * 根据收银员数据组装头部信息（标题、收银员、开始、结束时间）
     *
     * @param cashier 当前登录收银员
     * @return 头部行列表
     */
    private ArrayList<String> buildCashierLines(SdkCashier cashier) {
        // The title follows a fixed precedence, history then crash then normal; header times are
        // read from the stored copy, not from a parameter.
        ArrayList<String> result = new ArrayList<>();

        //history_handover 历史交班数据
        //handover_after_crash 软件意外退出后交班数据
        //handover_data 交班数据
        if (historyHandover) {
            result.addAll(printUtil.getTitleLines(getResourceString(R.string.history_handover)));
        } else if (afterCrash) {
            result.addAll(printUtil.getTitleLines(getResourceString(R.string.handover_after_crash)));
        } else {
            result.addAll(printUtil.getTitleLines(getResourceString(R.string.handover_data)));
        }

        //cashier_str 收银员：
        String cashierAndJob = cashier.getName() + "-" + cashier.getJobNumber();
        // The cashier shows as name-jobNumber, for example "Lee-007".
        result.add(getResourceString(R.string.cashier_str) + cashierAndJob + printer.lineEnd);
        //start 开始：
        result.add(getResourceString(R.string.start) + cashierData.getLoginDatetime() + printer.lineEnd);
        //end 结束：
        result.add(getResourceString(R.string.end) + cashierData.getLogoutDatetime() + printer.lineEnd);

        //cashier_real_cash 收银员真实余额：
        if (blindHandover) {
            // Real cash counted by the cashier is printed only for a blind handover, a flag that
            // buildHandoverLines sets before this is called.
            result.add(getResourceString(R.string.cashier_real_cash) + NumberUtil.formatDecimal(cashierData.getRealCash()) + printer.lineEnd);
        }

        return result;
    }

    /**
     * 根据促销汇总列表组装促销统计行（促销类型、数量、单数、金额）
     *
     * @param summaries 促销汇总列表
     * @return 促销行列表
     */
    private ArrayList<String> buildPromotionLines(List<PromotionSummary> summaries) {
        ArrayList<String> result = new ArrayList<>();
        // An empty list prints nothing. If every summary is skipped, the header and both dividers
        // are still printed.
        if (!summaries.isEmpty()) {
            result.add(printUtil.getDividerLine());

            //  promotion_type  qty   all_odd  amount
            result.add(printUtil.getFourColumnLine(getResourceString(R.string.promotion_type), getResourceString(R.string.qty), getResourceString(R.string.all_odd), getResourceString(R.string.amount)));
            String tmpName;
            for (PromotionSummary summary : summaries) {
                tmpName = summary.getPromotionName();
                Integer promotionNameRes = PromotionNames.resIds.get(tmpName);
                // Summaries whose name has no resource mapping in PromotionNames.resIds are left
                // out of the table.
                if (promotionNameRes == null) {
                    continue;
                }

                //         Name    qty  单数    X元
                result.add(printUtil.getFourColumnLine(getResourceString(promotionNameRes.intValue()), NumberUtil.formatDecimal(summary.getItemQty()), "" + summary.getReceiptCnt(), NumberUtil.formatDecimal(summary.getAmount())));
            }
            result.add(printUtil.getDividerLine());
        }
        return result;
    }

    /**
     * 根据券使用数据组装券汇总行（券名、数量、总优惠金额）
     *
     * @return 券汇总行列表
     */
    private ArrayList<String> buildCouponLines() {
        ArrayList<String> result = new ArrayList<>(64);

        // Coupons are fetched for the shift's login-to-logout window of the stored copy.
        List<TicketUsedCoupon> coupons = CouponUsageQuery.getInstance().queryUsedCoupons(cashierData.getLoginDatetime(), cashierData.getLogoutDatetime());
        if (!coupons.isEmpty()) {
            // The widths must be computed before the first buildRow, and only when there are rows
            // to lay out.
            computeColumnWidths();

            //|coupon_name     qty     discount_money|
            result.add(buildRow(getResourceString(R.string.coupon_name), getResourceString(R.string.qty), getResourceString(R.string.discount_money)));

            for (TicketUsedCoupon couponPayMoney : coupons) {
                result.add(buildRow(couponPayMoney.getName(), "" + couponPayMoney.getCount(), NumberUtil.formatPrice(couponPayMoney.getTotalDiscountPrice())));
            }
            result.add(printUtil.getDividerLine());
        }
        return result;
    }

    /**
     * 根据交接班数据组装不含促销、券信息的基础交接班内容（头部、支付汇总）
     *
     * @param cashierData 交接班数据
     * @return 基础交接班行列表
     */
    public ArrayList<String> buildHandoverLines(CashierData cashierData) {
        // blindHandover comes from the argument while buildCashierLines reads times and real cash
        // from the field; toPrintStrings passes the field, so both agree. printer and printUtil
        // must already be set.
        ArrayList<String> result = new ArrayList<>();
        blindHandover = cashierData.isBlindHandover();

        result.addAll(AppState.printerBus.buildCompanyLines(printUtil));
        result.addAll(buildCashierLines(cashierData.getLoginCashier()));
        result.addAll(buildPaymentLines(cashierData));
        return result;
    }

    /**
     * Also switches the title in buildCashierLines unless historyHandover is set, because the
     * history title takes precedence.
     */
    public void setAfterCrash(boolean afterCrash) {
        this.afterCrash = afterCrash;
        // After a crash the drawer is never opened. Otherwise the permission-based decision from
        // the constructor applies.
        this.needOpenDrawer = !afterCrash && !cashierData.getLoginCashier().hasAuth(1382324675028873891L);
    }

    /**
     * synchronized because each call rewrites the shared printer, printUtil, blindHandover and
     * column-width fields; concurrent calls would otherwise mix them.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // A 32-wide line gets 12 and 6; any other width gets 14 and 8.
        if (maxLineLen == 32) {

            bigLineLen = 12;
            smallLineLen = 6;
        } else {

            bigLineLen = 14;
            smallLineLen = 8;
        }

        // The order of sections is fixed: handover header and totals, then promotions, then
        // coupons.
        ArrayList<String> result = new ArrayList<>();

        // 全部类数据交接
        result.addAll(this.buildHandoverLines(cashierData));

        // 构建促销类数据交接
        result.addAll(this.buildPromotionLines(cashierData.getPromotionSummaries()));

        // 构建优惠券数据交接
        result.addAll(this.buildCouponLines());

        return result;
    }

    /**
     * Uses the widths from the last computeColumnWidths call, so rows depend on buildCouponLines
     * having run it first.
     */
    private String buildRow(String col1, String col2, String col3) {
        return printUtil.formatThreeColumns(col1, col2, col3, firstColWidth, secondColWidth);
    }

    /**
     * Only changes the title; unlike setAfterCrash, it leaves the drawer decision alone.
     */
    public void setHistoryHandover(boolean historyHandover) {
        this.historyHandover = historyHandover;
    }
}
