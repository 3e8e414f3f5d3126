package cn.valririo.www.vo

/** A product tag, in its tag group, in the order it shows. */
class SdkProductTag(var userId: Int, var uid: Long, var name: String?, var orderIndex: Int, var groupUid: Long)
