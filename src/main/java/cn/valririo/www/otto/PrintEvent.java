/*
 * Describes one print job's state through setters filled by the printing side and read by
 * subscribers; no value is checked or derived.
 */
package cn.valririo.www.otto;

/** A print job's progress: type 0 is a label of the product with this uid, in the given status. */
public class PrintEvent {
    private int type;
    /**
     * Stays 0 until set, so a subscriber cannot tell an unset uid from a real uid of 0.
     */
    private long uid;
    private int status;
    /**
     * Free text whose meaning is left to the sender and the subscriber.
     */
    private String extra;
    /** The print job's class, the job, its copies and the printer's error. */
    private Class<?> clazz;
    private cn.valririo.www.hardware.printer.oject.BaseReceipt printJob;
    private int qty;
    private String printErrorMsg;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * Accepts any class; nothing ties it to printJob's actual class, so the sender must keep the
     * two consistent.
     */
    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public cn.valririo.www.hardware.printer.oject.BaseReceipt getPrintJob() {
        return printJob;
    }

    public void setPrintJob(cn.valririo.www.hardware.printer.oject.BaseReceipt printJob) {
        this.printJob = printJob;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public void setPrintErrorMsg(String printErrorMsg) {
        this.printErrorMsg = printErrorMsg;
    }
}
