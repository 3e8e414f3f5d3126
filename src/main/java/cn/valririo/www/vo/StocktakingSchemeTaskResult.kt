package cn.valririo.www.vo

import cn.valririo.www.mo.Product
import java.math.BigDecimal
import java.util.Date

/** The quantity counted of one product for one task of a stock-taking scheme. */
class StocktakingSchemeTaskResult(var schemeUid: Long, var schemeTaskUid: Long, var sdkProduct: SdkProduct) {
    var schemeUserId: Int = 0
    var quantity: BigDecimal? = null
    var createDatetime: Date? = null
    var sysUpdateDatetime: Date? = null
    /** The RFID card read for the product, when it was counted by card. */
    var rfidCardEpc: String? = null

    /** The counted product as a line with its quantity. */
    fun convertToProduct(): Product = Product(sdkProduct, quantity)
}
