package cn.valririo.www.mo;

/**
 * The customer a scanned pay code (a multi-code) belongs to; a traveler is made a customer first.
 */
public class MutiCodeToCustomer implements java.io.Serializable {
    private long uid;
    private boolean travel;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isTravel() {
        return travel;
    }

    public void setTravel(boolean travel) {
        this.travel = travel;
    }
}
