/*
 * Drives TableHangCallback against a recording view: a successful customer query must hang the
 * pending order with the customer from the response, and a failed one must still hang it, with no
 * customer. The view acts as both the main view and its own order service. It hands back its own
 * pending extend and selected table, and in hangOrder it checks that the callback passed exactly
 * those objects.
 */
package app.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;

@RunWith(RobolectricTestRunner.class)
public class TableHangCallbackTest {

    /** The main view as the tables screen would report to it: it records each hang. */
    static class View implements EvvoVelMainView, EvvoVelMainView.OrderService {
        final PendingOrderExtend extend = new PendingOrderExtend();
        final SdkRestaurantTable table = new SdkRestaurantTable();
        /**
         * Starts as a non-null marker, so the later null check proves that hangOrder ran with a
         * null customer rather than never running at all.
         */
        Object hungCustomer = "none";
        int finished;

        public BaseActivity getActivity() { return null; }
        public EvvoVelMainView.OrderService getOrderService() { return this; }
        public PendingOrderExtend getPendingExtend() { return extend; }
        public SdkRestaurantTable getSelectedTable() { return table; }
        public void onHangFinished() { finished++; }
        public void openClearDialog(SdkRestaurantTable t, int position) { }
        public void showPendingStatus(SdkRestaurantTable t, TableStatus status) { }
        public void hangOrder(PendingOrderExtend e, SdkRestaurantTable t, SdkCustomer customer,
                              boolean printKitchen, String markNo) {
            // assertSame rather than equals: the callback must forward the very extend and table
            // the view returned, not copies of them.
            assertSame(extend, e);
            assertSame(table, t);
            hungCustomer = customer;
        }
    }

    @Test
    public void theOrderIsHungWithTheFoundCustomerOrWithoutOneWhenTheQueryFails() {
        View view = new View();
        ApiRespondData<SdkCustomer> found = new ApiRespondData<>();
        found.setSuccess(true);
        SdkCustomer customer = new SdkCustomer();
        found.setResult(customer);
        new TableHangCallback(view).success(found);
        assertSame(customer, view.hungCustomer);

        // A null error must still hang the order. The finish count of 2 then expects the finish
        // hook once after the success and once after the failure.
        new TableHangCallback(view).error(null);
        assertEquals(null, view.hungCustomer);
        assertEquals(2, view.finished);
    }
}
