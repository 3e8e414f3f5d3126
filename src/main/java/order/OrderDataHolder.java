package order;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.data.SessionState;
import app.db.ProductDao2;
import app.ticket.calc.SellingData;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import service.CouponCostService;

/** Holds the data of a table order while it is taken; each holder is new (OrderDataHolderFactory). */
public class OrderDataHolder {

    /** The sale's products as an order of the table (not stored): one line each, summed into its total. */
    public PendingOrderExtend buildPendingOrder(SellingData sellingData, SdkRestaurantTable table, String remark) {
        PendingOrder order = new PendingOrder();
        order.setUid(NumberUtil2.nextUid());
        if (table != null) {
            order.setTableUid(table.getUid());
            order.setTableStatusUid(table.getTableStatus() == null ? 0 : table.getTableStatus().getUid());
        }
        order.setPeopleCount(sellingData.peopleNum);
        order.setRemark(remark != null ? remark : sellingData.remark);
        order.setCashierUid(SessionState.cashierUid());
        List<PendingOrderItem> items = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        long batchUid = NumberUtil2.nextUid();
        for (Product product : sellingData.products) {
            PendingOrderItem item = CouponCostService.toOrderItem(product, order.getUid(), batchUid);
            item.setRemark(product.getRemarks());
            total = total.add(item.getSubTotal());
            items.add(item);
        }
        order.setTotalAmount(total);
        PendingOrderExtend extend = new PendingOrderExtend();
        extend.setOrder(order);
        extend.setOrderItems(items);
        return extend;
    }

    /** The order's lines as products of the sale, each keeping its line's uid, quantity and remark; lines of unknown products are left out. */
    public List<Product> toProducts(List<PendingOrderItem> items) {
        List<Product> products = new ArrayList<>();
        for (PendingOrderItem item : items) {
            SdkProduct sdkProduct = ProductDao2.getInstance().findByUid(item.getProductUid());
            if (sdkProduct != null) {
                Product product = new Product(sdkProduct, item.getQuantity());
                product.setHangItemUid(item.getUid());
                product.setRemarks(item.getRemark());
                products.add(product);
            }
        }
        return products;
    }
}
