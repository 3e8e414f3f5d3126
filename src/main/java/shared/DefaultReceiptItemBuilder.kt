package shared

import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct
import service.ReceiptItemBuilder

/** Each order line becomes a product of its uid, name, prices, quantity, subtotal, remark and attributes. */
class DefaultReceiptItemBuilder : ReceiptItemBuilder {
    override fun convertItems(items: List<PendingOrderItem>): List<Product> = items.map { item ->
        val sdkProduct = SdkProduct(item.productUid)
        sdkProduct.name = item.productName
        sdkProduct.barcode = item.barcode
        sdkProduct.buyPrice = item.buyPrice
        sdkProduct.sellPrice = item.sellPrice
        val product = Product(sdkProduct, item.quantity)
        product.amount = item.subTotal
        product.hangItemUid = item.uid
        product.remarks = item.remark
        product.tags = item.productAttributes
        product
    }
}
