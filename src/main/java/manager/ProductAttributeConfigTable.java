package manager;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig;

/** The synced product attribute config. */
public class ProductAttributeConfigTable extends SyncRowTable<SyncUserProductAttributeConfig> {
    public static final ProductAttributeConfigTable INSTANCE = new ProductAttributeConfigTable();

    private ProductAttributeConfigTable() {
        super("UserProductAttributeConfig", "qrCodeFormat TEXT");
    }

    @Override
    protected SyncUserProductAttributeConfig read(Cursor cursor) {
        SyncUserProductAttributeConfig config = new SyncUserProductAttributeConfig();
        config.setQrCodeFormat(cursor.getString(cursor.getColumnIndex("qrCodeFormat")));
        return config;
    }
}
