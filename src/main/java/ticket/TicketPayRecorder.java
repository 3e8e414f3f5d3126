package ticket;

import java.math.BigDecimal;

import app.db.ThirdPartyPaymentDao;
import cn.valririo.www.mo.SdkThirdPartyPayment;

/** Keeps an online payment that the cashier completed by hand: the ticket, pay method, amount and the trade number given. */
public class TicketPayRecorder {
    public static void saveForceCompleted(long ticketUid, int payMethodCode, BigDecimal amount, String tradeNo) {
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        payment.setSn(String.valueOf(ticketUid));
        payment.setPayCode(payMethodCode);
        payment.setPayUid(tradeNo);
        payment.setReserve1(amount == null ? null : amount.toPlainString());
        payment.setStatus(1);
        ThirdPartyPaymentDao.getInstance().insert(payment);
    }
}
