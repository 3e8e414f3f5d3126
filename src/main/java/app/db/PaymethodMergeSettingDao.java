package app.db;

import com.tencent.wcdb.Cursor;

/**
 * The store's setting that shows its WeChat and Alipay scan methods as one merged button: the
 * two methods' codes and the button's name (paymethodMergeSetting, one row).
 */
public class PaymethodMergeSettingDao extends BaseTable {
    private static PaymethodMergeSettingDao instance;

    public static class MergeSetting {
        public Integer wxpayMethodCode;
        public Integer alipayPayMethodCode;
        public String showName;
    }

    private PaymethodMergeSettingDao() {
        tbname = "paymethodMergeSetting";
    }

    public static synchronized PaymethodMergeSettingDao getInstance() {
        if (instance == null) {
            instance = new PaymethodMergeSettingDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS paymethodMergeSetting (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "wxpayMethodCode INTEGER,alipayPayMethodCode INTEGER,showName TEXT)");
        return true;
    }

    /** The merge setting; null when the store merges no methods. */
    public MergeSetting querySetting() {
        MergeSetting setting = null;
        Cursor cursor = database.query(tbname, new String[]{"wxpayMethodCode", "alipayPayMethodCode", "showName"},
                null, null, null, null, "id DESC", "1");
        if (cursor.moveToFirst()) {
            setting = new MergeSetting();
            setting.wxpayMethodCode = cursor.getInt(0);
            setting.alipayPayMethodCode = cursor.getInt(1);
            setting.showName = cursor.getString(2);
        }
        cursor.close();
        return setting;
    }
}
