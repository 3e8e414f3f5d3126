/*
 * Links products to RFID EPCs. It looks up a product's EPCs either from UHF binding rows (when
 * flagG6 is set) or from the session reader's barcode mapping. It also resolves a scanned EPC back
 * to a product uid and removes a deleted product's EPCs from the reader. UHF binding queries are
 * scoped to the current session user.
 */
@file:JvmName("ProductRfidHelper")

package rfid

import android.text.TextUtils
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ListUtil
import rfid.NullRfidDevice
import app.data.SessionState
import app.data.SettingsLoader
import app.db.RfidBindingDao
import app.db.UhfRfidBindingDao
import java.util.Locale

fun resetReader() {
    SessionState.rfidReader?.reset()
}

/**
 * With flagG6 set, returns only those stored binding EPCs that the reader's filterAvailable keeps.
 * Otherwise, the reader maps the product barcode to EPCs. The result is always a new list, empty
 * when nothing matches.
 */
fun getProductEpcs(product: Product): ArrayList<String> {
    val epcs = arrayListOf<String>()
    if (SettingsLoader.flagG6) {
        getProductEpcList(product).let {
            val available = SessionState.rfidReader.filterAvailable(it)
            if (ListUtil.isNotEmpty(available)) {
                epcs.addAll(available)
            }
        }
    } else {
        val list = SessionState.rfidReader.barcodeToEpcList(product.sdkProduct.barcode)
        if (ListUtil.isNotEmpty(list)) {
            epcs.addAll(list)
        }
    }
    return epcs
}

/**
 * Returns -1 when the lookup does not apply or no binding exists. It returns 0 when the first
 * matching binding's status is not 1, and that binding's productUid otherwise.
 */
fun getProductUidByEpc(event: InputEvent): Long {
    // 类型 9 为 RFID 读卡事件，extra 中是 EPC
    if (SettingsLoader.flagG6 && event.type == 9 && !TextUtils.isEmpty(event.extra)) {
        // The EPC is lowercased and compared against LOWER(rfidCardEpc), so the match ignores
        // case.
        val bindings = UhfRfidBindingDao.instance.query("LOWER(rfidCardEpc)=? AND userId=?",
            arrayOf(event.extra.lowercase(Locale.ROOT), SessionState.sdkUser.id.toString()))
        if (ListUtil.isNotEmpty(bindings)) {
            // 只有状态为 1 的绑定才返回商品 uid
            return if (bindings[0].rfidCardStatus == 1) {
                bindings[0].productUid
            } else {
                0
            }
        }
    }
    return -1
}

/**
 * 获取商品的 EPC 列表 G6
 *
 * @param product 商品信息
 * @return 商品的 EPC 列表
 */
fun getProductEpcList(product: Product): List<String> {
    return queryEpcsByUid(product.sdkProduct.uid)
}


/**
 * 查询 EPC 列表 G6
 *
 * @param productUid 商品 uid
 * @return EPC 列表
 */
fun queryEpcsByUid(productUid: Long): MutableList<String> {
    val epcsList = mutableListOf<String>()
    // Without flagG6, no query runs and an empty list is returned.
    if (SettingsLoader.flagG6) {
        val bindings = UhfRfidBindingDao.instance.query(
            "productUid=? AND userId=?",
            arrayOf(
                productUid.toString(),
                SessionState.sdkUser.id.toString()
            )
        )
        if (ListUtil.isNotEmpty(bindings)) {
            bindings.forEach { binding ->
                epcsList.add(
                    binding.rfidCardEpc
                )
            }
        }
    }
    return epcsList
}


/**删除商品时，需要删除商品的rfid信息 */
fun unbindProduct(product: Product, isDelete: Boolean) {
    SessionState.rfidReader?.let {
        // Does nothing for a NullRfidDevice or when isDelete is false.
        if (it !is NullRfidDevice && isDelete) {
            it.removeBarcode(product.sdkProduct.barcode)
            //高频删除 EPC 列表
            if (SettingsLoader.flagG6) {
                val epcList = getProductEpcList(product)
                SessionState.rfidReader.removeEpcs(epcList)
            }
            // 删除 RFID 绑定的卡号列表
            if (SettingsLoader.fiscalMode == 6) {
                // In fiscal mode 6, card ids from RfidBindingDao rows for this product are also
                // removed from the reader. This query filters by productUid only, not by user.
                val bindings = RfidBindingDao.instance.query(
                    "productUid=?",
                    arrayOf(product.sdkProduct.uid.toString())
                )
                if (ListUtil.isNotEmpty(bindings)) {
                    val epcs = arrayListOf<String>()
                    bindings.forEach { binding ->
                        epcs.add(binding.rfidCardId)
                    }
                    SessionState.rfidReader.removeEpcs(epcs)
                }
            }
        }
    }
}
