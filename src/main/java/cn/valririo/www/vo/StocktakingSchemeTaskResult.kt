package cn.valririo.www.vo

import java.math.BigDecimal
import java.util.Date

/** The quantity counted of one product for one task of a stock-taking scheme. */
class StocktakingSchemeTaskResult(var schemeUid: Long, var schemeTaskUid: Long, var sdkProduct: SdkProduct) {
    var schemeUserId: Int = 0
    var quantity: BigDecimal? = null
    var createDatetime: Date? = null
    var sysUpdateDatetime: Date? = null
}
