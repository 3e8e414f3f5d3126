package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A card payment order at the Adyen terminal: finish 1 paid, 2 failed, else still paying; the
 * surcharge in minor units.
 */
public class AdyenOrderDO implements Serializable {
    private String localOrderNo;
    private String adyenOrderNo;
    private int finish;
    private String errorMessage;
    private BigDecimal surchargeAmount;
    private String payRes;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getAdyenOrderNo() {
        return adyenOrderNo;
    }

    public int getFinish() {
        return finish;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public String getPayRes() {
        return payRes;
    }
}
