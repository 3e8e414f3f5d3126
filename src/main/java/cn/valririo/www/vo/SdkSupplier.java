/*
 * Keeps a supplier's uid and name as a serializable bean; the one-argument constructor sets only
 * the uid and leaves the name null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSupplier implements Serializable {

    public SdkSupplier() {
    }

    public SdkSupplier(long uid) {
        this.uid = uid;
    }

    private String name;
    private long uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
