package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.util.List;

/** The payment methods of the Adyen merchant account, with the currencies it takes. */
public class AdyenPaymentMethodsResponse implements Serializable {
    private List<String> currency;

    public List<String> getCurrency() {
        return currency;
    }
}
