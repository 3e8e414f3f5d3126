/*
 * Supplies a fresh CouponCostService each time this function object is invoked.
 */
package app.pos

import service.CouponCostService

internal object CouponCostServiceFactory : () -> CouponCostService {
    override fun invoke(): CouponCostService = CouponCostService()
}
