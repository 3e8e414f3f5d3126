package app.callback;

/** End of a step that either succeeds or fails with a message. */
public interface PayListener extends http.ResultCallback {
    void success();

    void error(String msg);
}
