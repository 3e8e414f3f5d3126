/*
 * Builds the text lines of a card-payment receipt from a SaleResponse. The lines cover a title and
 * divider, merchant and terminal details, a Sales or Void label, batch and trace numbers, and
 * two-column rows for card, reference and date/time. The list ends with the pay type and a dollar
 * amount built from a cents string. toPrintStrings stores the printer and builds a fresh PrintUtil
 * on every call, and each line that is added directly ends with that printer's lineEnd.
 */
package app.printer;

import android.text.TextUtils;

import app.data.SessionState;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.vo.weebo.SaleResponse;

import java.util.ArrayList;
import java.util.List;

public class TransactionReceipt extends BaseReceipt {

    private SaleResponse saleResponse;
    private PrintUtil helper;

    public TransactionReceipt(SaleResponse saleResponse) {
        this.saleResponse = saleResponse;
    }


    /**
     * Turns "yyyyMMddHHmmss" into "yyyy/MM/dd HH:mm:ss"; shorter input is returned as is.
     */
    private String formatDateTime(String input) {
        // The first 14 characters are split 4-2-2-2-2-2 into year, month, day, hour, minute and
        // second, and anything beyond 14 is dropped. Null or empty input is returned unchanged.
        StringBuffer sb = new StringBuffer();
        String dateTime = input;
        if (!TextUtils.isEmpty(dateTime)) {
            if (dateTime.length() >= 14) {
                String year = dateTime.substring(0, 4);
                String month = dateTime.substring(4, 6);
                String day = dateTime.substring(6, 8);

                String hour = dateTime.substring(8, 10);
                String minute = dateTime.substring(10, 12);
                String second = dateTime.substring(12, 14);

                dateTime = sb.append(year)
                        .append("/")
                        .append(month)
                        .append("/")
                        .append(day)
                        .append(" ")
                        .append(hour)
                        .append(":")
                        .append(minute)
                        .append(":")
                        .append(second)
                        .toString();
            }
        }
        return dateTime;
    }

    private String transactionTypeLabel(String type) {
        // Only R200, R640 and R610 print as "Sales". Every other code, including null, prints as
        // "Void".
        return !"R200".equals(type) && !"R640".equals(type) && !"R610".equals(type) ? "Void" : "Sales";
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer is stored before the helper is built and before printer.lineEnd is read,
        // because both depend on it.
        this.printer = printer;
        this.helper = new PrintUtil(printer);
        List<String> list = new ArrayList<>();
        list.addAll(helper.getTitleLines("Transaction Receipt"));
        list.add(helper.getDividerLine());
        list.add(
                "Merchant Name:    " + SessionState.sdkUser.getCompany() + printer.lineEnd);
        list.add("Merchant No.:    " + saleResponse.getMerchant_id() + printer.lineEnd);
        list.add("Terminal No.:    " + saleResponse.getTerminal_id() + printer.lineEnd);
        list.add(
                "Trans Type:    " + transactionTypeLabel(saleResponse.getTransaction_type()) + printer.lineEnd
        );
        list.add("Batch No.:    " + saleResponse.getBatch_number() + printer.lineEnd);
        list.add("Trace No.:    " + saleResponse.getInvoice_number() + printer.lineEnd);
        // Each header row is followed by a row holding the matching values in the same two
        // columns.
        list.addAll(helper.formatTwoColumns("CARD NO.", "EXP.DATE"));
        list.addAll(helper.formatTwoColumns(saleResponse.getCard_number(), saleResponse.getExpiry_date()));
        list.addAll(helper.formatTwoColumns("REF.NO.", "APP.CODE"));
        list.addAll(helper.formatTwoColumns(saleResponse.getRetrieval_reference_number(), saleResponse.getApproval_code()));
        list.addAll(helper.formatTwoColumns("Date/Time:", formatDateTime(saleResponse.getDate_time())
        ));

        list.add("Pay Type:    " + saleResponse.getCard_label() + printer.lineEnd);

        // amount comes in cents, left-padded with zeros
        String rawAmt = saleResponse.getTransaction_amount();
        // A null or empty amount leaves this empty, so the amount line prints with no value.
        String amt = "";
        if (!TextUtils.isEmpty(rawAmt)) {
            // Leading zeros are stripped first. For example, "000000012345" becomes "12345", and
            // since that is longer than 2 characters it prints as "$123.45".
            String p = rawAmt.replaceAll("^(0+)", "");
            StringBuilder sb = new StringBuilder();
            if (p != null) {
                if (p.length() > 2) {
                    amt = sb.append("$")
                            .append(p.substring(0, p.length() - 2))
                            .append(".")
                            .append(p.substring(p.length() - 2))
                            .toString();
                } else {
                    // With 2 or fewer digits, "00" is prefixed and the last two characters are
                    // kept. "5" gives "005".substring(1) = "05", which prints as "$0.05", and an
                    // all-zero amount strips to "" and prints as "$0.00".
                    amt = sb.append("$0.")
                            .append(("00" + p).substring(p.length()))
                            .toString();
                }
            }
        }
        list.add("Trans Amount:    " + amt + printer.lineEnd);
        return list;
    }
}
