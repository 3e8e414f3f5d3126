package app.db;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.vo.SdkCustomer;

/** The customers read during the session, by uid; cleared when the cashier signs out. */
public class CustomerCache {
    private static final CustomerCache instance = new CustomerCache();
    private final Map<Long, SdkCustomer> entries = new HashMap<>();

    public static CustomerCache getInstance() {
        return instance;
    }

    public void clear() {
        entries.clear();
    }
}
