package cn.valririo.www.mo;

import java.io.Serializable;

/** One commission entry of a sale guider: the guider type and what the commission is for. */
public class SdkSchemeCommission implements Serializable {

    private String guiderType;
    private String commissionRuleSourceType;

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public String getCommissionRuleSourceType() {
        return commissionRuleSourceType;
    }

    public void setCommissionRuleSourceType(String commissionRuleSourceType) {
        this.commissionRuleSourceType = commissionRuleSourceType;
    }
}
