package cn.garravan.valririo.sync.entity;

/** A language the store's config enables, named by its ISO code (e.g. "en-US"). */
public class SyncUserLanguage {
    private String isoCode;

    public String getIsoCode() {
        return isoCode;
    }
}
