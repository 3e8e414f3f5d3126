/*
 * Carries one code read from an input device as a mutable bean: type names the device and data
 * holds the code read. Every field is set through a setter.
 */
package cn.valririo.www.otto;

/** A code from an input device: type 0 scanner, 9 RFID (extra holds the EPC). */
public class InputEvent {
    private int type;
    private String data;
    private String extra;
    /**
     * Set apart from type; an event built without it reads 0.
     */
    private int resultType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
