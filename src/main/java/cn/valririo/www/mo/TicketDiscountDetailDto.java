package cn.valririo.www.mo;

import java.math.BigDecimal;

import java.io.Serializable;

public class TicketDiscountDetailDto implements Serializable {

    private BigDecimal discountTotalAmount;

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }
}
