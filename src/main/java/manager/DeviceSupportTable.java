package manager;

import android.database.Cursor;

/** The devices the store's support covers; SettingsLoader only asks whether any is listed. */
public class DeviceSupportTable extends SyncRowTable<String> {
    public static final DeviceSupportTable INSTANCE = new DeviceSupportTable();

    private DeviceSupportTable() {
        super("DeviceSupport", "deviceName TEXT");
    }

    @Override
    protected String read(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("deviceName"));
    }
}
