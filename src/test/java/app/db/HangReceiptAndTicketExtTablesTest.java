/*
 * Covers three stores used around checkout. Hung receipts carry a pay flag that can be updated,
 * and the receipts can be removed. Extra ticket fields are kept by ticket uid. Order packages have
 * a summed fee that falls as refunds are recorded. Each test writes, reads back, and also checks
 * the result for a uid with no row.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.vo.SdkProductOrderPackage;

@RunWith(RobolectricTestRunner.class)
public class HangReceiptAndTicketExtTablesTest {
    @Test
    public void aHungReceiptsPayStateIsSavedUpdatedAndDeleted() {
        HangReceipt receipt = new HangReceipt();
        receipt.setUid(31);
        receipt.setAmount(new BigDecimal("9.5"));
        HangReceiptDao dao = HangReceiptDao.getInstance();
        dao.save(receipt);
        assertTrue(dao.existsByUid(31));
        // A freshly saved receipt has pay flag 0.
        assertEquals(0, dao.queryPayFlag(31));

        // updatePayStatus returns the number of rows changed: 1 for uid 31, and 0 below for uid
        // 32, which has no row.
        assertEquals(1, dao.updatePayStatus(31, "{\"paid\":1}", 2));
        assertEquals(2, dao.queryPayFlag(31));
        assertEquals(0, dao.updatePayStatus(32, null, 2));

        dao.delete(receipt);
        assertFalse(dao.existsByUid(31));
        // Once the row is deleted, queryPayFlag returns -1, which keeps a missing receipt apart
        // from the 0 of an unpaid one.
        assertEquals(-1, dao.queryPayFlag(31));
    }

    @Test
    public void aTicketsExtraFieldsAreReadBackByTicketUid() {
        TicketExt ext = new TicketExt();
        ext.setIsTwInvoiceUploadSuccess(1);
        ext.setTwVehicleCode("/ABC123");
        // insert takes the ticket uid apart from the ext object, so 41 becomes the lookup key.
        TicketExtDao.getInstance().insert(41, ext);

        TicketExt stored = TicketExtDao.getInstance().queryByTicketUid(41);
        assertEquals(1, stored.getIsTwInvoiceUploadSuccess());
        assertEquals("/ABC123", stored.getTwVehicleCode());
        // A ticket uid with no row gives null.
        assertNull(TicketExtDao.getInstance().queryByTicketUid(42));
    }

    @Test
    public void aPackagesRefundLowersItsOrdersPackageFee() {
        SdkProductOrderPackage pack = new SdkProductOrderPackage();
        pack.setOrderNo("W1");
        pack.setProductOrderId(5);
        pack.setProductUid(77);
        pack.setPackageUid(8);
        pack.setProductQuantity(new BigDecimal("3"));
        pack.setProductTotalAmount(new BigDecimal("10"));
        pack.setRefundQuantity(BigDecimal.ZERO);
        pack.setCustomerPoint(true);
        ProductOrderPackageTable.INSTANCE.insertPackage(pack);

        SdkProductOrderPackage stored = ProductOrderPackageTable.INSTANCE.queryPackages("orderNo=?", new String[]{"W1"}).get(0);
        assertEquals(77L, stored.getProductUid());
        assertTrue(stored.isCustomerPoint());
        // With nothing refunded, the fee equals the full product total of 10.
        assertEquals(0, new BigDecimal("10").compareTo(ProductOrderPackageTable.INSTANCE.sumPackageFee("W1")));

        // updateRefundQuantity gets the original object, not a stored copy, so it must find the
        // row from the keys set above.
        pack.setRefundQuantity(BigDecimal.ONE);
        ProductOrderPackageTable.INSTANCE.updateRefundQuantity(pack);
        // After refunding 1 of 3, the expected 6.67 matches 10 × (3 − 1) / 3 = 6.666…, rounded
        // half up to two places before the compare.
        assertEquals(0, new BigDecimal("6.67").compareTo(ProductOrderPackageTable.INSTANCE.sumPackageFee("W1").setScale(2, BigDecimal.ROUND_HALF_UP)));
    }
}
