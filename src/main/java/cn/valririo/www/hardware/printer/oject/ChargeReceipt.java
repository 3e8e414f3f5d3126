package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkShoppingCard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The receipt of a customer's recharge (type 0) or refund of balance (type 1): who, how much, the gift and the balance before and after. */
public class ChargeReceipt extends BaseReceipt {
    private final SdkCashier cashier;
    private final SdkCustomer customer;
    private final BigDecimal oldMoney;
    private final BigDecimal chargeMoney;
    private final BigDecimal giftMoney;
    private final String datetime;
    private List<SdkGuider> guiders;
    private ChargeRule chargeRule;
    private List<SdkShoppingCard> shoppingCards;
    private String payMethodName;
    private String remark;
    private int rechargeType;

    public ChargeReceipt(CashierData cashierData, SdkCustomer customer, BigDecimal oldMoney, BigDecimal chargeMoney, BigDecimal giftMoney, String datetime) {
        this.cashier = cashierData.getLoginCashier();
        this.customer = customer;
        this.oldMoney = oldMoney;
        this.chargeMoney = chargeMoney;
        this.giftMoney = giftMoney;
        this.datetime = datetime;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        String end = printer.lineEnd;
        ArrayList<String> data = new ArrayList<>(AppState.printerBus.buildCompanyLines(printUtil));
        data.add(getResourceString(rechargeType == 1 ? R.string.customer_refund_str : R.string.customer_recharge) + end);
        data.add(getResourceString(R.string.cashier_str) + cashier.getName() + "-" + cashier.getJobNumber() + end);
        data.add(getResourceString(R.string.recharge_time_str) + datetime + end);
        data.add(printUtil.getDividerLine());
        data.add(getResourceString(R.string.customer_numer_str) + customer.getNumber() + end);
        data.add(getResourceString(R.string.customer_name_str) + customer.getName() + end);
        data.add(getResourceString(R.string.recharge_type_str) + payMethodName + end);
        data.add(getResourceString(R.string.recharge_money_str) + NumberUtil2.formatNumber(chargeMoney) + end);
        if (chargeRule != null && chargeRule.getGiftType() == 1) {
            data.add(getResourceString(R.string.gift_money_str) + chargeRule.getGiftShoppingCardRuleName() + (ListUtil.isNotEmpty(shoppingCards) ? " x" + shoppingCards.size() : "") + end);
        } else {
            data.add(getResourceString(R.string.gift_money_str) + NumberUtil2.formatNumber(giftMoney) + end);
        }
        data.add(getResourceString(R.string.genernal_balance) + NumberUtil2.formatNumber(oldMoney) + end);
        if (ListUtil.isNotEmpty(guiders)) {
            StringBuilder names = new StringBuilder();
            for (SdkGuider guider : guiders) {
                names.append(names.length() == 0 ? "" : ",").append(guider.getName());
            }
            data.add(getResourceString(R.string.guider) + ": " + names + end);
        }
        if (remark != null) {
            data.add(getResourceString(R.string.customer_remarks_str) + remark + end);
        }
        data.add(printUtil.getDividerLine());
        return data;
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

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }
}
