package cn.valririo.www.hostclient.objects;

/** Where a restaurant table stands; status is the number the table status rows keep. */
public enum TableInStatus {
    Normal(0),
    BookedUp(1),
    Ordered(2),
    Paid(3),
    PartialPaid(4),
    LocalPaid(5),
    ToBeCleared(6);

    public final int status;

    TableInStatus(int status) {
        this.status = status;
    }
}
