package app.pos.tableorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.data.SessionState;
import app.db.HangReceiptDao;
import app.data.SettingsLoader;
import app.settings.HangReceiptManager;
import app.ticket.calc.SellingData;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/** A table is opened for ordering, the order taken on it is saved as a hung receipt on that table, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TableOrderTest {

    @Test
    public void anOpenedTablesOrderIsSavedOnThatTable() {
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(501L);
        table.setName("A1");
        TableStatus status = new TableStatus();
        status.setPeopleCount(3);
        status.setRemark("window");
        table.setTableStatus(status);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        TableOrderKt.openTable(activity, table, 0L, false);

        SellingData state = SessionState.sellingManager.sellingState;
        assertSame(table, state.tables.get(0));
        assertEquals(3, state.peopleNum);
        assertEquals("window", state.remark);
        assertNotEquals(0L, table.getTableStatus().getUid());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvvoVelTakeOrderActivity.class.getName(), next.getComponent().getClassName());

        Product dish = new Product();
        dish.setQty(java.math.BigDecimal.ONE);
        state.products.add(dish);
        SettingsLoader.fiscalMode = 0;
        SdkRestaurantArea area = new SdkRestaurantArea();
        area.setSdkRestaurantTables(Collections.singletonList(table));
        SessionState.restaurantAreas = new ArrayList<>(Collections.singletonList(area));
        HangReceiptManager.hangOnTables("", state, 3, state.tables);

        HangReceipt saved = null;
        for (java.util.List<HangReceipt> receipts : SessionState.sameIdReceipts.values()) {
            for (HangReceipt receipt : receipts) {
                if (receipt.getSdkRestaurantTables().get(0).getUid() == 501L) {
                    saved = receipt;
                    assertEquals(3, receipt.getCnt());
                }
            }
        }
        assertEquals(true, HangReceiptDao.getInstance().existsByUid(saved.getUid()));

        // Deleting the table's receipt removes it with its items.
        HangReceiptManager.removeHangReceiptsBySameIds(Collections.singletonList(saved.getSameId()), true);
        assertEquals(false, HangReceiptDao.getInstance().existsByUid(saved.getUid()));
    }
}
