package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A customer's history orders, as the history screens list them.
 */
public class CustomerHistoryResult implements Serializable {

    // One order of the customer's history.
    public static class CustomerHistoryTicket implements Serializable {
        private String sn;
        private long userId;

        public String getSn() {
            return sn;
        }

        public long getUserId() {
            return userId;
        }
    }
}
