/*
 * Manages product tags: it creates the "producttag" table, reads tags directly or through the
 * producttagmapping join, and checks whether a product carries a given tag. Every query that
 * returns tags goes through parseTags, which reads columns by position, so rows from producttag
 * and from "pt.*" in the mapping join must share the column order set in createTable.
 * findTagByName and filterTagsByGroup are built on queryTags.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import logging.Logger;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductStateManager {
    public static synchronized ProductStateManager getInstance() {
        // Created lazily under the class lock and shared by every caller.
        if (instance == null) {
            instance = new ProductStateManager();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private static ProductStateManager instance;

    private ProductStateManager() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 查询商品标签映射表
     *
     * @param productUid    productUid
     * @param productTagUid productTagUid
     * @return 返回结果
     */
    public boolean hasTagMapping(long productUid, long productTagUid) {
        // True as soon as the join returns at least one row, i.e. the product is mapped to a tag
        // that still exists in producttag; a mapping to a missing tag counts as no mapping.
        String sql = "select pt.* from producttagmapping ptm inner join producttag pt on ptm.productTagUid=pt.uid where ptm.productUid=" + productUid + " and ptm.productTagUid=" + productTagUid;
        Cursor cursor = database.rawQuery(sql, null);
        boolean result = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 创建标签表
     *
     * @return 创建结果
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Column order id, userId, uid, name, orderIndex, groupUid is the order parseTags reads by
        // index 1 to 5; UNIQUE(uid) makes a second row with the same uid fail on insert.
        database.execSQL("CREATE TABLE IF NOT EXISTS producttag (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid LONG,name TEXT,orderIndex INTEGER,groupUid BIGINT(19),UNIQUE(uid));");
        return true;
    }

    /**
     * 查询标签
     *
     * @return 返回结果
     */
    public SdkProductTag findTagByName() {
        // The name to look for comes from the app's string resources, so it follows the device
        // language.
        String targetTagName = ManagerApp.getInstance().getString(R.string.photo_count);
        ArrayList<SdkProductTag> tags = queryTags("name=?", new String[]{targetTagName});
        if (ListUtil.isNotEmpty(tags)) {
            for (SdkProductTag tag : tags) {
                // The query already filters by name; this loop also skips null tags and names, and
                // returns the first match or null if there is none.
                if (tag != null && tag.getName() != null && tag.getName().equals(targetTagName)) {
                    Logger.info("jcs---->tag = " + tag.getName());
                    return tag;
                }
            }
        }

        return null;
    }

    /**
     * 筛选出属于指定分组的标签
     *
     * @param productTagGroups 标签分组
     * @return 标签列表
     */
    public List<SdkProductTag> filterTagsByGroup(List<SdkProductTagGroup> productTagGroups) {
        List<SdkProductTag> productTags = queryTags(null, null);
        List<SdkProductTag> filter = new ArrayList<>();
        // A null or empty group list gives an empty result. Output is ordered by group, then by
        // tag, so a group that appears twice in the input adds its tags twice.
        if (ListUtil.isNotEmpty(productTagGroups)) {
            for (SdkProductTagGroup group : productTagGroups) {
                for (SdkProductTag tag : productTags) {
                    if (group.getUid() == tag.getGroupUid()) {
                        filter.add(tag);
                    }
                }
            }
        }

        return filter;
    }

    /**
     * 查询标签
     *
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return 查询结果
     */
    public ArrayList<SdkProductTag> queryTags(String selection, String[] selectionArgs) {
        // A null selection returns every tag.
        Cursor cursor = database.query("producttag", null, selection, selectionArgs, null, null, null);
        return parseTags(cursor);
    }

    /**
     * 查询标签
     *
     * @param productUid productUid
     * @return 查询结果
     */
    public ArrayList<SdkProductTag> queryTagsByProduct(long productUid) {
        // The product uid is a long concatenated into the SQL text; "pt.*" yields producttag's
        // columns in table order, as parseTags requires.
        String sql = "select pt.* from producttagmapping ptm inner join producttag pt on ptm.productTagUid=pt.uid where ptm.productUid=" + productUid;
        Cursor cursor = database.rawQuery(sql, null);
        return parseTags(cursor);
    }

    /**
     * Reads userId, uid, name, orderIndex and groupUid from columns 1 to 5, skips id at 0, closes
     * the cursor, and returns an empty list for a null cursor.
     */
    private ArrayList<SdkProductTag> parseTags(Cursor cursor) {
        ArrayList<SdkProductTag> tags = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int orderIndex = cursor.getInt(4);
                    long groupUid = cursor.getLong(5);

                    tags.add(new SdkProductTag(userId, uid, name, orderIndex, groupUid));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return tags;
    }
}
