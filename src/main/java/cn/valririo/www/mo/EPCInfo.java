package cn.valririo.www.mo;

/** One tag as an RFID reader reports it. */
public class EPCInfo {
    public String EPC;
    public int rssi;
    public int count;
    public int extra_int;

    public EPCInfo(String epc) {
        this.EPC = epc;
    }

    public String getEPC() {
        return EPC;
    }
}
