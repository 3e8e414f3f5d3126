package manager;

import android.database.Cursor;

import java.util.List;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;

/** The synced cloud barcode data formats, one per code type. */
public class BarcodeFormatTable extends SyncRowTable<SyncBarcodeDataFormat> {
    public static final BarcodeFormatTable INSTANCE = new BarcodeFormatTable();

    private BarcodeFormatTable() {
        super("BarcodeDataFormat", "codeType INTEGER,codeFormat TEXT");
    }

    @Override
    protected SyncBarcodeDataFormat read(Cursor cursor) {
        SyncBarcodeDataFormat format = new SyncBarcodeDataFormat();
        format.setCodeType(cursor.getShort(cursor.getColumnIndex("codeType")));
        format.setCodeFormat(cursor.getString(cursor.getColumnIndex("codeFormat")));
        return format;
    }

    public List<SyncBarcodeDataFormat> queryAll() {
        return query(null, null);
    }

    /** Code type 1 is the primary format (SettingsLoader.cloudBarcodeCodeType starts at it). */
    public int getPrimaryCodeType() {
        return 1;
    }

    public int getSecondaryCodeType() {
        return 2;
    }
}
