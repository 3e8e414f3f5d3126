package app.ticket.calc;

/**
 * The outcome of committing a ticket to the server.
 */
public interface CommitCallback {
    void success();

    void error(String message);
}
