package cn.valririo.www.mo

import java.io.Serializable
import java.math.BigDecimal

/** A customer's upgrade to a paid customer category, as sent to the server. */
class CustomerUpgrade : Serializable {
    var uid: Long = 0
    var customerUid: Long = 0
    var customerCategoryUid: Long = 0
    var upgradePayAmount: BigDecimal = BigDecimal.ZERO
    var payMethodCode: Int? = null
    var datetime: String? = null
    var cashierUid: Long = 0
    var guider: SdkSaleGuider? = null
}
