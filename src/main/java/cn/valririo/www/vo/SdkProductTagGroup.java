package cn.valririo.www.vo;

/** A group of product tags; the sell scope keeps a list of them in the settings. */
public class SdkProductTagGroup {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
