package cn.valririo.www.vo;

import java.math.BigDecimal;

/** A kind of prepaid card the shop sells: its price and the time it can be used in. */
public class SdkPrepaidCardRule {
    private BigDecimal sellPrice;
    private String beginDateTime;
    private String endDateTime;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    // The rule's uid, its face value, and -1 in enable once the rule is switched off.
    private long uid;
    private BigDecimal cardAmount;
    private int enable;

    public long getUid() {
        return uid;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public int getEnable() {
        return enable;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
