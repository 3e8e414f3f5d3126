/*
 * Carries a printer's uid and name with getters and setters, while its order print type rule, sort
 * position and print type have getters only, so those three are filled reflectively, as a
 * deserializer does, and otherwise read 0 or null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserPrinter implements Serializable {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String orderPrintTypeRule;

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }
    private int printSort;

    public int getPrintSort() {
        return printSort;
    }
    private int printType;

    public int getPrintType() {
        return printType;
    }
}
