/*
 * The first test reads a customer's held pass from SQL rows and spends two uses through update. It
 * then follows the pass's passProductUid to the pass definition and checks its text, price, flags
 * and an unset time limit. The second test stores three shopping card costs spread over two
 * tickets. It reads back the costs of one ticket and expects them in the order they were inserted.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.vo.ShoppingCardCost;

@RunWith(RobolectricTestRunner.class)
public class PassProductAndShoppingCardTablesTest {
    @Test
    public void aSaleLowersTheCustomersPassTimesAndFindsItsPass() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO passProduct (uid,description,price,times,availableTimes,enable) VALUES (20,'Ten washes','99.5',10,10,1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO customerPassProduct (uid,customerUid,passProductUid,productUid,availableTimes) VALUES (30,4,20,7,5)");

        CustomerPassProductTable table = CustomerPassProductTable.getInstance();
        SyncCustomerPassProduct held = table.query("uid=?", new String[]{"30"}).get(0);
        // Spends two of the five uses on the read object; update must persist the new count, so
        // the next read shows 5 − 2 = 3.
        held.setAvailableTimes(held.getAvailableTimes() - 2);
        table.update(held);

        SyncCustomerPassProduct saved = table.query("uid=?", new String[]{"30"}).get(0);
        assertEquals(3, saved.getAvailableTimes());
        // The pass is found through the held row's passProductUid, 20, turned into a string for
        // the query argument.
        PassProduct pass = PassProductTable.getInstance().query("uid=?", new String[]{"" + saved.getPassProductUid()}).get(0);
        assertEquals("Ten washes", pass.getDescription());
        // price was inserted as the text '99.5' and reads back as a BigDecimal.
        assertEquals(0, new BigDecimal("99.5").compareTo(pass.getPrice()));
        assertEquals(Integer.valueOf(1), pass.getEnable());
        // timeLimitable was not inserted and reads as null, so its getter returns an object type.
        assertEquals(null, pass.getTimeLimitable());
    }

    @Test
    public void aTicketsShoppingCardCostsAreReadBackByTicketUid() {
        ShoppingCardCostDao dao = ShoppingCardCostDao.getInstance();
        dao.insert(cost(1, 50, "8.20"));
        dao.insert(cost(2, 50, "1.8"));
        dao.insert(cost(3, 51, "4"));

        List<ShoppingCardCost> costs = dao.query("ticketUid=?", new String[]{"50"});
        // Only the two costs of ticket 50 match; the third belongs to ticket 51.
        assertEquals(2, costs.size());
        assertEquals("Gift", costs.get(0).getName());
        assertEquals(0, new BigDecimal("8.2").compareTo(costs.get(0).getAmount()));
        // The list follows insertion order here, 8.20 then 1.8, and 8.20 equals 8.2 under
        // compareTo.
        assertEquals(0, new BigDecimal("1.8").compareTo(costs.get(1).getAmount()));
    }

    /**
     * Builds a cost with a fixed name and a balance of ten, so only uid, ticket uid and amount
     * vary between calls.
     */
    private static ShoppingCardCost cost(long uid, long ticketUid, String amount) {
        ShoppingCardCost cost = new ShoppingCardCost();
        cost.setUid(uid);
        cost.setTicketUid(ticketUid);
        cost.setName("Gift");
        cost.setAmount(new BigDecimal(amount));
        cost.setBalance(BigDecimal.TEN);
        return cost;
    }
}
