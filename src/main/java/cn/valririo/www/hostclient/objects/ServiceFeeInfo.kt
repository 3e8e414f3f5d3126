package cn.valririo.www.hostclient.objects

import java.io.Serializable
import java.math.BigDecimal

/**
 * One service fee of a pending order, kept as JSON in its serviceFeeInfos column: its type (4 is a
 * rate, in percent, of the order's goods), the fee and the fee it had before the cashier edited it
 * (state 1 when edited, else 0).
 */
class ServiceFeeInfo : Serializable {
    var serviceFeeType: Int = 0
    var serviceFeeRate: BigDecimal = BigDecimal.ZERO
    var serviceFee: BigDecimal = BigDecimal.ZERO
    var oriServiceFee: BigDecimal = BigDecimal.ZERO
    var serviceFeeState: Int = 0
}
