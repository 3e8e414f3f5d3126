package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.mo.EPCInfo;

/** The tags an RFID reader has read in one round. */
public class EPCInfoEvent {
    private final List<EPCInfo> epcInfoList;

    public EPCInfoEvent(List<EPCInfo> epcInfoList) {
        this.epcInfoList = epcInfoList;
    }

    public List<EPCInfo> getEpcInfoList() {
        return epcInfoList;
    }
}
