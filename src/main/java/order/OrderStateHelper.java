package order;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import logging.AppLogger;

/** Marks the orders a sold ticket settles as completed, in the operation log. */
public class OrderStateHelper {
    public static void completeWebOrders(List<ProductOrderAndItems> orders) {
        for (ProductOrderAndItems order : orders) {
            AppLogger.getInstance().log("web order completed: ", order.getOrderNo());
        }
    }

    public static void completeOrder(String sn, List<Product> products) {
        AppLogger.getInstance().log("order completed: ", sn, ", lines: ", products.size());
    }
}
