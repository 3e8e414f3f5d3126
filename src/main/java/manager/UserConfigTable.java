package manager;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import cn.garravan.valririo.sync.entity.SyncUserConfig;

/** The synced user configs, one row per config type; SettingsLoader replays them into settings. */
public class UserConfigTable extends SyncRowTable<SyncUserConfig> {
    private static UserConfigTable instance;

    private UserConfigTable() {
        super("UserConfig", "userId INTEGER,configTypeNumber INTEGER,configValue TEXT");
    }

    public static synchronized UserConfigTable getInstance() {
        if (instance == null) {
            instance = new UserConfigTable();
        }
        return instance;
    }

    @Override
    protected SyncUserConfig read(Cursor cursor) {
        SyncUserConfig config = new SyncUserConfig();
        config.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
        config.setConfigTypeNumber(cursor.getInt(cursor.getColumnIndex("configTypeNumber")));
        config.setConfigValue(cursor.getString(cursor.getColumnIndex("configValue")));
        return config;
    }

    public long insert(SyncUserConfig config) {
        ContentValues values = new ContentValues();
        values.put("userId", config.getUserId());
        values.put("configTypeNumber", config.getConfigTypeNumber());
        values.put("configValue", config.getConfigValue());
        return db.insert(tableName, null, values);
    }

    /** The first row of the given config type, or null when none is synced. */
    public SyncUserConfig findByType(int configTypeNumber) {
        List<SyncUserConfig> list = query("configTypeNumber=?", new String[]{String.valueOf(configTypeNumber)});
        return list.isEmpty() ? null : list.get(0);
    }
}
