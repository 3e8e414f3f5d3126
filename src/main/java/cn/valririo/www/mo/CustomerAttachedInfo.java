/*
 * Holds the pass products and coupons kept beside a customer. Each list starts empty rather than
 * null, so a caller can iterate it before any setter runs.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;

/** What the cloud holds beside a customer: the customer's pass products. */
public class CustomerAttachedInfo implements Serializable {
    private List<SyncCustomerPassProduct> passProducts = new ArrayList<>();

    public List<SyncCustomerPassProduct> getPassProducts() {
        return passProducts;
    }

    /**
     * The setter stores the given list as is, so passing null makes the getter return null.
     */
    public void setPassProducts(List<SyncCustomerPassProduct> passProducts) {
        this.passProducts = passProducts;
    }

    private List<CustomerCoupon> customerCoupons = new ArrayList<>();

    public List<CustomerCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public void setCustomerCoupons(List<CustomerCoupon> customerCoupons) {
        this.customerCoupons = customerCoupons;
    }
}
