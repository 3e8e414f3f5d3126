package manager;

import android.database.Cursor;

/** The Alipay touch white list: the accounts it names. */
public class AlipayWhiteListTable extends SyncRowTable<String> {
    public static final AlipayWhiteListTable INSTANCE = new AlipayWhiteListTable();

    private AlipayWhiteListTable() {
        super("AlipayWhiteList", "account TEXT");
    }

    @Override
    protected String read(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("account"));
    }

    public boolean contains(String account) {
        return exists("account=?", new String[]{account});
    }
}
