package cn.valririo.www.otto;

/** Posted on the bus when a printer setting changes: its type, the printer's uid and the new value. */
public class SettingEvent {
    private int type;
    private long uid;
    private int valueInt;

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }
}
