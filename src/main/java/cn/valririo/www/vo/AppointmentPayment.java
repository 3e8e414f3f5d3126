package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class AppointmentPayment {
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount;
    }
    private String payMethod;

    public String getPayMethod() {
        return payMethod;
    }
    private String payMethodName;

    public String getPayMethodName() {
        return payMethodName;
    }
}
