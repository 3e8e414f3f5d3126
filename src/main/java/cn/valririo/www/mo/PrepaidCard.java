package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class PrepaidCard {
    private BigDecimal balance;

    public BigDecimal getBalance() {
        return balance;
    }
    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }
    private SdkPrepaidCardRule sdkPrepaidCardRule;

    public SdkPrepaidCardRule getSdkPrepaidCardRule() {
        return sdkPrepaidCardRule;
    }
}
