/*
 * Looks up web orders stored in productOrder by order number and turns a row into a Productorder
 * or a ProductOrderAndItems. queryByOrderNo does the only per-order read, and findByWebOrderNo
 * builds on it. getAll and getDetails first list every orderNo through orderNumbers, then call
 * those methods once per number. DatabaseHelper.createTable creates the table under this name.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.web_order.Productorder;

/**
 * The web (online) orders kept on the device (table productOrder), found by their order number.
 */
public class OrderDao extends BaseTable {
    private static OrderDao instance;

    public static synchronized OrderDao getInstance() {
        if (instance == null) {
            instance = new OrderDao();
        }
        return instance;
    }

    private OrderDao() {
        tbname = "productOrder";
    }

    @Override
    public boolean createTable() {
        DatabaseHelper.createTable(tbname);
        return true;
    }

    /** The order with this number, or null when the device holds none. */
    public Productorder queryByOrderNo(String orderNo) {
        Productorder order = null;
        // Only six columns are read, so the returned Productorder carries comment, daySeq,
        // deliveryType, orderSource, payType and reservationTime, and not even the order number.
        Cursor cursor = database.query(tbname, new String[]{"comment", "daySeq", "deliveryType", "orderSource", "payType", "reservationTime"},
                "orderNo=?", new String[]{orderNo}, null, null, null);
        if (cursor != null) {
            // If several rows share the number, only the first one is used.
            if (cursor.moveToFirst()) {
                order = new Productorder();
                order.setComment(cursor.getString(0));
                order.setDaySeq(cursor.getString(1));
                // isNull keeps a missing deliveryType or payType as null rather than 0.
                order.setDeliveryType(cursor.isNull(2) ? null : cursor.getInt(2));
                order.setOrderSource(cursor.getString(3));
                order.setPayType(cursor.isNull(4) ? null : cursor.getInt(4));
                order.setReservationTime(DateUtil.parseDate(cursor.getString(5)));
            }
            cursor.close();
        }
        return order;
    }

    /** The web order with this number as a ProductOrderAndItems, or null when the device holds none or a till sale has no number. */
    public ProductOrderAndItems findByWebOrderNo(String webOrderNo) {
        // A null number skips the query and returns null at once.
        Productorder order = webOrderNo == null ? null : queryByOrderNo(webOrderNo);
        if (order == null) {
            return null;
        }
        ProductOrderAndItems orderAndItems = new ProductOrderAndItems();
        orderAndItems.setOrderNo(webOrderNo);
        orderAndItems.setComment(order.getComment());
        orderAndItems.setDaySeq(order.getDaySeq());
        orderAndItems.setDeliveryType(order.getDeliveryType());
        orderAndItems.setOrderSource(order.getOrderSource());
        // A null payType leaves whatever value ProductOrderAndItems already holds.
        if (order.getPayType() != null) {
            orderAndItems.setPayType(order.getPayType());
        }
        orderAndItems.setReservationTime(order.getReservationTime());
        return orderAndItems;
    }

    /** Every web order the device holds. */
    public java.util.List<Productorder> getAll() {
        java.util.List<Productorder> orders = new java.util.ArrayList<>();
        // This runs one query for the numbers, then one query per order, so 50 orders make 51
        // queries.
        for (String orderNo : orderNumbers()) {
            orders.add(queryByOrderNo(orderNo));
        }
        return orders;
    }

    /** Every web order the device holds, with its details. */
    public java.util.List<ProductOrderAndItems> getDetails() {
        java.util.List<ProductOrderAndItems> orders = new java.util.ArrayList<>();
        for (String orderNo : orderNumbers()) {
            // A row whose orderNo is NULL adds a null entry here, because findByWebOrderNo returns
            // null for a null number.
            orders.add(findByWebOrderNo(orderNo));
        }
        return orders;
    }

    private java.util.List<String> orderNumbers() {
        java.util.List<String> orderNos = new java.util.ArrayList<>();
        Cursor cursor = database.query(tbname, new String[]{"orderNo"}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                orderNos.add(cursor.getString(0));
            }
            cursor.close();
        }
        return orderNos;
    }
}
