/*
 * Wraps a list of per-ticket balance uses. Each entry ties a ticket uid to the amount used and to
 * the money and gift money taken and left. The outer list has no default, so it is null until set.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;

/** The balance use logs the server returns for uploaded tickets. */
public class CustomerBalanceUsedLogData implements Serializable {
    private List<CustomerBalanceUsedLogsBean> customerBalanceUsedLogsBean;

    public List<CustomerBalanceUsedLogsBean> getCustomerBalanceUsedLogsBean() {
        return customerBalanceUsedLogsBean;
    }

    public void setCustomerBalanceUsedLogsBean(List<CustomerBalanceUsedLogsBean> customerBalanceUsedLogsBean) {
        this.customerBalanceUsedLogsBean = customerBalanceUsedLogsBean;
    }

    /** One balance use of a ticket. */
    public static class CustomerBalanceUsedLogsBean implements Serializable {
        /**
         * A primitive long, so an entry with no uid reads as 0.
         */
        private long ticketUid;
        private BigDecimal usedAmount;

        public long getTicketUid() {
            return ticketUid;
        }

        public void setTicketUid(long ticketUid) {
            this.ticketUid = ticketUid;
        }

        public BigDecimal getUsedAmount() {
            return usedAmount;
        }

        public void setUsedAmount(BigDecimal usedAmount) {
            this.usedAmount = usedAmount;
        }

        // The balance this use took (money, of it gift money) and what the card held after it.
        private BigDecimal usedMoney;
        private BigDecimal usedGiftMoney;
        private BigDecimal afterUsedMoney;
        private BigDecimal afterUsedGiftMoney;

        /**
         * These four balance fields have getters but no setters. Nothing in this class assigns
         * them, so they read null unless filled by other means.
         */
        public BigDecimal getUsedMoney() {
            return usedMoney;
        }

        public BigDecimal getUsedGiftMoney() {
            return usedGiftMoney;
        }

        public BigDecimal getAfterUsedMoney() {
            return afterUsedMoney;
        }

        public BigDecimal getAfterUsedGiftMoney() {
            return afterUsedGiftMoney;
        }
    }
}
