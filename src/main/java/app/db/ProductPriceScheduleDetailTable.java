/*
 * Keeps the detail rows of scheduled price changes in "productpricescheduledetail" and reads back
 * the recent ones for display. queryPriceScheduleDetails joins each detail to its product and its
 * schedule and keeps only schedules whose execution time falls within the last seven days, newest
 * detail first.
 */
package app.db;

import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ProductPriceScheduleDetailVo;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductPriceScheduleDetailTable {
    /**
     * Created lazily on first getInstance call and shared afterwards.
     */
    private static ProductPriceScheduleDetailTable instance = null;

    private SQLiteDatabase database;

    private ProductPriceScheduleDetailTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取单例实例
     *
     * @return 获取单例实例返回值
     */
    public static ProductPriceScheduleDetailTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDetailTable();
        }
        return instance;
    }

    /**
     * 创建数据表
     *
     * @return 数据表是否创建成功
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Prices are declared DECIMAL and are read back as text through NumberUtil2.parseDecimal
        // in queryPriceScheduleDetails.
        database.execSQL("CREATE TABLE IF NOT EXISTS productpricescheduledetail (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ruleUid INTEGER," +
                "ruleUserId INTEGER," +
                "productUid INTEGER," +
                "oldSellPrice DECIMAL(10,5)," +
                "presetPrice DECIMAL(10,5)," +
                "sellPrice2 DECIMAL(10,5)," +
                "customerPrice DECIMAL(10,5)" +
                ");");
        return true;
    }

    /**
     * 查询调价规则明细表信息
     *
     * @return 调价规则明细表信息
     */
    public ArrayList<ProductPriceScheduleDetailVo> queryPriceScheduleDetails() {
        ArrayList<ProductPriceScheduleDetailVo> psdList = new ArrayList<>();
        // The filter on ps.executionTime drops details with no matching schedule, because a NULL
        // execution time never passes the >= test; it is compared as text with the value
        // DateUtil2.dateTimeAfterDays(-7) returns.
        String sql = "select p.name,p.barcode,psd.oldSellPrice,psd.presetPrice,ps.executionTime" +
                " from productpricescheduledetail psd" +
                " left join product p on psd.productUid = p.uid" +
                " left join productpriceschedule ps on psd.ruleUid = ps.uid" +
                " where ps.executionTime >= '" + DateUtil2.dateTimeAfterDays(-7) + "'" +
                " order by psd.id desc";
        // Columns are read by position in the select order: 0 name, 1 barcode, 2 oldSellPrice, 3
        // presetPrice, 4 executionTime.
        Cursor cursor = database.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(0);
                    String barcode = cursor.getString(1);
                    BigDecimal oldSellPrice = NumberUtil2.parseDecimal(cursor.getString(2));
                    BigDecimal presetPrice = NumberUtil2.parseDecimal(cursor.getString(3));
                    String executionTime = cursor.getString(4);

                    ProductPriceScheduleDetailVo psd = new ProductPriceScheduleDetailVo();
                    psd.setProductName(name);
                    psd.setProductBarcode(barcode);
                    psd.setOldSellPrice(oldSellPrice);
                    psd.setPresetPrice(presetPrice);
                    psd.setExecutionTime(executionTime);
                    psdList.add(psd);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // An empty list is returned when no rows match or the cursor is null.
        return psdList;
    }
}
