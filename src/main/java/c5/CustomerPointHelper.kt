package c5

import app.data.SessionState
import java.math.BigDecimal
import java.math.RoundingMode

/** What a customer's points are worth. */
object CustomerPointHelper {
    /** The money these points pay, at the rate of the points the sale's calculation applies. */
    @JvmStatic
    fun toMoney(points: BigDecimal?): BigDecimal {
        val usage = SessionState.sellingManager.sellingState.discountResult?.discountOptimization?.applyingCustomerPoint
        if (points == null || usage == null || usage.appliedCustomerPoint.signum() == 0) {
            return BigDecimal.ZERO
        }
        return points.multiply(usage.appliedMoneyFromCustomerPoint)
            .divide(usage.appliedCustomerPoint, 2, RoundingMode.HALF_UP)
    }
}
