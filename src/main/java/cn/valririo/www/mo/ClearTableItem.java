package cn.valririo.www.mo;

/** One table order to clear, as the self-order service takes it (sent as JSON). */
public class ClearTableItem {
    private long orderUid;
    private long tableUid;
    private long uid;

    public ClearTableItem(long orderUid, long tableUid, long uid) {
        this.orderUid = orderUid;
        this.tableUid = tableUid;
        this.uid = uid;
    }
}
