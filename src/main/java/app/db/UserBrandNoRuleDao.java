/*
 * Reads rules from the userBrandNoRule table and returns them as SyncUserBrandNoRule objects.
 * queryRules runs any selection and maps each row. getDefaultRule, getStoreRule and
 * findRuleOfType3 call it for ruleType 1, 2 and 3 with status 1, and each returns its first match
 * or null. The singleton takes its database handle from DatabaseHelper, and createTable fetches it
 * again, so creation and queries use the same handle.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserBrandNoRuleDao {

    private SQLiteDatabase database;

    private static UserBrandNoRuleDao instance;

    public static synchronized UserBrandNoRuleDao getInstance() {
        if (instance == null) {
            instance = new UserBrandNoRuleDao();
        }
        return instance;
    }

    private UserBrandNoRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userBrandNoRule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "ruleType INTEGER," +
                "prefixStatus INTEGER," +
                "prefix VARCHAR(50)," +
                "meituanPrefix VARCHAR(50)," +
                "elemePrefix VARCHAR(50)," +
                "startBrandNo VARCHAR(50)," +
                "endBrandNo VARCHAR(50)," +
                "status INTEGER," +
                "douyinPrefix  VARCHAR(50)," +
                "prefixType INTEGER," +
                "posPrefix VARCHAR(50)," +
                "ziyingZitiPrefix VARCHAR(50)," +
                "ziyingTangshiPrefix VARCHAR(50)," +
                "ziyingWaimaiPrefix VARCHAR(50)," +
                "brandNoRule INTEGER," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    public SyncUserBrandNoRule getDefaultRule() {
        // status = 1 is fixed in the SQL while ruleType is bound, so "1" selects active type-1
        // rules. There is no ORDER BY, so when several rows match, which one comes first is not
        // defined. The method returns null when none match.
        ArrayList<SyncUserBrandNoRule> arr = queryRules("ruleType = ? and status = 1", new String[]{"1"});
        if (ListUtil.isNotEmpty(arr)) {
            return arr.get(0);
        }
        return null;
    }

    public SyncUserBrandNoRule getStoreRule() {
        // Same lookup as getDefaultRule, but for ruleType 2.
        ArrayList<SyncUserBrandNoRule> arr = queryRules("ruleType = ? and status = 1", new String[]{"2"});
        if (ListUtil.isNotEmpty(arr)) {
            return arr.get(0);
        }
        return null;
    }

    public SyncUserBrandNoRule findRuleOfType3() {
        // Same lookup, for ruleType 3.
        ArrayList<SyncUserBrandNoRule> arr = queryRules("ruleType = ? and status = 1", new String[]{"3"});
        if (ListUtil.isNotEmpty(arr)) {
            return arr.get(0);
        }
        return null;
    }

    public ArrayList<SyncUserBrandNoRule> queryRules(String searchKeywords, String[] values) {
        ArrayList<SyncUserBrandNoRule> brandNoRules = new ArrayList<SyncUserBrandNoRule>();
        // Null searchKeywords and values return every row, in no declared order.
        Cursor cursor = database.query("userBrandNoRule", null, searchKeywords, values, null, null, null);
        //对该Cursor进行遍历
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reading starts at column 2: column 0 (id) and column 1 (userId) are not
                    // copied, so the returned objects carry no userId. The indexes follow the
                    // CREATE order up to 17 (brandNoRule).
                    long uid = cursor.getLong(2);
                    int ruleType = cursor.getInt(3);
                    int prefixStatus = cursor.getInt(4);
                    String prefix = cursor.getString(5);
                    String meituanPrefix = cursor.getString(6);
                    String elemePrefix = cursor.getString(7);
                    String startBrandNo = cursor.getString(8);
                    String endBrandNo = cursor.getString(9);
                    int status = cursor.getInt(10);
                    String douyinPrefix = cursor.getString(11);
                    int prefixType = cursor.getInt(12);
                    String posPrefix = cursor.getString(13);
                    String ziyingZitiPrefix = cursor.getString(14);
                    String ziyingTangshiPrefix = cursor.getString(15);
                    String ziyingWaimaiPrefix = cursor.getString(16);
                    int brandNoRule = cursor.getInt(17);

                    // The object is named brandNoRule1 because brandNoRule already holds the
                    // column value read above.
                    SyncUserBrandNoRule brandNoRule1 = new SyncUserBrandNoRule();
                    brandNoRule1.setUid(uid);
                    brandNoRule1.setRuleType(ruleType);
                    brandNoRule1.setPrefixStatus(prefixStatus);
                    brandNoRule1.setPrefix(prefix);
                    brandNoRule1.setMeituanPrefix(meituanPrefix);
                    brandNoRule1.setElemePrefix(elemePrefix);
                    brandNoRule1.setStartBrandNo(startBrandNo);
                    brandNoRule1.setEndBrandNo(endBrandNo);
                    brandNoRule1.setStatus(status);
                    brandNoRule1.setDouyinPrefix(douyinPrefix);
                    brandNoRule1.setPrefixType(prefixType);
                    brandNoRule1.setPosPrefix(posPrefix);
                    brandNoRule1.setZiyingZitiPrefix(ziyingZitiPrefix);
                    brandNoRule1.setZiyingTangshiPrefix(ziyingTangshiPrefix);
                    brandNoRule1.setZiyingWaimaiPrefix(ziyingWaimaiPrefix);
                    brandNoRule1.setBrandNoRule(brandNoRule);

                    brandNoRules.add(brandNoRule1);

                    //每循环一次后调用cursor.moveToNext()，来移动游标
                    cursor.moveToNext();
                }
            }

            // When nothing matches, the result is an empty list, which the three finders turn into
            // null.
            cursor.close();
        }
        return brandNoRules;
    }
}
