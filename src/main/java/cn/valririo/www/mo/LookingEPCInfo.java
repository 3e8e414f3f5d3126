package cn.valririo.www.mo;

/** A tag being looked for: its EPC and the progress (0-100) the last reads reached. */
public class LookingEPCInfo {
    private String EPC;
    private int progress;

    public String getEPC() {
        return EPC;
    }

    public int getProgress() {
        return progress;
    }
}
