package ticket

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

/** Ties a sale's payments to its goods. */
object PaymentHelper {
    /** Each payment carries the selling total of the goods it pays for. */
    @JvmStatic
    fun bindPayments(products: List<Product>, payments: List<SdkTicketPayment>) {
        var sellingTotal = BigDecimal.ZERO
        for (product in products) {
            sellingTotal = sellingTotal.add(product.amount ?: BigDecimal.ZERO)
        }
        for (payment in payments) {
            payment.paySellingPrice = sellingTotal
        }
    }
}
