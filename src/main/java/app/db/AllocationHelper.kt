package app.db

import cn.valririo.www.mo.sorting.AllocationItem
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.util.GsonUtil
import com.google.gson.reflect.TypeToken

/** The allocations an order item holds (its allocationItems JSON); none when it holds none. */
object AllocationHelper {
    fun calculateAllocations(item: NeedAllocationOrderItem): List<AllocationItem> {
        val json = item.allocationItems
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        return GsonUtil.getGson().fromJson(json, object : TypeToken<List<AllocationItem>>() {}.type)
    }
}
