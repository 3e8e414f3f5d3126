package manager;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;

/** The synced customer deposit rules. */
public class DepositRuleTable extends SyncRowTable<SyncCustomerDepositRule> {
    private static DepositRuleTable instance;

    private DepositRuleTable() {
        super("CustomerDepositRule", "uid INTEGER");
    }

    public static synchronized DepositRuleTable getInstance() {
        if (instance == null) {
            instance = new DepositRuleTable();
        }
        return instance;
    }

    @Override
    protected SyncCustomerDepositRule read(Cursor cursor) {
        SyncCustomerDepositRule rule = new SyncCustomerDepositRule();
        rule.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
        return rule;
    }
}
