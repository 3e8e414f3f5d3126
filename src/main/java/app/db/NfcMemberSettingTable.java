/*
 * Reads the store's Alipay NFC membership settings from alipayNfcMemberSetting, keeping only each
 * row's uid. The singleton holds no database handle; db() asks DatabaseHelper for it on each call.
 */
package app.db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;

/** The store's Alipay NFC membership settings. */
public class NfcMemberSettingTable {
    private static NfcMemberSettingTable instance;
    /**
     * Built during class initialization through getInstance, so INSTANCE and getInstance() give
     * the same object. The instance field is declared above this line, so it is still null when
     * this runs.
     */
    public static final NfcMemberSettingTable INSTANCE = getInstance();

    private NfcMemberSettingTable() {
    }

    public static synchronized NfcMemberSettingTable getInstance() {
        if (instance == null) {
            instance = new NfcMemberSettingTable();
        }
        return instance;
    }

    public boolean createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS alipayNfcMemberSetting ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER);");
        return true;
    }

    public List<SyncAlipayBPaasNfcMemberSetting> query(String selection, String[] selectionArgs) {
        List<SyncAlipayBPaasNfcMemberSetting> list = new ArrayList<>();
        Cursor cursor = db().query("alipayNfcMemberSetting", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncAlipayBPaasNfcMemberSetting item = new SyncAlipayBPaasNfcMemberSetting();
            // Index 1 is uid, because a null projection returns id first.
            item.setUid(cursor.getLong(1));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }
}
