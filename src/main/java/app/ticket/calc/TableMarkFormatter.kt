package app.ticket.calc

import cn.valririo.www.vo.SdkRestaurantTable

/**
 * 餐桌信息文本: the names of a ticket's tables, or its mark number when it has no table.
 */
object TableMarkFormatter {

    @JvmStatic
    fun format(tables: List<SdkRestaurantTable>?, markNo: String?): String? {
        if (tables.isNullOrEmpty()) {
            return markNo
        }
        return tables.joinToString(",") { it.showName ?: it.name ?: "" }
    }

    /** The tables with their area first ("Hall-A1,Hall-A2"), or the default text when there is none. */
    @JvmStatic
    fun formatAreaTables(tables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
        if (tables.isNullOrEmpty()) {
            return defaultStr
        }
        return tables.joinToString(",") {
            val name = it.showName ?: it.name ?: ""
            if (it.restaurantAreaName.isNullOrEmpty()) name else it.restaurantAreaName + "-" + name
        }
    }

    /** The tables' numbers, or the default text when there is none. */
    @JvmStatic
    fun formatTableNos(tables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
        if (tables.isNullOrEmpty()) {
            return defaultStr
        }
        return tables.joinToString(",") { it.number ?: it.name ?: "" }
    }
}
