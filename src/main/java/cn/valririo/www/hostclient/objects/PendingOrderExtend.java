/*
 * Bundles one pending order with its item, payment and refund-item lists so they travel together
 * as one Serializable value. Each part is set and read through plain accessors, and nothing here
 * ties the parts to each other.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

/** A pending order with its items, payments and refunded items. */
public class PendingOrderExtend implements Serializable {
    private PendingOrder order;
    /**
     * All four fields stay null until set. The setters keep the list they are given, so a caller
     * that changes that list later changes this object too.
     */
    private List<PendingOrderItem> orderItems;
    private List<PendingOrderPayment> payments;
    private List<PendingOrderRefundItem> refundItems;

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public List<PendingOrderPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<PendingOrderPayment> payments) {
        this.payments = payments;
    }

    public List<PendingOrderRefundItem> getRefundItems() {
        return refundItems;
    }

    public void setRefundItems(List<PendingOrderRefundItem> refundItems) {
        this.refundItems = refundItems;
    }
}
