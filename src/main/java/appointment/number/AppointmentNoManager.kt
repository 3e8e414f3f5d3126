/*
 * Hands out appointment numbers that restart each day, using an in-memory object seeded from
 * AppSettings. Each call to current() either increases the number or resets it to "1" on a new
 * day. save() writes the cache back, and decrement() steps it back by one. None of them change
 * anything while the setting is disabled.
 */
package appointment.number

import cn.valririo.www.mo.appointment.SaveAppointmentNoData
import cn.valririo.www.util.DateUtil2
import app.data.SettingsLoader
import app.settings.AppSettings

/**
 * 预约号管理器 — 分配每日递增的预约号
 *
 * 职责:
 * - 从 AppSettings 读取并缓存当前号码
 * - 跨天时自动重置
 * - 确保号码连续递增
 */
object AppointmentNoManager {
    /**
     * One instance, changed in place by advanceNumber and decrement and shared across calls.
     */
    private var cachedData: SaveAppointmentNoData? = null

    /** 取得下一个预约号数据 */
    fun current(): SaveAppointmentNoData? {
        val today = DateUtil2.todayDate()

        if (SettingsLoader.appointmentNoEnabled) {
            if (cachedData != null) {
                // Example: cached ("5", today) becomes ("6", today). Cached data from an earlier
                // day becomes ("1", today).
                cachedData = advanceNumber(cachedData!!)
            } else {
                val saved = AppSettings.getSaveAppointmentNoData()
                cachedData = if (saved == null) {
                    // With nothing saved, the result is "1" without advancing. Saved data is
                    // advanced, so a saved ("7", today) gives "8".
                    SaveAppointmentNoData("1", today)
                } else {
                    advanceNumber(saved)
                }
            }
        }

        return cachedData
    }

    /** 保存到持久化存储 */
    fun save() {
        if (SettingsLoader.appointmentNoEnabled && cachedData != null) {
            // current() never saves, so numbers are written to storage only when save() is called.
            AppSettings.saveAppointmentNoData(cachedData!!)
        }
    }

    /** 回退到上一号 */
    fun decrement() {
        if (SettingsLoader.appointmentNoEnabled && cachedData != null) {
            // Example: "6" becomes "5". The date is left unchanged.
            cachedData!!.appointmentNo = (cachedData!!.appointmentNo!!.toInt() - 1).toString()
        }
    }

    /**
     * Changes the given object and returns that same object.
     */
    private fun advanceNumber(data: SaveAppointmentNoData): SaveAppointmentNoData {
        val today = DateUtil2.todayDate()
        return if (data.dateTime == today) {
            data.appointmentNo = (data.appointmentNo!!.toInt() + 1).toString()
            data
        } else {
            data.dateTime = today
            data.appointmentNo = "1"
            data
        }
    }
}
