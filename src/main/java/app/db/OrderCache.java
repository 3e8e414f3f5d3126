package app.db;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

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

    /** How many cached orders match the filter: "state=?" / "state!=?" clauses joined by "and". */
    public int countBy(String where, String[] args) {
        String[] clauses = where.split("(?i)\\s+and\\s+");
        int count = 0;
        for (Object entry : entries.values()) {
            if (!(entry instanceof ProductOrderAndItems)) {
                continue;
            }
            String state = String.valueOf(((ProductOrderAndItems) entry).getState());
            boolean match = true;
            for (int i = 0; i < clauses.length; i++) {
                if (clauses[i].trim().startsWith("state!=") == state.equals(args[i])) {
                    match = false;
                }
            }
            if (match) {
                count++;
            }
        }
        return count;
    }

    /** Sets the state of the cached order with this id. */
    public void updateStatus(long id, int state) {
        for (Object entry : entries.values()) {
            if (entry instanceof ProductOrderAndItems && ((ProductOrderAndItems) entry).getId() == id) {
                ((ProductOrderAndItems) entry).setState(state);
            }
        }
    }
}
