/*
 * Inserts synced rows with raw SQL and reads them back through the device, payment whitelist,
 * RFID, category, label, invoice, user config and print template readers. Each check ties a column
 * written by SQL to the getter that must expose it, so a renamed column shows up here. Values left
 * out of an insert, or given as NULL, test how the readers treat missing data. For example, a NULL
 * user id comes back as zero while a NULL flag stays null.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncUhfRfidBinding;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndLabelTablesTest {
    @Test
    public void syncedDeviceRowsAreFoundByTheirReaders() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        // hasRecords must be false before the insert, which assumes the deviceSupport table starts
        // empty in this test.
        assertFalse(DeviceSupportTable.INSTANCE.hasRecords());
        db.execSQL("INSERT INTO deviceSupport (deviceType) VALUES ('scale')");
        assertTrue(DeviceSupportTable.INSTANCE.hasRecords());

        db.execSQL("INSERT INTO alipayWhiteList (account) VALUES ('a@b.cn')");
        // An address that differs only before the @ is not found, so contains matches the whole
        // account text.
        assertTrue(AlipayWhiteListTable.INSTANCE.contains("a@b.cn"));
        assertFalse(AlipayWhiteListTable.INSTANCE.contains("x@b.cn"));

        db.execSQL("INSERT INTO syncUhfRfidBinding (productUid,rfidCardEpc,rfidCardStatus,userId) VALUES (70,'e2ab',1,3)");
        // The filter lowercases the stored EPC and compares it to 'e2ab' together with userId 3;
        // the row was inserted in lowercase, so this checks the column mapping rather than case
        // folding.
        List<SyncUhfRfidBinding> bindings = UhfRfidBindingDao.getInstance()
                .query("LOWER(rfidCardEpc)=? AND userId=?", new String[]{"e2ab", "3"});
        assertEquals(70L, bindings.get(0).getProductUid());
        assertEquals(1, bindings.get(0).getRfidCardStatus());

        db.execSQL("INSERT INTO cate (productUid,printerUids,isWeighing,sellState) VALUES (9,'1,2',0,1)");
        // exists takes the same where clause and arguments as query, and is true here because both
        // productUid 9 and sellState 1 match.
        assertTrue(CateDao.getInstance().exists("productUid=? AND sellState=?", new String[]{"9", "1"}));
        SyncCate cate = CateDao.getInstance().query("productUid=?", new String[]{"9"}).get(0);
        assertEquals(9L, cate.getProductUid());
        // printerUids is kept as the comma-separated text it was written with.
        assertEquals("1,2", cate.getPrinterUids());
    }

    @Test
    public void syncedLabelAndInvoiceSettingsAreReadByPosition() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.execSQL("INSERT INTO labelPrintingTemplate (uid,labelType,isDefault) VALUES (5,2,1)");
        // labelType and isDefault come back as the integers written for uid 5.
        SdkLabelPrintingTemplate template = LabelPrintingTemplateTable.getInstance().query("uid=?", new String[]{"5"}).get(0);
        assertEquals(2, template.getLabelType());
        assertEquals(1, template.getIsDefault());

        db.execSQL("INSERT INTO packageLabelMode (index_,width,height,gap,margin,reverse) VALUES (1,40,30,2,3,1)");
        // The column name index_ carries a trailing underscore, and the query must use it as
        // written.
        PackageLabelMode mode = PackageLabelModeTable.getInstance().query("index_=?", new String[]{"1"}).get(0);
        assertEquals(40, mode.getWidth());
        assertEquals(3, mode.getMargin());
        // reverse stored as 1 reads back as true.
        assertTrue(mode.getReverse());

        db.execSQL("INSERT INTO alipayNfcMemberSetting (uid) VALUES (8)");
        // The unfiltered query returns the single inserted setting row, with its uid read as a
        // long.
        assertEquals(8L, NfcMemberSettingTable.INSTANCE.query(null, null).get(0).getUid());
        db.execSQL("INSERT INTO invoiceUserSetting (invoiceEnable) VALUES (1)");
        // getInvoiceEnable returns an object, so intValue() unboxes it before the compare with 1.
        assertEquals(1, InvoiceUserSettingTable.getInstance().query(null, null).get(0).getInvoiceEnable().intValue());
    }
    @Test
    public void syncedUserConfigsAndEnabledPrintTemplatesAreRead() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.execSQL("INSERT INTO userConfig (userId,configTypeNumber,configValue) VALUES (3,9501,'1')");
        db.execSQL("INSERT INTO userConfig (userId,configTypeNumber,configValue) VALUES (3,9502,'42')");
        // Two rows with different type numbers exist, so findByType must select by type to return
        // '42'.
        SyncUserConfig config = UserConfigTable.getInstance().findByType(9502);
        assertEquals(3L, config.getUserId());
        assertEquals(9502, config.getConfigTypeNumber());
        assertEquals("42", config.getConfigValue());
        assertEquals("1", UserConfigTable.getInstance().query("configTypeNumber=?", new String[]{"9501"}).get(0).getConfigValue());
        // No row has type 9599, so findByType returns null rather than throwing.
        assertNull(UserConfigTable.getInstance().findByType(9599));

        // cols lists the thirteen columns in the order both inserts supply their values.
        String cols = "(uid,userId,templateType,templateSize,name,metaData,jsonData,isSystemDefault,"
                + "systemTemplateFlag,thumbnailUrl,enable,createDatetime,sysUpdateDatetime) VALUES ";
        db.execSQL("INSERT INTO clientPrintTemplate " + cols
                + "(9511,NULL,2,1,'kitchen','m','{\"a\":1}',0,NULL,'t.png',1,'2026-01-01 10:00:00','2026-01-02 11:00:00')");
        db.execSQL("INSERT INTO clientPrintTemplate " + cols
                + "(9512,3,0,0,'off','m','j',1,'sys58','t',0,'2026-01-01','2026-01-01')");
        // uid>=9500 confines the query to this test's rows; of these, only 9511 has enable=1, so
        // 9512 is left out.
        List<SyncClientPrintTemplate> templates = ClientPrintTemplateTable.INSTANCE.queryTemplates("enable=1 AND uid>=9500", null);
        assertEquals(1, templates.size());
        SyncClientPrintTemplate t = templates.get(0);
        assertEquals(9511L, t.getUid());
        // userId was inserted as NULL and reads back as 0.
        assertEquals(0L, t.getUserId());
        assertEquals(2, t.getTemplateType());
        assertEquals(1, t.getTemplateSize());
        assertEquals("kitchen", t.getName());
        assertEquals("{\"a\":1}", t.getJsonData());
        // systemTemplateFlag was also NULL but stays null, unlike userId.
        assertNull(t.getSystemTemplateFlag());
        assertEquals("t.png", t.getThumbnailUrl());
        assertEquals(1, t.getEnable());
        // sysUpdateDatetime comes back as the stored text, unchanged.
        assertEquals("2026-01-02 11:00:00", t.getSysUpdateDatetime());
    }
}
