/*
 * Puts the web order's number, comment, shipping fee and, when set, its reservation time into an
 * intent flagged as takeout, then lets `ActivityNavigator` open checkout with it.
 */
package orderui;

import android.content.Intent;

import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Opens the checkout for a web order whose products are in the cart. */
public class OrderNavigator {

    public static void openOrder(BaseActivity activity, ProductOrderAndItems order) {
        Intent intent = new Intent();
        intent.putExtra("isFromTakeout", true);
        intent.putExtra("webOrderNo", order.getOrderNo());
        intent.putExtra("sourceRemark", order.getComment());
        intent.putExtra("shippingFee", order.getShippingFee());
        // Without a reservation time the extra is absent rather than empty, so the reader gets its
        // default.
        if (order.getReservationTime() != null) {
            intent.putExtra("webReservationTime", DateUtil2.formatDefault(order.getReservationTime()));
        }
        ActivityNavigator.openCheckoutWithIntent(activity, intent);
    }
}
