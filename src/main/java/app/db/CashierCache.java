package app.db;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.vo.SdkCashier;

/** The cashiers read during the session, by uid; cleared when the cashier signs out. */
public class CashierCache {
    private static final CashierCache instance = new CashierCache();
    private final Map<Long, SdkCashier> entries = new HashMap<>();

    public static CashierCache getInstance() {
        return instance;
    }

    public void clear() {
        entries.clear();
    }
}
