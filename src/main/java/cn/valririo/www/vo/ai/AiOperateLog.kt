package cn.valririo.www.vo.ai

/** How the cashier worked with the AI product recognition on one ticket: clicks, counts, times, results. */
class AiOperateLog {
    var ticketUid: Long = 0
    var redetectClick: Int = 0
    var overlayClick: Int = 0
    var replaceClick: Int = 0
    var deleteClick: Int = 0
    var addClick: Int = 0
    var noCodeClick: Int = 0
    var totalDetectNum: Int = 0
    var totalNum: Int = 0
    var totalTime: Int = 0
    var dateTime: String? = null
    var detectResult: List<String>? = null
    var newReplaceDetail: List<ReplaceDetail>? = null
    var uploadCount: Int = 0
    var pictureId: String? = null
    var uploadState: Int = 0
    var resultJson: String? = null
    var markJson: String? = null
    var cashierUid: Long = 0
}
