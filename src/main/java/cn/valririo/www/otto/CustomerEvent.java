/*
 * Carries a customer change through the bus as a mutable, serializable bean: a type code, a list
 * of pass products and a customer. Which extra field holds data depends on the type, so a listener
 * reads passProducts for type 8 and sdkCustomer for type 7, and either may be null otherwise.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.vo.SdkCustomer;
import java.io.Serializable;
import java.util.List;

/**
 * The sale's customer changed (type 0 chosen, 1 cleared, 7 refreshed, 8 pass products given back).
 */
public class CustomerEvent implements Serializable {
    private int type;
    private List<CheckedPassProduct> passProducts;
    /** The customer as now known (type 7). */
    private SdkCustomer sdkCustomer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<CheckedPassProduct> getPassProducts() {
        return passProducts;
    }

    public void setPassProducts(List<CheckedPassProduct> passProducts) {
        this.passProducts = passProducts;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }
}
