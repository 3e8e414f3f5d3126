package service;

import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Product;

/** Turns the lines of a pending (table) order into the products a receipt prints. */
public interface ReceiptItemBuilder {
    List<Product> convertItems(List<PendingOrderItem> items);
}
