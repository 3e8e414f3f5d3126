package cn.valririo.www.otto;

/** The shelf collecting tasks were fetched again; success tells whether the lists may reload. */
public class CheckCollectRefreshEvent {
    private final boolean success;

    public CheckCollectRefreshEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
