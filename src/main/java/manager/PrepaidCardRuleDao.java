/*
 * A lazily created singleton holds the database handle from DatabaseHelper. createTable must run
 * before query, and query maps each matching row to an SdkPrepaidCardRule.
 */
package manager;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.vo.SdkPrepaidCardRule;

/** The shop's prepaid card rules (prepaidCardRule): a card's face value and whether the rule is on (-1: disabled). */
public class PrepaidCardRuleDao {
    private static PrepaidCardRuleDao instance;
    private SQLiteDatabase database;

    private PrepaidCardRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PrepaidCardRuleDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        // IF NOT EXISTS makes repeated calls harmless; UNIQUE(uid) keeps one row per rule uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS prepaidCardRule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,cardAmount DECIMAL(10,5),enable INTEGER,UNIQUE(uid));");
        return true;
    }

    public List<SdkPrepaidCardRule> query(String selection, String[] selectionArgs) {
        List<SdkPrepaidCardRule> list = new ArrayList<>();
        // A null selection returns every row; results come back in ascending id order.
        Cursor cursor = database.query("prepaidCardRule", new String[]{"uid", "cardAmount", "enable"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPrepaidCardRule rule = new SdkPrepaidCardRule();
            rule.setUid(cursor.getLong(0));
            // The amount is read as text into a BigDecimal rather than through a double, and a
            // NULL amount stays null.
            rule.setCardAmount(cursor.isNull(1) ? null : new BigDecimal(cursor.getString(1)));
            rule.setEnable(cursor.getInt(2));
            list.add(rule);
        }
        cursor.close();
        return list;
    }
}
