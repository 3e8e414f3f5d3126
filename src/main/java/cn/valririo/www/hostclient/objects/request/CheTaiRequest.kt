package cn.valririo.www.hostclient.objects.request

import java.io.Serializable

/** Revoking an opened table: its status, the row version the terminal saw, and its combined-table mark. */
class CheTaiRequest(
    val tableStatusUid: Long,
    val rowVersion: Long,
    val markNo: String?,
    val tableUid: Long
) : Serializable
