package helper;

/** The checkout screen's helper; the screen holds one field of it. */
public class CheckoutHelper {
}
