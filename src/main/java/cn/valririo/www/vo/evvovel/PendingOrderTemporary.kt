package cn.valririo.www.vo.evvovel

/** A table's order kept while it is still being taken: its detail is the order as JSON. */
class PendingOrderTemporary @JvmOverloads constructor(
    var id: Long,
    var uid: Long,
    var userId: Int,
    var tableStatusUid: Long,
    var detail: String?,
    var createdDateTime: String?,
    var updatedDateTime: String?,
    /** 1 while the kept order is in use. */
    var enable: Int = 1,
    var remark: String? = null,
)
