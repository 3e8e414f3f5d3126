/*
 * Reads the launching Intent's extras into properties, applying a default whenever a key is
 * absent, and pulls further data from the shared checkout state. readIntentExtras does both jobs:
 * it fills the web-order, stock, warehouse, delivery, point-exchange and deposit fields, then sets
 * CheckoutSession's auto-show and skip-customer flags from settings. The other methods copy
 * tables, hanging-receipt uids, the order remark and a generated code from
 * CheckoutSession.sellingData, SessionState and SellingManager. generateCode uses webOrderNo, so
 * call it after readIntentExtras.
 */
package app.sell.state

import android.content.Intent
import android.text.TextUtils

import app.ticket.calc.MarkNoUtil
import app.ticket.calc.TicketSn
import app.ticket.calc.SellingManager

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncUserTicketTag
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketDeliveryType

import app.settings.AppSettings
import app.settings.HangReceiptHelper
import app.data.SessionState
import app.data.SettingsLoader

import java.math.BigDecimal

/**
 * Intent 附加数据管理器
 */
class IntentExtras(private val intent: Intent?) {

    // === 外卖/Web 订单相关 ===
    var isFromTakeout: Boolean = false
        private set
    /**
     * Unlike its neighbours, this has a public setter.
     */
    var webOrderNo: String? = null
    /** 网单的附加信息 */
    var webOrderExtra: String? = null
        private set
    var sourceRemark: String? = null
        private set
    var webReservationTime: String? = null
        private set

    // === 库存流程 ===
    var stockFlowType: Int = 0
        /**
         * The initializer 0 survives only when the intent is null. With an intent but no extra,
         * readIntentExtras sets 1.
         */
        private set

    // === 仓库操作 ===
    var warehouseUserName: String? = null
        private set
    var warehouseUserId: Long = 0
        private set

    // === 发货单相关 ===
    var orderSource: String? = null
        private set
    var shippingFee: BigDecimal? = null
        private set

    // === 配送方式 ===
    var deliveryType: SdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.sdkTicketDeliveryType
        /**
         * This is replaced only when the extra is an actual SdkTicketDeliveryType.
         */
        private set

    // === 积分兑换相关 ===
    var isFromPointEx: Boolean = false
        private set
    var usedExchangeRule: SyncCustomerPointExchangeRule? = null
        private set

    // === 运行时状态 ===

    /** 桌台列表（从 SellingData 复制） */
    val tables: ArrayList<SdkRestaurantTable> = ArrayList()

    /** 小票标签列表 */
    val ticketTags: ArrayList<SyncUserTicketTag> = ArrayList()

    /** UID 列表 */
    var selectedUids: MutableList<Long>? = null
        private set

    /** 整单备注 */
    var orderRemark: String? = null

    /** 生成的单号 */
    var generatedCode: String? = null
        private set

    // === 外卖意向金 ===
    var receiveDeposit: Boolean = false
        private set
    var prepayAmount: BigDecimal = BigDecimal.ZERO
    var appointmentUid: Long = 0
        private set

    var extraAmount: BigDecimal? = null
    /** The group-buy coupon code the checkout verifies. */
    var tuangouCode: String? = null
    /**
     * Within this class only readIntentExtras writes it.
     */
    private var isPickupDelivery: Boolean = false
    var fromDianDan: Boolean = false
        private set

    // =========================================================================
    // 初始化
    // =========================================================================

    fun readIntentExtras() {
        // With a null intent the whole block is skipped and the fields keep their initializers.
        intent?.let {
            isFromTakeout = it.getBooleanExtra("isFromTakeout", false)
            webOrderNo = it.getStringExtra("webOrderNo")
            webOrderExtra = it.getStringExtra("webOrderExtra")
            sourceRemark = it.getStringExtra("sourceRemark")
            webReservationTime = it.getStringExtra("webReservationTime")

            stockFlowType = it.getIntExtra("stockFlowType", 1)

            warehouseUserName = it.getStringExtra("warehouseUserName")
            warehouseUserId = it.getLongExtra("warehouseUserId", 0)

            orderSource = it.getStringExtra("orderSource")
            // as? yields null for a missing extra or one of another type, instead of throwing.
            shippingFee = it.getSerializableExtra("shippingFee") as? BigDecimal
            // 接收外卖配送方式
            (it.getSerializableExtra("webDeliveryType") as? SdkTicketDeliveryType)?.let {
                deliveryType = it
            }

            isFromPointEx = it.getBooleanExtra("isFromPointEx", false)

            usedExchangeRule = it.getSerializableExtra("usedExchangeRule") as? SyncCustomerPointExchangeRule

            // The key "receiveTheDeposit" differs from the property name.
            receiveDeposit = it.getBooleanExtra("receiveTheDeposit", false)
            (it.getSerializableExtra("prepayAmount") as? BigDecimal)?.let {
                prepayAmount = it
            }
            appointmentUid = it.getLongExtra("appointmentUid", 0)

            isPickupDelivery = it.getBooleanExtra("isPickupDelivery", false)

            fromDianDan = it.getBooleanExtra("isFromDianDanAndShouYin", false)
        }

        // === 从全局设置初始化运行时标志 ===
        CheckoutSession.autoShowPayment = !SettingsLoader.disableAutoShowPayment
        CheckoutSession.skipCustomer = TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue()) && !SettingsLoader.forceCustomer
    }

    /** 从 SellingData 复制桌台列表（含 Clone 兜底） */
    fun copyTables() {
        // Clearing first keeps repeated calls from duplicating tables.
        tables.clear()
        // This throws if CheckoutSession.sellingData is null.
        if (ListUtil.isNotEmpty(CheckoutSession.sellingData!!.tables)) {
            for (table in CheckoutSession.sellingData!!.tables) {
                tables.add(
                    try {
                        // A cloned table is a separate object from the one in sellingData.tables.
                        // When cloning fails, the original object is added and shared.
                        table.clone() as SdkRestaurantTable
                    } catch (e: CloneNotSupportedException) {
                        e.printStackTrace()
                        table
                    }
                )
            }
        }
    }

    /** 加载 UID 列表 */
    fun loadSelectedUids() {
        // The uids come from the hanging receipts of the session's selling manager.
        selectedUids = HangReceiptHelper.getOrderUids(SessionState.sellingManager.hangReceipts)
    }

    /** 加载整单备注 */
    fun loadOrderRemark() {
        orderRemark = SellingManager.getOrderRemark()
    }

    /** 由网单号生成单号 */
    fun generateCode() {
        // This reads webOrderNo, which is null until readIntentExtras runs or it is set directly.
        generatedCode = TicketSn.create(false, null, webOrderNo)
    }
}
