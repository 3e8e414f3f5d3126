/*
 * Produces the receipt for selling one or more prepaid cards. The constructor takes the cashier
 * from the login data and the customer from the current selling session, so both reflect the
 * moment the job is created. setGuider may be called any time before toPrintStrings.
 * toPrintStrings joins the company lines, a title block with cashier, guider and time, one entry
 * per card with validity and price, the total and pay type, and the shared closing block.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrepaidCardPrint extends BaseReceipt {

    private SdkGuider guider;
    private List<PrepaidCard> prepaidCards;
    private SdkCustomer customer;
    private SdkCashier cashier;
    private CashierData cashierData;
    private String payType;

    public PrepaidCardPrint(CashierData cashierData, List<PrepaidCard> prepaidCards, String payType) {
        this.cashierData = cashierData;
        this.prepaidCards = prepaidCards;
        this.payType = payType;

        this.cashier = cashierData.getLoginCashier().deepCopy();
        customer = SessionState.sellingManager.sellingState.customer;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> text = new ArrayList<>();
        text.addAll(AppState.printerBus.buildCompanyLines(printUtil));
        text.addAll(buildHeaderLines());
        text.addAll(buildCardLines());
        text.addAll(AppState.printerBus.buildHeaderLines(printUtil, true));

        return text;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.buy_prepaidcard)));

        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);
        StringBuilder sBuilder = new StringBuilder(12);
        // Without a guider, both the name and the job number print as the null text resource.
        if (guider == null) {
            sBuilder.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            sBuilder.append(guider.getName() + "/" + guider.getJobNumber());
        }

        lines.add(getResourceString(R.string.guider) + ": " + sBuilder + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);
        lines.add(printUtil.getDividerLine());
        return lines;
    }

    private ArrayList<String> buildCardLines() {
        String beginDateTime;
        String endDateTime;
        ArrayList<String> lines = new ArrayList<>();
        // A customer line is printed only for a customer with a non-zero uid.
        if (customer != null && customer.getUid() != 0) {
            lines.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        }

        lines.add(getResourceString(R.string.prepaidcard_this_time) + printer.lineEnd);
        // The total sums each card's rule sell price, not its balance; the balance is shown only
        // as the face value beside the card number. An empty card list prints a total of zero.
        BigDecimal amount = BigDecimal.ZERO;
        for (PrepaidCard prepaidCard : prepaidCards) {
            amount = amount.add(prepaidCard.getSdkPrepaidCardRule().getSellPrice());
            lines.add("No." + prepaidCard.getCardNumber() + "(" + getResourceString(R.string.face_value) + CurrencySymbols.symbol + prepaidCard.getBalance() + ")" + printer.lineEnd);
            beginDateTime = prepaidCard.getSdkPrepaidCardRule().getBeginDateTime();
            endDateTime = prepaidCard.getSdkPrepaidCardRule().getEndDateTime();
            String validStr = "";
            // A date text longer than ten characters keeps only its first ten; a null or shorter
            // value prints the same-day text instead. The end date follows the same rule, with the
            // effective text as fallback.
            if (beginDateTime != null && beginDateTime.length() > 10) {
                validStr += beginDateTime.substring(0, 10);
            } else {
                validStr += getResourceString(R.string.same_day);
            }

            if (endDateTime != null && endDateTime.length() > 10) {
                validStr += getResourceString(R.string.prepaid_card_to) + endDateTime.substring(0, 10);
            } else {
                validStr += getResourceString(R.string.effective);
            }

            // Validity goes in the left column and the symbol plus sell price in the right;
            // formatTwoColumns returns a list, so one entry may span several lines.
            lines.addAll(printUtil.formatTwoColumns(validStr, CurrencySymbols.symbol + NumberUtil2.formatAmount(prepaidCard.getSdkPrepaidCardRule().getSellPrice())));
        }

        lines.add(printUtil.getDividerLine());
        // The total carries no currency symbol, unlike the per-card prices.
        lines.add(getResourceString(R.string.amount) + ":" + NumberUtil2.formatAmount(amount) + printer.lineEnd);
        lines.add(getResourceString(R.string.pay_type_str) + payType + printer.lineEnd);
        lines.add(printUtil.getDividerLine());
        return lines;
    }


    public void setGuider(SdkGuider guider) {
        this.guider = guider;
    }
}
