package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The product categories (a tree through parentUid) and their display options: categoryOption
 * holds each category's order and whether the client hides it.
 */
public class CategoryDao extends BaseTable {
    private static CategoryDao instance;

    private CategoryDao() {
        tableName = "category";
    }

    public synchronized static CategoryDao getInstance() {
        if (instance == null) {
            instance = new CategoryDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS category (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",uid INTEGER,parentUid INTEGER,name TEXT,enable INTEGER DEFAULT 1,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS categoryOption (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",sdkCategoryUid INTEGER,categoryOrder INTEGER,hideFromClient INTEGER DEFAULT 0"
                + ",eShopDisplayName TEXT,UNIQUE(sdkCategoryUid));");
        return true;
    }

    public List<SdkCategory> query(String where, String[] args) {
        return fromCursor(database.query(tableName, null, where, args, null, null, null));
    }

    /** The names of the categories of the uids, in the uids' order; uids without a row are left out. */
    public List<String> getNamesByUids(List<Long> uids) {
        List<String> names = new ArrayList<>();
        for (Long uid : uids) {
            for (SdkCategory category : query("uid=?", new String[]{uid + ""})) {
                names.add(category.getName());
            }
        }
        return names;
    }

    /** Stores the category, replacing the row of the same uid. */
    public void save(SdkCategory category) {
        ContentValues values = new ContentValues();
        values.put("uid", category.getUid());
        values.put("parentUid", category.getParentUid());
        values.put("name", category.getName());
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The enabled child categories of the category, in their display order. */
    public List<SdkCategoryOption> listChildren(long parentUid) {
        Cursor cursor = database.rawQuery("SELECT category.* FROM category LEFT JOIN categoryOption"
                + " ON categoryOption.sdkCategoryUid=category.uid WHERE category.parentUid=? AND category.enable=1"
                + " ORDER BY IFNULL(categoryOption.categoryOrder, 9999999)", new String[]{parentUid + ""});
        List<SdkCategoryOption> options = new ArrayList<>();
        for (SdkCategory category : fromCursor(cursor)) {
            options.add(toCategoryOption(category));
        }
        return options;
    }

    /** The categories of the uids, as options, in the uids' order; uids without a row are left out. */
    public List<SdkCategoryOption> queryByUids(List<Long> uids) {
        List<SdkCategoryOption> options = new ArrayList<>();
        for (Long uid : uids) {
            for (SdkCategory category : query("uid=?", new String[]{uid + ""})) {
                options.add(toCategoryOption(category));
            }
        }
        return options;
    }

    /** The categories of the rows, read by the category table's own columns; closes the cursor. */
    public static List<SdkCategory> fromCursor(Cursor cursor) {
        List<SdkCategory> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            SdkCategory category = new SdkCategory();
            category.setUid(cursor.getLong(1));
            category.setParentUid(cursor.getLong(2));
            category.setName(cursor.getString(3));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    public static SdkCategoryOption toCategoryOption(SdkCategory category) {
        SdkCategoryOption option = new SdkCategoryOption();
        option.setCategoryUid(category.getUid());
        option.setSdkCategory(category);
        return option;
    }
}
