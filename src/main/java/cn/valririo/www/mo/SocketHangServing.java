/*
 * Plain bean for one served line: two long uids name the hung order and its item, with an int flag
 * and a time held as text. Setters store values unchecked, and the primitives read 0 until set.
 */
package cn.valririo.www.mo;

/** One hung-order line reported to the host device as served (flag 1), with when it was served. */
public class SocketHangServing {
    private long hangOrderUid;
    private long hangOrderItemUid;
    private int flag;
    /**
     * Held as a string; nothing here parses it.
     */
    private String servingTime;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }
}
