package payconfig

import cn.valririo.www.database.SyncApiConfigRepository
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.ThirdPartyDrivePayConfig

/** The cloud-set terminal config of a pay method: the synced api config whose type is its code. */
object PayConfigLoader {
    @JvmStatic
    fun getConfig(paymentMethodCode: Int): ThirdPartyDrivePayConfig? {
        val rows = SyncApiConfigRepository.getInstance().query("typeNumber=?", arrayOf(paymentMethodCode.toString()))
        val json = rows.firstOrNull()?.customJson
        return if (json.isNullOrEmpty()) null else GsonUtil.getGson().fromJson(json, ThirdPartyDrivePayConfig::class.java)
    }
}
