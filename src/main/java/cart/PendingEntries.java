package cart;

import java.util.ArrayList;
import java.util.List;

/** Entries waiting in memory to go into the cart. */
public class PendingEntries {
    public static final List<Object> items = new ArrayList<>();
}
