package cn.valririo.www.hostclient.communication.entity;

/** The notices a client terminal sends its host, each with the value the host reads. */
public enum NoticeType {
    QueryTicktUid(1);

    private final int value;

    NoticeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
