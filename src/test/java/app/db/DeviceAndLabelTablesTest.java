package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncUhfRfidBinding;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndLabelTablesTest {
    @Test
    public void syncedDeviceRowsAreFoundByTheirReaders() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        assertFalse(DeviceSupportTable.INSTANCE.hasRecords());
        db.execSQL("INSERT INTO deviceSupport (deviceType) VALUES ('scale')");
        assertTrue(DeviceSupportTable.INSTANCE.hasRecords());

        db.execSQL("INSERT INTO alipayWhiteList (account) VALUES ('a@b.cn')");
        assertTrue(AlipayWhiteListTable.INSTANCE.contains("a@b.cn"));
        assertFalse(AlipayWhiteListTable.INSTANCE.contains("x@b.cn"));

        db.execSQL("INSERT INTO syncUhfRfidBinding (productUid,rfidCardEpc,rfidCardStatus,userId) VALUES (70,'e2ab',1,3)");
        List<SyncUhfRfidBinding> bindings = UhfRfidBindingDao.getInstance()
                .query("LOWER(rfidCardEpc)=? AND userId=?", new String[]{"e2ab", "3"});
        assertEquals(70L, bindings.get(0).getProductUid());
        assertEquals(1, bindings.get(0).getRfidCardStatus());

        db.execSQL("INSERT INTO cate (productUid,printerUids,isWeighing,sellState) VALUES (9,'1,2',0,1)");
        assertTrue(CateDao.getInstance().exists("productUid=? AND sellState=?", new String[]{"9", "1"}));
        SyncCate cate = CateDao.getInstance().query("productUid=?", new String[]{"9"}).get(0);
        assertEquals(9L, cate.getProductUid());
        assertEquals("1,2", cate.getPrinterUids());
    }
}
