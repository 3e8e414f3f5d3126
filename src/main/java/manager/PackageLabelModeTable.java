package manager;

import android.database.Cursor;

import cn.valririo.www.vo.PackageLabelMode;

/** The package label modes, stored by index. */
public class PackageLabelModeTable extends SyncRowTable<PackageLabelMode> {
    private static PackageLabelModeTable instance;

    private PackageLabelModeTable() {
        super("PackageLabelMode", "index_ INTEGER");
    }

    public static synchronized PackageLabelModeTable getInstance() {
        if (instance == null) {
            instance = new PackageLabelModeTable();
        }
        return instance;
    }

    @Override
    protected PackageLabelMode read(Cursor cursor) {
        return new PackageLabelMode();
    }
}
