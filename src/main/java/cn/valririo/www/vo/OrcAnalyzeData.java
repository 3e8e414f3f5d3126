package cn.valririo.www.vo;

/** A photographed document kept for text recognition: its image file and when it was taken. */
public class OrcAnalyzeData {
    private String path;
    private long timeMills;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTimeMills() {
        return timeMills;
    }

    public void setTimeMills(long timeMills) {
        this.timeMills = timeMills;
    }
}
