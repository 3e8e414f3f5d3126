/*
 * Pairs a pass product with two counts for printing on a ticket; the constructor sets all three,
 * and each can be changed afterward through its setter.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.domain.PassProduct;

import java.io.Serializable;

/** A pass product use printed on the ticket: the pass product, times used and times left. */
public class TicketCustomerPassProductCostPrint implements Serializable {
    private PassProduct passProduct;
    /**
     * Both counts are plain ints stored as given, so zero or negative values are accepted.
     * leftTimes is not derived from useTimes.
     */
    private int useTimes;
    private int leftTimes;

    public TicketCustomerPassProductCostPrint(PassProduct passProduct, int useTimes, int leftTimes) {
        this.passProduct = passProduct;
        this.useTimes = useTimes;
        this.leftTimes = leftTimes;
    }

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public int getLeftTimes() {
        return leftTimes;
    }

    public void setLeftTimes(int leftTimes) {
        this.leftTimes = leftTimes;
    }
}
