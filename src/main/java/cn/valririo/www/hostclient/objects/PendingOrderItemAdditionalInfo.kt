package cn.valririo.www.hostclient.objects

import java.io.Serializable

/** The extra data a pending order item keeps as JSON in its additionalInfo column. */
class PendingOrderItemAdditionalInfo : Serializable
