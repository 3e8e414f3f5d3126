package cn.valririo.www.otto;

/** Posted on the bus when a printer setting changes: its type, the printer's uid and the new value. */
public class SettingEvent {
    private int type;
    private long uid;
    private int valueInt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getValueInt() {
        return valueInt;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }
}
