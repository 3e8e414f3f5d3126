/*
 * Turns the attached coupon into print lines. It emits a divider and a centered title, then the
 * coupon's own template, or a built-in default when it has none, with both code placeholders
 * filled in. Each template line gets the printer's line ending, and with no coupon the list is
 * empty.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.Printer;
import app.printer.PrintUtil;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.util.ArrayList;
import java.util.List;

public class CouponReceipt extends BaseReceipt {

    private Coupon coupon;

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> result = new ArrayList<>();

        if (this.coupon != null) {
            String couponTemplateOrg = this.coupon.getPromotionCoupon().getCouponTemplate();
            if (couponTemplateOrg == null) {
                couponTemplateOrg = "" +
                        "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";
            }

            result.add(printUtil.getDividerLine());
            result.addAll(printUtil.centerText(getResourceString(R.string.coupon)));

            String couponCode = coupon.getCode();
            // Carriage returns are dropped so only \n splits lines. The barcode placeholder gets
            // the code between fixed marker strings, and the plain placeholder gets the bare code.
            String cutCode =
                    (couponTemplateOrg.replace("\r", "") + printer.lineEnd + "GSKDL")
                            .replace("#{优惠券条码}", "####ABCD" + couponCode + "DCBA####")
                            .replace("#{优惠券码}", couponCode);
            for (String s : cutCode.split("\n")) {
                result.add(s + printer.lineEnd);
            }


            // split drops trailing empty strings, so the appended GSKDL text keeps the template's
            // trailing blank lines. The last element, which holds that text, is removed here.
            result.remove(result.size() - 1);
        }

        return result;
    }
}
