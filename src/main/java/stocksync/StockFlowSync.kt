/*
 * Fetches stock flows for the given sync records from the cloud in pages of 100 uids, one request
 * at a time. Each page is appended to one list. callBack is then called with the full list, or
 * with null and an error message.
 */
package stocksync

import cn.garravan.valririo.sync.entity.SyncStockFlow
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkSync
import app.pay.StockFlowApi
import com.android.volley.VolleyError
import cn.valririo.www.android_phone_pos.valririoWk.R.string as StringRes2

/**
 * 根据sdkSyncs从云端获取库存流水列表（每批100个uid）
 */
fun syncStockFlows(
    sdkSyncs: List<SdkSync>,
    callBack: (java.util.ArrayList<SyncStockFlow>?, String?) -> Unit
) {
    val flowList = ArrayList<SyncStockFlow>(sdkSyncs.size)
    val allUids = sdkSyncs.map { it.uid }
    // For example, 250 uids give pages of 100, 100 and 50, fetched in that order.
    val chunks = allUids.chunked(100)

    fun fetchNext(pageIndex: Int) {
        StockFlowApi.queryStockFlowBySyncUids(chunks[pageIndex], "")
            .onSuccess { data: ApiRespondData<Array<SyncStockFlow>> ->
                if (data.isSuccess) {
                    val result = data.result
                    flowList.addAll(result)
                    if (pageIndex < chunks.size - 1) {
                        fetchNext(pageIndex + 1)
                    } else {
                        callBack(flowList, null)
                    }
                } else {
                    // A failed page stops the chain, and pages already fetched are dropped.
                    callBack(null, data.allErrorMessage)
                }
            }
            .onError { e: VolleyError ->
                callBack(null, ManagerApp.getInstance().getString(StringRes2.net_error_warning))
            }
    }

    // With no sync records, no request is made and the callback gets an empty list.
    if (chunks.isEmpty()) {
        callBack(flowList, null)
    } else {
        fetchNext(0)
    }
}
