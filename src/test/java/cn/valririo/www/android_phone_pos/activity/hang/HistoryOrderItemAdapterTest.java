package cn.valririo.www.android_phone_pos.activity.hang;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderItemAdapterTest {
    @Test
    public void theSaleHeaderShowsItsDateTruncatedQuantityAndCashier() {
        SdkTicket sdkTicket = new SdkTicket(1);
        sdkTicket.setDatetime("2020-01-31 14:05:59");
        SdkCashier cashier = new SdkCashier(2);
        cashier.setName("Ann");
        cashier.setJobNumber("07");
        sdkTicket.setSdkCashier(cashier);
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        List<SdkTicketItem> items = Arrays.asList(item("1.5"), item("2"));
        HistoryOrderItemAdapter adapter = new HistoryOrderItemAdapter(Collections.singletonList(ticket), Collections.singletonList(items));

        View view = adapter.getGroupView(0, true, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals("01-31 14:05 sell, 3 items", ((TextView) view.findViewById(R.id.info_tv)).getText().toString());
        assertEquals("\b\b\bCashier:Ann(07)", ((TextView) view.findViewById(R.id.guider_info_tv)).getText().toString());
    }

    private static SdkTicketItem item(String quantity) {
        SdkTicketItem item = new SdkTicketItem();
        item.setQuantity(new BigDecimal(quantity));
        return item;
    }
}
