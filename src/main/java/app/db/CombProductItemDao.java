/*
 * Reads rows of combproductitem, each linking a combination product to one of its component
 * products together with a cost-stock quantity. It extends BaseTable, which supplies the tableName
 * and db fields. The constructor sets only tableName; within this class, db is assigned only in
 * createTable.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCombProductItem;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 组合商品对应的组合明细
 */
public class CombProductItemDao extends BaseTable {
    private static CombProductItemDao instance;

    private CombProductItemDao() {
        tableName = "combproductitem";
    }

    public static synchronized CombProductItemDao getInstance() {
        if (instance == null) {
            instance = new CombProductItemDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(combProductUid, combItemProductUid) lets each component product appear at most
        // once per combination product. The method returns false even after the statement runs.
        String createSqlStr = "CREATE TABLE IF NOT EXISTS combproductitem (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,combProductUid INTEGER UNSIGNED NOT NULL,combItemProductUid INTEGER UNSIGNED NOT NULL,combItemCostStock decimal(13,5),createdDatetime TEXT,updatedDatetime TEXT,UNIQUE(combProductUid,combItemProductUid));";
        db.execSQL(createSqlStr);

        return false;
    }

    /**
     * Passes the selection and its arguments straight to the query, and a null selection returns
     * every row. The result is an empty LinkedList when nothing matches.
     */
    public List<SdkCombProductItem> queryItems(String selection, String[] selectionArgs) {
        List<SdkCombProductItem> result = new LinkedList<>();

        Cursor cursor = db.query(
                tableName,
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0, the id, is skipped. Indexes 1 to 7 follow the order of the create
                    // statement.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long combProductUid = cursor.getLong(3);
                    long combItemProductUid = cursor.getLong(4);
                    // The decimal column is read as a string and converted by
                    // NumberUtil2.parseDecimal.
                    BigDecimal combItemCostStock = NumberUtil2.parseDecimal(cursor.getString(5));
                    String createdDatetime = cursor.getString(6);
                    String updatedDatetime = cursor.getString(7);

                    SdkCombProductItem userStockChangeTransferItem = new SdkCombProductItem(
                            userId,
                            uid,
                            combProductUid,
                            combItemProductUid,
                            combItemCostStock,
                            createdDatetime,
                            updatedDatetime
                    );

                    result.add(userStockChangeTransferItem);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
