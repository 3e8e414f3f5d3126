package cn.valririo.www.vo

import java.io.Serializable

/** The OCR service's answer for the account: whether its agreement is accepted and free counts are left. */
class OcrIsAllowAgreement : Serializable {
    var allowAgreement: Boolean = false
    var hasAvailableCount: Boolean = false
}
