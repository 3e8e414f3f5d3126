package cn.valririo.www.vo

import java.math.BigDecimal

/** One product collected on a shelf of a scheme, with the quantity counted. */
class CheckDataCollectAreaProduct : java.io.Serializable {
    var productUid: Long = 0
    var quantity: BigDecimal? = null
}
