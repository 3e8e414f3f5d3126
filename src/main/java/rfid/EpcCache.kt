/*
 * Keeps an in-memory list of EPCs recorded when products are uploaded, shared through one lazily
 * created instance. addEpcs appends, hasEpc checks membership, and removeEpcs rebuilds the list
 * without the deleted entries.
 */
package rfid

import android.text.TextUtils
import cn.valririo.www.util.ListUtil
import app.settings.AppSettings
import app.data.SettingsLoader
import java.util.Locale

/**
 * 本地缓存EPC，把本地上传过的EPC都缓存起来
 *
 */
class EpcCache private constructor() {

    /**
     * This is a plain list, so duplicates are kept, and additions and removals are not
     * synchronized.
     */
    private val cachedEpcs = arrayListOf<String>()

    /**
     * Adds nothing when the list is empty, when flagG6 is set, or when settings say self-sale
     * identification ignores uploads.
     */
    fun addEpcs(list: java.util.ArrayList<String>){
        if (ListUtil.isNotEmpty(list) && !SettingsLoader.flagG6 && !AppSettings.isSelfSaleIdentificationIgnoreUpload()) {
            cachedEpcs.addAll(list)
        }
    }

    fun hasEpc(epc: String): Boolean{
        if (TextUtils.isEmpty(epc)) {
            return false
        }
        return cachedEpcs.contains(epc.uppercase(Locale.ROOT))
    }

    /**
     * Rebuilds the list rather than removing in place: the surviving entries are copied out, the
     * cache is cleared, and the survivors are added back in their original order.
     */
    fun removeEpcs(delEpcList: List<String>){
        if (ListUtil.isEmpty(delEpcList)) {
            return
        }

        val epcs = arrayListOf<String>()
        cachedEpcs.iterator().forEach {
            if (!containsEpc(it, delEpcList)) {
                epcs.add(it)
            }
        }

        cachedEpcs.clear()
        if (ListUtil.isNotEmpty(epcs)) {
            epcs.iterator().forEach {
                cachedEpcs.add(it)
            }
        }
    }

    /**
     * 判断一个EPC 是否包含在集合里
     */
    private fun containsEpc(epc: String, epcList: List<String>): Boolean{
        // Both sides are lowercased before comparing, so "AB12" matches "ab12".
        if (epcList.isEmpty() || TextUtils.isEmpty(epc)) {
            return false
        }
        epcList.forEach {
            if (TextUtils.equals(epc.lowercase(Locale.getDefault()),  it.lowercase(Locale.getDefault()))) {
                return@containsEpc true
            }
        }
        return false
    }


    companion object {
        private val instanceLazy: Lazy<EpcCache> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EpcCache() }
        val instance: EpcCache
            get() = instanceLazy.value
    }

}
