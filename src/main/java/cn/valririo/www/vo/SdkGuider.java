/*
 * Identifies a guider by uid, with a job number and name, through plain accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkGuider implements Serializable {

    public SdkGuider() {
    }

    /**
     * Sets only the uid, leaving jobNumber and name null; the no-argument constructor also leaves
     * uid at 0.
     */
    public SdkGuider(long uid) {
        this.uid = uid;
    }

    private String jobNumber;
    private String name;
    private long uid;

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
