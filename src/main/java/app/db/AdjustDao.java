/*
 * Reads the productSellAdjust rows into ProductSellAdjust objects through the shared database and
 * fills in each unit's name from SessionState.productUnitMap, so unit names are only found once
 * that map is loaded.
 */
package app.db;

import com.tencent.wcdb.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.data.SessionState;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.mo.ProductSellAdjust;

/** The productSellAdjust rows: per product (and batch), the sales adjustment of its counted stock. */
public class AdjustDao {
    public static final AdjustDao instance = new AdjustDao();

    /**
     * The selection and its arguments become the query's where clause; a null selection reads
     * every row, in id order.
     */
    public ArrayList<ProductSellAdjust> queryList(String selection, String[] selectionArgs) {
        ArrayList<ProductSellAdjust> adjusts = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getDatabase().query("productSellAdjust",
                new String[]{"productUid", "productUnitUid", "batchNo", "adjustQty", "subQty"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            ProductSellAdjust adjust = new ProductSellAdjust();
            adjust.setProductUid(cursor.getLong(0));
            // A null unit uid leaves the unit unset, and a uid missing from productUnitMap gives a
            // null unit name.
            if (!cursor.isNull(1)) {
                adjust.setProductUnitUid(cursor.getLong(1));
                SyncProductUnit unit = SessionState.productUnitMap.get(cursor.getLong(1));
                adjust.setProductUnitName(unit == null ? null : unit.getName());
            }
            adjust.setBatchNo(cursor.getString(2));
            // A null quantity becomes zero; otherwise the column's text is parsed, so text that is
            // not a number throws NumberFormatException.
            adjust.setAdjustQty(cursor.isNull(3) ? BigDecimal.ZERO : new BigDecimal(cursor.getString(3)));
            adjust.setSubQty(cursor.isNull(4) ? BigDecimal.ZERO : new BigDecimal(cursor.getString(4)));
            adjusts.add(adjust);
        }
        cursor.close();
        return adjusts;
    }
}
