/*
 * Tests two helpers of the print-placeholder code: the pay-method text for a coupon payment, and
 * the production-cipher text for tagged products. The first calls a private static helper by
 * reflection, twice, and then checks that the payment it read is unchanged. The second seeds the
 * cipher tables in the test database and checks that each tag's cipher is chosen per tag.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import app.data.AppState;
import app.data.CurrencySymbols;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;

@RunWith(RobolectricTestRunner.class)
public class PrintPlaceholderTest {

    /** A 40 coupon payment saving 10 prints as 50 each time the pay-method text is filled, and the ticket keeps its 40. */
    @Test
    public void aCouponPaymentPrintsItsSavingsOnceAndKeepsItsAmount() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        CurrencySymbols.symbol = "¥";
        // With couponValueMode 1, the expected text shows 50, which is the paid 40 plus the 10
        // saved (coupon total 50 minus buy price 40).
        SettingsLoader.couponValueMode = 1;
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod("Coupon");
        // The payment uses the same code, -3, as the prepared coupon below; the expected line
        // depends on that coupon being matched to this payment.
        payment.setPayMethodCode(-3);
        payment.setCoupon(true);
        payment.setAmount(new BigDecimal(40));
        Ticket ticket = new Ticket(new SdkTicket(79L), new BigDecimal(40), BigDecimal.ZERO, null, null, 0, 0);
        ticket.setSdkTicketpayments(Arrays.asList(payment));
        ticket.setUsePrepareCoupons(Arrays.asList(new UsePrepareCoupon(GsonUtil.getGson().fromJson(
                "{\"totalAmount\":50,\"actualBuyPrice\":40}", PrepareCouponResponseDTO.class), 1, -3)));
        // The helper is static, so invoke is given null as its receiver; its parameters are the
        // receipt, the ticket and a boolean, passed here as false.
        Method payMethodStr = PrintPlaceholderKt.class.getDeclaredMethod("getPayMethodStr", BaseReceipt.class, Ticket.class, boolean.class);
        payMethodStr.setAccessible(true);
        BaseReceipt receipt = new OrderReceiptPrinter(ticket, new ArrayList<>(), 0);
        // Filling twice shows the amount is not added to on each call; if the 10 saved went into
        // the payment itself, the second fill would read 60.
        for (int fill = 0; fill < 2; fill++) {
            assertEquals("Coupon:¥50.00", payMethodStr.invoke(null, receipt, ticket, false));
        }
        // The payment still holds 40, so the 50 shown is worked out for the text only.
        assertEquals(new BigDecimal(40), payment.getAmount());
    }

    /** Tags A and B whose combination ciphers are A with C and B with D print their own tag ciphers, not the A-and-C one. */
    @Test
    public void tagsOfDifferentCombinationsPrintTheirOwnCiphers() {
        AppState.context = RuntimeEnvironment.getApplication();
        // Type 3 rows tie product 9470401 and one attribute to a combination group: attributes
        // ...402 and ...404 to group AC, and ...403 and ...405 to group BD. Type 2 rows with
        // product 0 give single attributes their own groups: ...402 to A and ...403 to B.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productProduceCipher (uid,type,productUid,productAttributeUid,cipherGroupUid) VALUES "
                + "(9470411,3,9470401,9470402,9470421),(9470412,3,9470401,9470404,9470421),(9470413,3,9470401,9470403,9470422),"
                + "(9470414,3,9470401,9470405,9470422),(9470415,2,0,9470402,9470423),(9470416,2,0,9470403,9470424)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productProduceCipherGroup (groupUid,cipher) VALUES "
                + "(9470421,'AC'),(9470422,'BD'),(9470423,'A'),(9470424,'B')");
        // The product carries tags ...402 and ...403, which sit in different combination groups
        // whose partners ...404 and ...405 are absent, so the expected result is each tag's own
        // cipher, A then B, joined by a comma, not AC or BD.
        assertEquals("A,B", PrintPlaceholderKt.getProductCipherText("#{制作暗码}", new SdkProduct(9470401L),
                Arrays.asList(new SdkProductAttribute(9470402L), new SdkProductAttribute(9470403L))));
    }
}
