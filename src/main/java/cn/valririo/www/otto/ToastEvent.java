package cn.valririo.www.otto;

/** A message for the screen in front to show as a toast. */
public class ToastEvent {
    private String errorMsg;
    private int type;
    /** Where and how long to show it (gravity, duration), as text. */
    private String data1;
    private String data2;

    public ToastEvent() {
    }

    public ToastEvent(int type) {
        this.type = type;
    }

    public ToastEvent(int type, String errorMsg) {
        this.type = type;
        this.errorMsg = errorMsg;
    }

    public ToastEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getType() {
        return type;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }
}
