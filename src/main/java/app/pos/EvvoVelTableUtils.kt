package app.pos

import cache.ActivityCache
import cn.valririo.www.util.NumberUtil2
import app.data.SessionState
import java.math.BigDecimal

/**
 * Spreads the cached total over the products in proportion to their original amounts;
 * the last product takes the remainder.
 */
fun adjustTaxRate() {
    // Runs only for a positive cached total; otherwise all amounts stay unchanged.
    if (ActivityCache.getStandardPackageAmount() > BigDecimal.ZERO) {
        var totalOriginal = BigDecimal.ZERO
        for (product in SessionState.sellingManager.sellingState.resultPlus) {
            totalOriginal = totalOriginal.add(product.originalAmount)
        }
        var totalAdjusted = BigDecimal.ZERO
        val products = SessionState.sellingManager.sellingState.resultPlus
        for (i in products.indices) {
            val product = products[i]
            // Example: originals 30 and 70 with a total of 90 give 27, then the last takes 90 − 27
            // = 63. Rounding in the shares never changes the sum, and a single product gets the
            // whole total.
            if (i < products.size - 1) {
                product.amount = NumberUtil2.divide(product.originalAmount, totalOriginal)
                    .multiply(ActivityCache.getStandardPackageAmount())
                totalAdjusted = totalAdjusted.add(product.amount)
            } else {
                product.amount = ActivityCache.getStandardPackageAmount().subtract(totalAdjusted)
            }
        }
    }
}
