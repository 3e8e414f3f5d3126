package app.db;

import java.util.HashMap;
import java.util.Map;

/** The orders read during the session, by uid; cleared when the cashier signs out. */
public class OrderCache {
    private static final OrderCache instance = new OrderCache();
    private final Map<Long, Object> entries = new HashMap<>();

    public static OrderCache getInstance() {
        return instance;
    }

    public void clear() {
        entries.clear();
    }
}
