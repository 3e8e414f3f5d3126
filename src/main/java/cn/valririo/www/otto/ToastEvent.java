package cn.valririo.www.otto;

/** A message for the screen in front to show as a toast. */
public class ToastEvent {
    private String errorMsg;

    public ToastEvent() {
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
}
