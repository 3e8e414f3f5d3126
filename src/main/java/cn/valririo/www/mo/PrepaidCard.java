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
    // 1 when the card is disabled, 0 in enable while it is not activated; the uid of the card's rule.
    private Integer status;
    private int enable;
    private long ruleUid;

    public Integer getStatus() {
        return status;
    }

    public int getEnable() {
        return enable;
    }

    public long getRuleUid() {
        return ruleUid;
    }
}
