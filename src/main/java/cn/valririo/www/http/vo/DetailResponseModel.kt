package cn.valririo.www.http.vo

import java.math.BigDecimal

/** A store-patrol (stall check) task's detail as the server answers it: the task's products. */
class DetailResponseModel(val items: List<DetailItem>)

/** One product of a patrol task: its unit, the stock before the check and the counted one. */
class DetailItem(
    val productUid: String,
    val id: String?,
    val unitName: String?,
    val unitOldStock: BigDecimal?,
    val unitNewStock: BigDecimal?,
    val product: DetailProduct
)

/** The product data a patrol task item carries. */
class DetailProduct(
    val name: String?,
    val barcode: String?,
    val unitName: String?,
    val categoryName: String?,
    val attribute6: String?
)
