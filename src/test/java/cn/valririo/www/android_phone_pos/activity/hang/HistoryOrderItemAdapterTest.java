/*
 * Checks how the history adapter renders an expandable list: each Ticket is a group with a summary
 * header, and the list at the same index in the second constructor argument holds that ticket's
 * items as its children. Both tests build views through getGroupView and getChildView under a
 * plain FrameLayout parent. The second test passes the returned views back as convertView after
 * replacing entries in the backing lists and calling notifyDataSetChanged. The adapter must
 * therefore read its lists again on each call rather than keep what it first bound.
 */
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
import java.util.ArrayList;
import java.util.List;

import app.data.CurrencySymbols;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderItemAdapterTest {

    @Test
    public void showsEachTicketWithItsItemsAttributesAndUnitPrice() {
        SdkTicket sdkTicket = new SdkTicket();
        sdkTicket.setDatetime("2026-01-31 14:05:59");
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        SdkProduct product = new SdkProduct();
        product.setName("Latte");
        product.setBarcode("690002");
        product.setAttribute1("Large");
        SdkProductAttribute sugar = new SdkProductAttribute();
        sugar.setAttributeName("Sugar");
        sugar.setAttributeValue("3");
        SdkTicketItem item = new SdkTicketItem();
        item.setSdkProduct(product);
        item.setQuantity(new BigDecimal("1.5"));
        item.setTotalAmount(new BigDecimal("15"));
        item.setRemarks("less ice");
        item.setSdkProductAttributes(List.of(sugar));
        // Tickets and items are parallel lists: group 0 is the ticket, and its children are the
        // inner list at index 0.
        HistoryOrderItemAdapter adapter = new HistoryOrderItemAdapter(List.of(ticket), List.of(List.of(item)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View group = adapter.getGroupView(0, true, null, parent);
        // The header drops the year and seconds from the ticket's datetime, then adds the sale
        // label and the item count, here one item.
        assertEquals("01-31 14:05 Sale, 1 items", ((TextView) group.findViewById(R.id.info_tv)).getText().toString());
        View child = adapter.getChildView(0, 0, true, null, parent);
        // The product's first attribute follows its name in parentheses.
        assertEquals("Latte(Large)", ((TextView) child.findViewById(R.id.name_tv)).getText().toString());
        // The item's remark comes first, then each product attribute as name(+value), joined by a
        // comma and a space.
        assertEquals("less ice, Sugar(+3)", ((TextView) child.findViewById(R.id.remark_tv)).getText().toString());
        // The price is per unit, worked from the line total and quantity: 15 / 1.5 = 10, shown
        // after the currency symbol.
        assertEquals(CurrencySymbols.symbol + "10", ((TextView) child.findViewById(R.id.price_tv)).getText().toString());
    }

    @Test
    public void aRecycledRowShowsTheTicketNowAtItsPosition() {
        // Mutable lists, so entries can be swapped below while the adapter still holds the same
        // list objects.
        List<Ticket> tickets = new ArrayList<>(List.of(ticket("2026-01-31 14:05:59")));
        List<List<SdkTicketItem>> itemsByTicket = new ArrayList<>(List.of(List.of(item("Latte"))));
        HistoryOrderItemAdapter adapter = new HistoryOrderItemAdapter(tickets, itemsByTicket);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View group = adapter.getGroupView(0, true, null, parent);
        View child = adapter.getChildView(0, 0, true, null, parent);

        tickets.set(0, ticket("2026-02-01 09:30:00"));
        itemsByTicket.set(0, List.of(item("Mocha")));
        adapter.notifyDataSetChanged();

        // Handing back the earlier view as convertView acts as the list recycling its row for the
        // new data.
        group = adapter.getGroupView(0, true, group, parent);
        assertEquals("02-01 09:30 Sale, 1 items", ((TextView) group.findViewById(R.id.info_tv)).getText().toString());
        child = adapter.getChildView(0, 0, true, child, parent);
        assertEquals("Mocha", ((TextView) child.findViewById(R.id.name_tv)).getText().toString());
    }

    private static Ticket ticket(String datetime) {
        SdkTicket sdkTicket = new SdkTicket();
        sdkTicket.setDatetime(datetime);
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        return ticket;
    }

    /**
     * One piece totalling ten, with the given name and no attributes or remark.
     */
    private static SdkTicketItem item(String name) {
        SdkProduct product = new SdkProduct();
        product.setName(name);
        product.setBarcode("690002");
        SdkTicketItem item = new SdkTicketItem();
        item.setSdkProduct(product);
        item.setQuantity(BigDecimal.ONE);
        item.setTotalAmount(BigDecimal.TEN);
        return item;
    }
}
