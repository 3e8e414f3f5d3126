/*
 * Reads last buy prices from the syncProductPrice table as SyncProductPrice objects. The one
 * instance is created on first request and keeps the handle it got at construction in a final
 * field.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductPrice;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The synced last buy prices of products (table syncProductPrice).
 */
public class SyncProductPriceManager {
    private static SyncProductPriceManager instance;

    private final SQLiteDatabase database;

    private SyncProductPriceManager() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SyncProductPriceManager getInstance() {
        if (instance == null) {
            instance = new SyncProductPriceManager();
        }
        return instance;
    }

    public List<SyncProductPrice> listWhere(String where, String[] args) {
        List<SyncProductPrice> prices = new ArrayList<>();
        // id DESC puts the newest rows first. When a product has several rows, its first entry in
        // the list is the row inserted last.
        Cursor cursor = database.query("syncProductPrice", new String[]{"productUid", "lastBuyPrice"}, where, args, null, null, "id DESC");
        while (cursor.moveToNext()) {
            SyncProductPrice price = new SyncProductPrice();
            price.setProductUid(cursor.getLong(0));
            // The price is read as text into a BigDecimal, so "12.50" becomes 12.50 with scale 2.
            // A null column stays null.
            price.setLastBuyPrice(cursor.isNull(1) ? null : new BigDecimal(cursor.getString(1)));
            prices.add(price);
        }
        cursor.close();
        return prices;
    }
}
