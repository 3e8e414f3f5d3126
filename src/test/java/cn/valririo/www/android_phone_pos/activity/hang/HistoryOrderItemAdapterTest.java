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
        HistoryOrderItemAdapter adapter = new HistoryOrderItemAdapter(List.of(ticket), List.of(List.of(item)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View group = adapter.getGroupView(0, true, null, parent);
        assertEquals("01-31 14:05 Sale, 1 items", ((TextView) group.findViewById(R.id.info_tv)).getText().toString());
        View child = adapter.getChildView(0, 0, true, null, parent);
        assertEquals("Latte(Large)", ((TextView) child.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("less ice, Sugar(+3)", ((TextView) child.findViewById(R.id.remark_tv)).getText().toString());
        assertEquals(CurrencySymbols.symbol + "10", ((TextView) child.findViewById(R.id.price_tv)).getText().toString());
    }
}
