package cn.valririo.www.hostclient.communication.entity;

/** A notice for the host: its type and the uid it is about. */
public class ForwardBody {
    private final int noticeType;
    private final long uid;

    public ForwardBody(int noticeType, long uid) {
        this.noticeType = noticeType;
        this.uid = uid;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public long getUid() {
        return uid;
    }
}
