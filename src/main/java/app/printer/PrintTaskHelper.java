package app.printer;

import java.util.UUID;

public class PrintTaskHelper {
    /** A token no other printer or task holds. */
    public static String generateToken() {
        return UUID.randomUUID().toString();
    }
}
