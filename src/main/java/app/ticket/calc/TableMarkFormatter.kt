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
}
