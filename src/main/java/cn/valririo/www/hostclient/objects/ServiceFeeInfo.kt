package cn.valririo.www.hostclient.objects

import java.io.Serializable

/** One service fee of a pending order, kept as JSON in its serviceFeeInfos column. */
class ServiceFeeInfo : Serializable
