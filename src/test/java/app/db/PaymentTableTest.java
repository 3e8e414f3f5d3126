/*
 * Checks that a payment written under a ticket sn reads back with its amount and a pay method
 * name, and is then removed by deletePaymentsBySn. The test adds a cash method to the shared
 * SessionState.payMethods first and removes it at the end, because other code reads that same
 * list.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import app.data.SessionState;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

@RunWith(RobolectricTestRunner.class)
public class PaymentTableTest {
    @Test
    public void paymentsOfATicketReadBackWithTheirPayMethodName() {
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setCode(1);
        cash.setName("Cash");
        SessionState.payMethods.add(0, cash);
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod("Cash");
        payment.setPayMethodCode(1);
        payment.setAmount(new BigDecimal("12.30"));
        PaymentTable table = PaymentTable.getInstance();
        // The sn is passed beside the payment and becomes the key that the later queries and the
        // delete use.
        table.insertPayment(payment, "SN-9");

        List<SdkTicketPayment> found = table.queryPaymentsByKeywords("sn=?", new String[]{"SN-9"});

        assertEquals(1, found.size());
        assertEquals(0, new BigDecimal("12.30").compareTo(found.get(0).getAmount()));
        // The name is checked on the read payment and matches the name of the cash method added to
        // SessionState.payMethods above.
        assertEquals("Cash", found.get(0).getName());
        table.deletePaymentsBySn("SN-9");
        assertEquals(0, table.queryPaymentsByKeywords("sn=?", new String[]{"SN-9"}).size());
        SessionState.payMethods.remove(cash);
    }
}
