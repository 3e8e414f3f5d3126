package cn.valririo.www.hostclient.objects

import java.math.BigDecimal

/** How far the dishes of one pending order are served: the counted and the served quantities. */
class TableDishesStatus(var dishesStatus: DishesStatus, var dishedTotalQty: BigDecimal, var dishedServedQty: BigDecimal) : java.io.Serializable
