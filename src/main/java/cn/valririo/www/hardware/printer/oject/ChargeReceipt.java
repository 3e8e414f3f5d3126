/*
 * Builds the lines of a member's recharge slip from values fixed in the constructor and optional
 * extras set through the setters. The setters must run before toPrintStrings, because it reads the
 * fields as they stand at that call. toPrintStrings keeps the printer and a new PrintUtil in
 * inherited fields, then adds lines in a fixed order: title, divider, member, time, charged
 * amount, gift, pay method, balance after, cashier, guiders and remark. Missing amounts count as
 * zero, and most optional parts are simply left out when null.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkShoppingCard;

/** A member's recharge slip: the member, the amount and gift put in, the balance after, the cashier and guiders. */
public class ChargeReceipt extends RechargeReceipt {
    private final CashierData cashierData;
    private final SdkCustomer customer;
    /**
     * The balance before this recharge; when null it counts as zero in the balance-after sum.
     */
    private final BigDecimal moneyBefore;
    private final BigDecimal chargeAmount;
    private final BigDecimal giftAmount;
    private final String datetime;
    /**
     * Each guider's name prints on a line of its own, after the cashier.
     */
    private List<SdkGuider> guiders;
    private ChargeRule chargeRule;
    private List<SdkShoppingCard> shoppingCards;
    /**
     * When not null this prints as a bare line, so an empty string still gives a line holding only
     * the line end.
     */
    private String payMethodName;
    private String remark;
    // 0 a recharge, 1 a refund of the balance.
    private int rechargeType;

    /**
     * Any of the three amounts may be null; toPrintStrings treats each null as zero.
     */
    public ChargeReceipt(CashierData cashierData, SdkCustomer customer, BigDecimal moneyBefore, BigDecimal chargeAmount, BigDecimal giftAmount, String datetime) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.moneyBefore = moneyBefore;
        this.chargeAmount = chargeAmount;
        this.giftAmount = giftAmount;
        this.datetime = datetime;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public void setChargeRule(ChargeRule chargeRule) {
        this.chargeRule = chargeRule;
    }

    public void setShoppingCards(List<SdkShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * toPrintStrings only checks for 1; any other value is handled as a recharge.
     */
    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer and a fresh PrintUtil are stored before any line is built, so widths and
        // line ends follow the printer passed to this call.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        BigDecimal charged = chargeAmount == null ? BigDecimal.ZERO : chargeAmount;
        BigDecimal gift = giftAmount == null ? BigDecimal.ZERO : giftAmount;
        BigDecimal before = moneyBefore == null ? BigDecimal.ZERO : moneyBefore;
        // A refund subtracts only the charged amount and ignores the gift, while a recharge adds
        // both; e.g. before 100, charged 50, gift 10 gives 160 for a recharge and 50 for a refund.
        BigDecimal after = rechargeType == 1 ? before.subtract(charged) : before.add(charged).add(gift);
        List<String> lines = new ArrayList<>(printUtil.getTitleLines(getResourceString(R.string.summaries_customer_recharge)));
        lines.add(printUtil.getDividerLine());
        lines.addAll(printUtil.wrapText(customer.getName() + " " + customer.getNumber()));
        if (datetime != null) {
            lines.add(datetime + printer.lineEnd);
        }
        lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.recharge_money_str), NumberUtil2.formatAmount(charged)));
        // signum is used rather than equals, which would treat 0 and 0.00 as different; a zero
        // gift prints no line.
        if (gift.signum() != 0) {
            lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.gift_money_str), NumberUtil2.formatAmount(gift)));
        }
        if (payMethodName != null) {
            lines.add(payMethodName + printer.lineEnd);
        }
        lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.balance), NumberUtil2.formatAmount(after)));
        // The cashier line needs both the cashier data and a logged-in cashier; if either is
        // missing it is left out.
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            lines.add(getResourceString(R.string.cashier_str) + cashierData.getLoginCashier().getName() + printer.lineEnd);
        }
        // The null check is in the loop condition, so a null list prints no guider lines.
        for (int i = 0; guiders != null && i < guiders.size(); i++) {
            lines.add(guiders.get(i).getName() + printer.lineEnd);
        }
        // An empty remark is skipped just like null; a non-empty one goes through wrapText with
        // its label in front.
        if (remark != null && !remark.isEmpty()) {
            lines.addAll(printUtil.wrapText(getResourceString(R.string.customer_remarks_str) + remark));
        }
        return lines;
    }
}
