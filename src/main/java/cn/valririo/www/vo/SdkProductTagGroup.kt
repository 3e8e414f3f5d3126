package cn.valririo.www.vo

/** A group of product tags. */
class SdkProductTagGroup {
    var uid: Long = 0
}
