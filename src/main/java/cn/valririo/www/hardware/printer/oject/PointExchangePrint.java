/*
 * Produces the receipt for exchanging customer points for a coupon. toPrintStrings sets printer
 * and printUtil, then joins the company lines, a title with cashier and time, the customer's used
 * and remaining points, an optional coupon block, and the shared closing block. The coupon block
 * fills a text template, or a built-in one when the coupon has none, with the coupon's first code.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;

public class PointExchangePrint extends BaseReceipt {
    private SdkCashier cashier;
    private SdkCustomer customer;
    private SyncCustomerPointExchangeRule pointRule;
    private PointExchangeCoupon coupon;

    public PointExchangePrint(SdkCashier cashier, SdkCustomer customer, SyncCustomerPointExchangeRule pointRule, PointExchangeCoupon coupon) {
        this.cashier = cashier;
        this.customer = customer;
        this.pointRule = pointRule;
        this.coupon = coupon;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> text = new ArrayList<>();
        text.addAll(AppState.printerBus.buildCompanyLines(printUtil));
        text.addAll(buildHeaderLines());
        text.addAll(buildCouponLines());

        if(ClickUtil.isCompactReceipt()){
            text.addAll(AppState.printerBus.buildHeaderLines(printUtil, false));
        }else {
            text.addAll(AppState.printerBus.buildHeaderLines(printUtil, true));
        }

        return text;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.emphasizedLines(getResourceString(R.string.point_exchange_coupon)));
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);

        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);
        lines.add(printUtil.getDividerLine());
        return lines;
    }

    private ArrayList<String> buildCouponLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineEnd);
        lines.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        lines.add(getResourceString(R.string.use_point_str) + NumberUtil2.formatPoint(pointRule.getPointToExchange()) + printer.lineEnd);
        // The remaining points are read from the customer as given; nothing is subtracted here.
        lines.add(getResourceString(R.string.remainder_point_str) + NumberUtil2.formatPoint(customer.getPoint()) + printer.lineEnd);

        lines.add(printUtil.getDividerLine());

        if (coupon != null) {
            String couponTemplate = coupon.getCoupon().getCouponTemplate();
            String couponContent = couponTemplate;
            // With no template on the coupon, the built-in text is used, and it contains the same
            // two placeholders the replacements below look for.
            if (couponContent == null) {
                couponContent = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";
            }

            lines.add(printUtil.getDividerLine());
            lines.addAll(printUtil.getTitleLines(getResourceString(R.string.coupon)));

            // Only the first code is printed, so the codes array must hold at least one entry or
            // indexing throws.
            String code = coupon.getCodes()[0].getCode();

            // Carriage returns are removed so splitting on newline yields bare lines. The barcode
            // placeholder becomes the code wrapped in marker text, and the code placeholder
            // becomes the plain code. Each piece gets printer.lineEnd appended again in the loop.
            String[] content = (couponContent.replace("\r", "") + printer.lineEnd + "GS" + "K" + "D" + "L").replace("#{优惠券条码}", "####ABCD" + code + "DCBA####").replace("#{优惠券码}", code).split("\n");
            for (String con : content) {
                lines.add(con + printer.lineEnd);
            }

            // Drops the last line built above; when printer.lineEnd contains a newline, that last
            // line is the segment appended after the template before splitting.
            lines.remove(lines.size() - 1);
        }

        return lines;
    }
}
