package app.pos

import cn.valririo.www.vo.SdkRestaurantTable

/**
 * Sorts tables by the created datetime of their table status.
 */
class CreatedTimeComparator : Comparator<SdkRestaurantTable> {
    override fun compare(table1: SdkRestaurantTable, table2: SdkRestaurantTable): Int {
        // compareValues puts a null created datetime before any non-null one.
        return compareValues(
            table1.tableStatus.createdDateTime,
            table2.tableStatus.createdDateTime
        )
    }
}
