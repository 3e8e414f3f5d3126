package cn.valririo.www.hostclient.objects.dtos

import cn.valririo.www.hostclient.objects.TableStatus
import java.io.Serializable

/** A change of table statuses: the statuses written and the uids of the statuses deleted. */
class ChangeTableStatusAndPendingOrderSimpleDto(
    val tableStatuses: List<TableStatus>?,
    val deleteTableStatusUIds: List<Long>?
) : Serializable
