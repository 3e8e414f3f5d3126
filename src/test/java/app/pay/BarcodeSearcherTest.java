/*
 * Checks that BarcodeSearcher.findByScaleBarcode splits a scale barcode by the barcode format in
 * force, finds the product by the code part, and reads the weight or amount part. When cloud
 * barcode settings are switched on, the cloud format replaces the local one. The settings are
 * static fields, so the second test puts back the cloud ones it changes.
 */
package app.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.valririo.www.mo.CloudBarcodeDataFormat;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.vo.SdkCashier;

@RunWith(RobolectricTestRunner.class)
public class BarcodeSearcherTest {

    @Before
    public void setUp() {
        // Tables that the db part creates on its own branch.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productoption (productUid INTEGER,productOrder INTEGER)");
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productcommonattribute (productUid INTEGER,isNewly INTEGER)");
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS passProductPromotion (productUid INTEGER,passProductUid INTEGER)");
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productextbarcodes (productUid INTEGER,extBarcode TEXT)");
        // The session needs a cashier before a search runs, and the list of known barcode formats
        // is loaded from ScaleUtils.
        SessionState.cashierData = new CashierData(new SdkCashier());
        AppState.barcodeFormats = ScaleUtils.getBarcodeFormats();
    }

    @Test
    public void weightBarcodeFindsTheProductByPluAndReadsGrams() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name,enable) VALUES (9490101,0,'Fruit',1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,barcode,categoryUid,enable,sellPrice) VALUES (9490107,'Apple','94901',9490101,1,10)");
        // The format spells out the layout of a 13-digit code, one letter per digit; the five W
        // positions carry the code that is matched against the product barcode "94901".
        SettingsLoader.barcodeFormat = "FFWWWWWNNNNNC";

        // "0094901015003" splits as 00, 94901, 01500 and 3 under this format, so the product code
        // is 94901 and the five N digits are 01500.
        ScaleBarcodeSearchResult result = BarcodeSearcher.findByScaleBarcode("0094901015003");

        assertEquals("94901", result.getBarcode());
        // The N digits 01500 are expected to come back as 1.5, so they are read as thousandths.
        assertEquals(0, new BigDecimal("1.5").compareTo(result.getScaleBarcodeQty()));
        assertEquals(9490107L, result.getCursor().getLong(result.getCursor().getColumnIndex("uid")));
    }

    @Test
    public void cloudAmountBarcodeIsReadInCentsWhateverTheLocalFormatSays() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name,enable) VALUES (9490201,0,'Fruit',1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,barcode,categoryUid,enable,sellPrice) VALUES (9490207,'Pear','94902',9490201,1,10)");
        // The local format is still the one-decimal amount one; the cloud format in force reads cents.
        SettingsLoader.barcodeFormat = "FFWWWWWEEEE.EC";
        // The cloud format has five E digits and an amount accuracy of 2. Read that way, the
        // digits 01234 in "0094902012345" become 12.34.
        SyncBarcodeDataFormat cloud = new SyncBarcodeDataFormat();
        cloud.setCodeFormat("FFWWWWWEEEEEC");
        cloud.setAmountAccuracy((short) 2);
        cloud.setWeightAccuracy((short) 3);
        SettingsLoader.cloudBarcodeFormat = new CloudBarcodeDataFormat(cloud, cloud, null);
        SettingsLoader.cloudBarcodeEnabled = true;
        // The try/finally switches the cloud settings off again, because they are static and would
        // otherwise change how later tests read barcodes.
        try {
            ScaleBarcodeSearchResult result = BarcodeSearcher.findByScaleBarcode("0094902012345");

            // Getting 12.34 shows that the cloud format's accuracy was used rather than the local
            // format's single decimal.
            assertEquals(0, new BigDecimal("12.34").compareTo(result.getScaleBarcodeAmount()));
        } finally {
            SettingsLoader.cloudBarcodeEnabled = false;
            SettingsLoader.cloudBarcodeFormat = null;
        }
    }
}
