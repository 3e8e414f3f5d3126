package app.ticket.calc;

/** Told how a ticket's commit or payment wait ended: success, or an error with its message. */
public interface TicketCallback extends CommitCallback {
    void error(String message);

    void success();
}
