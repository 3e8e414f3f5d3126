package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A language the store's texts are kept in. */
public class SyncUserLanguage extends Entity implements Serializable {
    private String isoCode;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }
}
