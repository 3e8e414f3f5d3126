package cn.valririo.www.vo

/** An image of a product SPU (the products that share attribute4); isCover 1 marks the one shown. */
class SdkProductSpuImage(
    var userId: Int,
    var uid: Long,
    var spu: String?,
    var isCover: Int,
    var path: String?,
    var orderIndex: Int,
    var createdDatetime: String?,
    var updatedDatetime: String?,
)
