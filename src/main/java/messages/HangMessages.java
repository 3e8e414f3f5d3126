package messages;

/** Messages a failed hang comes back with. */
public class HangMessages {
    /** The hang failed without a reason the host named. */
    public static final String ERROR_MSG = "error";
}
