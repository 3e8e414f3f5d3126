/*
 * Stores the parts of combination products: each row links a case product and its unit to one
 * contained item product, its unit and its quantity. createTable builds the table and is the only
 * place this class assigns database, so the other calls rely on it having run first. Every read
 * goes through fillFromCursor, which turns cursor rows into SdkCaseProductItemForRetail objects.
 * getFirstByCaseProductUid joins the product table to add the item's stock, while the plain
 * queries leave that stock at zero.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CaseProductItemDao extends BaseTable {


    private static CaseProductItemDao instance;

    public synchronized static CaseProductItemDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemDao();
        }

        return instance;
    }

    private CaseProductItemDao() {
        tableName = "caseProductItemForRetail";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();


        // uid is unique, so a second row with the same uid cannot be inserted;
        // caseItemProductQuantity is later read with getString and parsed into a BigDecimal.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",userId INTEGER" +

                // uid
                ",uid INTEGER" +

                // 组合商品
                ",caseProductUid INTEGER" +
                ",caseProductUnitUid INTEGER" +

                // 组合商品包含的商品
                ",caseItemProductUid INTEGER" +
                ",caseItemProductUnitUid INTEGER" +
                ",caseItemProductQuantity decimal(10,5)" +

                ",UNIQUE(uid)" +

                ");";
        database.execSQL(sql);


        return true;
    }

    public synchronized void deleteWhere(String whereStr, String[] whereArgs) {
        database.delete(tableName, whereStr, whereArgs);
    }

    /**
     * Reads columns 0 to 7 by position, so the cursor must start with this table's columns in
     * schema order; stock is looked up by name and exists only when the caller selects it. The
     * cursor is closed here, so callers must not use it afterwards, and a null cursor leaves the
     * list unchanged.
     */
    private void fillFromCursor(List<SdkCaseProductItemForRetail> items, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);

                    long caseProductUid = cursor.getLong(3);
                    long caseProductUnitUid = cursor.getLong(4);

                    long caseItemProductUid = cursor.getLong(5);
                    long caseItemProductUnitUid = cursor.getLong(6);
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(7));

                    // getColumnIndex gives -1 when no stock column was selected, as in
                    // queryWithLimit, which leaves the stock at BigDecimal.ZERO.
                    int stockPosition = cursor.getColumnIndex("stock");
                    BigDecimal ingredientStock = BigDecimal.ZERO;
                    if (stockPosition != -1) {
                        ingredientStock = NumberUtil.parseDecimal(cursor.getString(stockPosition));
                    }

                    SdkCaseProductItemForRetail item = new SdkCaseProductItemForRetail(id, userId, uid, caseProductUid, Long.valueOf(caseProductUnitUid),
                            caseItemProductUid, Long.valueOf(caseItemProductUnitUid), caseItemProductQuantity, ingredientStock);
                    items.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }


    /**
     * The inner join drops items whose product row is missing, and with no ORDER BY the returned
     * item is whichever matching row SQLite yields first; null when nothing matches.
     */
    public SdkCaseProductItemForRetail getFirstByCaseProductUid(long caseProductUid) {
        List<SdkCaseProductItemForRetail> result = new LinkedList<>();

        String table = "caseProductItemForRetail INNER JOIN product p ON p.uid = caseProductItemForRetail.caseItemProductUid";
        // Putting the table's own columns first keeps positions 0 to 7 where fillFromCursor
        // expects them, with p.stock appended after them.
        String[] columns = new String[]{"caseProductItemForRetail.*,p.stock"};
        String where = "caseProductItemForRetail.caseProductUid=?";
        String[] whereArgs = new String[]{caseProductUid + ""};

        Cursor cursor = database.query(table, columns, where, whereArgs, null, null, null);
        fillFromCursor(result, cursor);

        if (result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    public List<SdkCaseProductItemForRetail> getByCaseItemProduct(SdkProduct product) {
        return queryItems("caseItemProductUid=?", new String[]{product.getUid() + ""});
    }

    /**
     * True when at least one row names this product as a contained item; a null product gives
     * false without querying.
     */
    public boolean hasCaseItem(Product product) {
        if (product == null) {
            return false;
        }

        Cursor cursor = database.query("caseProductItemForRetail", new String[]{"id"}, "caseItemProductUid=?", new String[]{product.getSdkProduct().getUid() + ""}, null, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count > 0;
    }

    /**
     * A null projection selects every column in schema order; limit is passed as SQL text such as
     * "10", and null means no limit.
     */
    public List<SdkCaseProductItemForRetail> queryWithLimit(String selection, String[] selectionArgs, String limit) {
        List<SdkCaseProductItemForRetail> result = new LinkedList<>();

        Cursor cursor = database.query("caseProductItemForRetail", null, selection, selectionArgs, null, null, null, limit);
        fillFromCursor(result, cursor);

        return result;
    }

    public List<SdkCaseProductItemForRetail> queryItems(String selection, String[] selectionArgs) {
        return queryWithLimit(selection, selectionArgs, null);
    }
}
