package cn.valririo.www.otto;

/** How far a download has come, in percent; 100 when it is done, -1 when it failed. */
public class ProgressEvent {
    private final int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
