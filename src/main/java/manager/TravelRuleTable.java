package manager;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;

/** The synced travel-to-customer rules. */
public class TravelRuleTable extends SyncRowTable<SyncTravelToCustomerRule> {
    public static final TravelRuleTable INSTANCE = new TravelRuleTable();

    private TravelRuleTable() {
        super("TravelToCustomerRule", "enabled INTEGER");
    }

    @Override
    protected SyncTravelToCustomerRule read(Cursor cursor) {
        SyncTravelToCustomerRule rule = new SyncTravelToCustomerRule();
        rule.setEnabled(cursor.getInt(cursor.getColumnIndex("enabled")));
        return rule;
    }
}
