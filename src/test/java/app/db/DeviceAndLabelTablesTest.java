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
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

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

    @Test
    public void syncedLabelAndInvoiceSettingsAreReadByPosition() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.execSQL("INSERT INTO labelPrintingTemplate (uid,labelType,isDefault) VALUES (5,2,1)");
        SdkLabelPrintingTemplate template = LabelPrintingTemplateTable.getInstance().query("uid=?", new String[]{"5"}).get(0);
        assertEquals(2, template.getLabelType());
        assertEquals(1, template.getIsDefault());

        db.execSQL("INSERT INTO packageLabelMode (index_,width,height,gap,margin,reverse) VALUES (1,40,30,2,3,1)");
        PackageLabelMode mode = PackageLabelModeTable.getInstance().query("index_=?", new String[]{"1"}).get(0);
        assertEquals(40, mode.getWidth());
        assertEquals(3, mode.getMargin());
        assertTrue(mode.getReverse());

        db.execSQL("INSERT INTO alipayNfcMemberSetting (uid) VALUES (8)");
        assertEquals(8L, NfcMemberSettingTable.INSTANCE.query(null, null).get(0).getUid());
        db.execSQL("INSERT INTO invoiceUserSetting (invoiceEnable) VALUES (1)");
        assertEquals(1, InvoiceUserSettingTable.getInstance().query(null, null).get(0).getInvoiceEnable().intValue());
    }
}
