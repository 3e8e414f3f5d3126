package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** Answers of the Taiwan e-invoice platform. */
public class TaiwanReplyResult implements Serializable {

    /** The invoice numbers booked for one period (e.g. "11412"), in the order they are issued. */
    public static class BookeInvNumberResult implements Serializable {
        public String period;
        public Booking BookingDetails;
    }

    public static class Booking implements Serializable {
        public List<EInvNumber> eInvNumber;
    }

    /** One booked number with its sequence, the random number and the encrypted data printed with it. */
    public static class EInvNumber implements Serializable {
        public String invoicenumber;
        public int sequence;
        public String randomnumber;
        public String encryptdata;
    }

    /** The platform's reply to an upload or void: its message. */
    public static class Reply implements Serializable {
        public String message;
    }
}
