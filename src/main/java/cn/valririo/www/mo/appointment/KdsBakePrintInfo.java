/*
 * Holds the record uid, display number, receiving user id and text for a print sent to another
 * store's bake display.
 */
package cn.valririo.www.mo.appointment;

import java.io.Serializable;

/**
 * A kitchen order sent to another store's bake display to be printed there.
 */
public class KdsBakePrintInfo implements Serializable {
    private long uid;
    private String kdsNo;
    /**
     * An int, while the record uid is a long.
     */
    private int toUserId;
    /**
     * The text to print, stored exactly as given.
     */
    private String printContent;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getKdsNo() {
        return kdsNo;
    }

    public void setKdsNo(String kdsNo) {
        this.kdsNo = kdsNo;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getPrintContent() {
        return printContent;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }
}
