package handler;

/** The checkout screen's payment handler; the screen holds one field of it. */
public class PayHandler {
}
