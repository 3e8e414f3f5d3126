package service

import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product

/** Turns the lines of a pending (table) order into the products a receipt prints. */
interface ReceiptItemBuilder {
    fun convertItems(items: List<PendingOrderItem>): List<Product>
}
