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

    /** Keeps the order (a newer copy replaces the one with its id). */
    public void save(ProductOrderAndItems order) {
        entries.put(order.getId(), order);
    }

    /** The cached order with this number; null when none is. */
    public ProductOrderAndItems findByOrderNo(String orderNo) {
        for (Object entry : entries.values()) {
            if (entry instanceof ProductOrderAndItems && ((ProductOrderAndItems) entry).getOrderNo().equals(orderNo)) {
                return (ProductOrderAndItems) entry;
            }
        }
        return null;
    }

    /** Sets the state of the cached order with this id. */
    public void updateState(long id, int state) {
        Object entry = entries.get(id);
        if (entry instanceof ProductOrderAndItems) {
            ((ProductOrderAndItems) entry).setState(state);
        }
    }
}
