package http;

/** The outcome of a local operation: success, or an error message. */
public interface ResultCallback {
    void success();

    void error(String message);
}
