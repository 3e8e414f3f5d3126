package cn.valririo.www.vo;

import java.io.Serializable;

/** A shopping card a customer holds, issued under a shopping-card rule. */
public class SdkShoppingCard implements Serializable {
    private long shoppingCardRuleUid;

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }
}
