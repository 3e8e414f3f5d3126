package handler;

/** The checkout screen's payment handler; the screen holds one field of it. */
public class PayHandler {
    /** Set while a customer payment waits for the server's commit. */
    public Boolean payingFlag;
}
