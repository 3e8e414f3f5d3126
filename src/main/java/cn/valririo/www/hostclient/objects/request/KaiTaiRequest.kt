package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.TableStatus
import java.io.Serializable

/** Opening (booking or splitting) a table: the status the table gets. */
class KaiTaiRequest(val tableStatus: TableStatus) : Serializable
