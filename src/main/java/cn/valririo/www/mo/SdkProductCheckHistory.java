/*
 * Holds one check-history entry: a category uid, a datetime string and an int state, through plain
 * getters and setters.
 */
package cn.valririo.www.mo;

public class SdkProductCheckHistory {
    private long categoryUid;
    private String datetime;
    /**
     * An int that reads 0 until set. This class gives no meaning to its values.
     */
    private int state;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
