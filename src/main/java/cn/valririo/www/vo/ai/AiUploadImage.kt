package cn.valririo.www.vo.ai

/** A photo taken for AI product recognition that waits to be uploaded. */
class AiUploadImage(
    var uid: Long,
    var userId: Int,
    var fileName: String?,
    var savePath: String?,
    var uploadCount: Int,
    var dateTime: String?,
)
