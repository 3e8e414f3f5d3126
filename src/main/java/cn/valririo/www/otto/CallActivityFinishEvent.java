package cn.valririo.www.otto;

/** Asks the screen named by type to finish (a pay screen that has been paid). */
public class CallActivityFinishEvent {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
