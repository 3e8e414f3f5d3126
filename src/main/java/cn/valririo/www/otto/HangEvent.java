package cn.valririo.www.otto;

/** Posted on the bus when an order is hung (type 0) or appended to a hung order (type 2, with its sameId). */
public class HangEvent {
    private int type;
    private int result;
    private long sameId;
    // The failure's message ("repeat" when the mark number is taken).
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }
}
