package cn.valririo.www.mo

import java.math.BigDecimal

/** A product's stock count within a stock-taking plan. */
class ProductStock(var productUid: Long, var stock: BigDecimal?, var planUid: Long)
