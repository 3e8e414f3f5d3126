package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.vo.SdkProductBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced product batches (table productBatch), listed in the order the batch sort setting
 * gives, as ProductBatchTable lists its stock-taking copy.
 */
public class SyncDataStore extends BaseTable {
    private static SyncDataStore instance;

    public static synchronized SyncDataStore getInstance() {
        if (instance == null) {
            instance = new SyncDataStore();
        }
        return instance;
    }

    private SyncDataStore() {
        tbname = "productBatch";
    }

    @Override
    public boolean createTable() {
        DatabaseHelper.createTable(tbname);
        return true;
    }

    /** Takes the database handle again, after a sync has replaced the data. */
    public void reload() {
        database = DatabaseHelper.getDatabase();
        db = database;
    }

    public List<SyncProductBatch> queryProductBatches(String selection, String[] selectionArgs) {
        List<SyncProductBatch> batches = new ArrayList<>();
        Cursor cursor = database.query(tbname, null, selection, selectionArgs, null, null, ProductBatchTable.getSortOrder());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                batches.add(ProductBatchTable.readBatch(cursor));
            }
            cursor.close();
        }
        return batches;
    }

    /** Each batch for selling: the qty to sell is set by the caller. */
    public List<SdkProductBatch> queryBatches(String selection, String[] selectionArgs) {
        List<SdkProductBatch> list = new ArrayList<>();
        for (SyncProductBatch batch : queryProductBatches(selection, selectionArgs)) {
            SdkProductBatch sdkProductBatch = new SdkProductBatch();
            sdkProductBatch.setProductBatch(batch);
            list.add(sdkProductBatch);
        }
        return list;
    }
}
