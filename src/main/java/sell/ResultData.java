package sell;

/** A sale's result data; the checkout screen holds one field of it. */
public class ResultData {
}
