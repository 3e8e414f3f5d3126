/*
 * Stores the attribute choices attached to self-service order items in
 * selfServiceOrderItemAttribute, several rows per productOrderItemId. A lazily created singleton
 * holds the database handle, and createTable fetches that handle again before creating the table.
 * Rows are removed per order item and read back through a caller-supplied selection.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class SelfServiceOrderItemAttributeDao {

    private static SelfServiceOrderItemAttributeDao instance;

    private SQLiteDatabase db;

    private SelfServiceOrderItemAttributeDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized SelfServiceOrderItemAttributeDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderItemAttributeDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, and nothing else is unique. The three
        // text columns are declared VARCHAR(32).
        String createSqlStr = "CREATE TABLE IF NOT EXISTS selfServiceOrderItemAttribute(id INTEGER PRIMARY KEY,productOrderItemId INTEGER,productAttributeUid INTEGER,attributeGroup VARCHAR(32),attributeName VARCHAR(32),attributeValue VARCHAR(32));";
        db.execSQL(createSqlStr);
        return true;
    }

    /**
     * Returns the number of rows deleted, which is 0 when the order item has no attributes.
     */
    public synchronized int deleteByProductOrderItemId(int productOrderItemId) {
        return db.delete(
                "selfServiceOrderItemAttribute",
                "productOrderItemId=?",
                new String[]{productOrderItemId + ""}
        );
    }

    /**
     * Not synchronized, unlike the delete method. A null selection returns every row.
     */
    public ArrayList<SyncSelfServiceOrderItemAttribute> queryAttributes(String selection, String[] selectionArgs) {
        ArrayList<SyncSelfServiceOrderItemAttribute> attributes = new ArrayList<>();

        Cursor cursor = db.query(
                "selfServiceOrderItemAttribute",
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
                    // Unlike the other readers in this package, it reads the id at index 0 into
                    // the entity. The other indexes follow the create statement.
                    int id = cursor.getInt(0);
                    int productOrderItemId = cursor.getInt(1);
                    long productAttributeUid = cursor.getLong(2);
                    String attributeGroup = cursor.getString(3);
                    String attributeName = cursor.getString(4);
                    String attributeValue = cursor.getString(5);

                    SyncSelfServiceOrderItemAttribute attribute = new SyncSelfServiceOrderItemAttribute();
                    attribute.setId(id);
                    attribute.setProductOrderItemId(productOrderItemId);
                    attribute.setProductAttributeUid(productAttributeUid);
                    attribute.setAttributeGroup(attributeGroup);
                    attribute.setAttributeName(attributeName);
                    attribute.setAttributeValue(attributeValue);

                    attributes.add(attribute);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return attributes;
    }
}
