/*
 * A plain brand record of a numeric uid and a name. The uid reads 0 and the name null until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** A product brand. */
public class SdkProductBrand implements Serializable {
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
}
