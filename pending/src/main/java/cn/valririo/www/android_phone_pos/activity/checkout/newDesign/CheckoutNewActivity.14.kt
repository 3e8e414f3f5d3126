package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import debug.Logger
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data.SessionState
import app.navigation.ActivityNavigator
import app.sell.state.CheckoutSession
import sell.ExtData
import app.sell.state.PayStatusData
import sell.ResultData
import app.sell.state.ReturnExchangeHelper
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ResourceIds
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.HostClientLoginEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import eventbus.Subscribe
import views.ViewIds
import loading.LoadingHolder
import pay.PayLauncher
import logging.AppLogger

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
  private var selectedPosition = 0
  private var inputDialogShown = false
  private var inputDialog: CommInputDialog? = null
  private var orderNo: String? = null
  private var isPaying2 = false
  private var isAppointment = false
  private var checkoutStarted = false
  private lateinit var payData: PayStatusData
  private lateinit var extData: ExtData
  private var resultData: ResultData? = null
  private var cardNo: String? = null
  private var loadingHolder: LoadingHolder? = null
  private var continueAppointment = false
  private var selectedPayMethod2: SdkCustomerPayMethod? = null
  private var lastPayMethod: SdkCustomerPayMethod? = null
  private var discountAuthorized = false

  override fun onClick(view: View?) {
    // Clicks are handled only when isLogEnabled is true, the click is not too fast, and a view is
    // present.
    if (isLogEnabled && !ClickUtil.isFastClick() && view != null) {
      AppLogger.getLogger().debug(logTag, "onClick: ${TextUtil.viewName(view)}")

      when (view.id) {
        ResourceIds.single_pay_ll -> {
          // 单条支付
          if (CheckoutSession.isHandledFlag()) {
            // 已在合并支付，切换到单条
            CheckoutSession.setHandledFlag(false)
            (findCachedViewById(ViewIds.combine_pay_tv) as TextView).isSelected = false
            (findCachedViewById(ViewIds.single_pay_tv) as TextView).isSelected = true
            resetSaleData()
          }
        }
        ResourceIds.combine_pay_ll -> {
          // 合并支付
          if (CheckoutSession.isInitialized()) {
            showToast(R.string.refund_cannot_combine_pay)
            return
          }
          if (!CheckoutSession.isHandledFlag()) {
            // 尚未切换过，执行切换
            CheckoutSession.setHandledFlag(true)
            (findCachedViewById(ViewIds.single_pay_tv) as TextView).isSelected = false
            (findCachedViewById(ViewIds.combine_pay_tv) as TextView).isSelected = true
            resetSaleData()
          }
        }
        ResourceIds.customer_ll -> {
          // 客户
          openCustomerDetail()
        }
        ResourceIds.pre_ticket_print_ll -> {
          // 预打单
          updateTableStatus()
        }
        ResourceIds.guider_ll -> {
          // 导购员
          openTargetPage(0)
        }
        ResourceIds.label_ll -> {
          // 标签
          openTargetPageWithExt(0)
        }
        ResourceIds.remark_ll -> {
          // 备注
          ActivityNavigator.showTextPrompt(this, orderNo, 42)
        }
        ResourceIds.discount_btn -> {
          // 整单折扣
          if (CheckoutSession.isExchangeReady()) {
            showToast(R.string.refund_and_exchange_products_cannot_discount)
            return
          }
          // A zero exchange amount blocks the discount entirely, whether or not it has been
          // authorized.
          if (CheckoutSession.getExchangeAmount().signum() != 0) {
            if (discountAuthorized) {
              // 已授权折扣，直接进入折扣界面
              ActivityNavigator.openCheckoutDiscountInput(this, CheckoutSession.getTargetDiscount())
            } else {
              // 未授权，弹出授权对话框
              val authFm = AuthDialogFragment.newInstance(1356752344715408820L)
              authFm.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(sdkCashier: SdkCashier) {
                  setPendingOnline(true)
                  (findCachedViewById(ViewIds.discount_btn) as Button).performClick()
                }

                override fun onCancel() {
                }
              })
              authFm.show(this)
            }
          } else {
            // 提示：收银金额不允许修改
            showToast(R.string.order_can_not_change_amount)
          }
        }
        ResourceIds.coupon_btn -> {
          // 优惠券：含退货商品时不允许使用
          if (CheckoutSession.hasTempReturnList()) {
            showToast(R.string.refund_products_cannot_use_coupon)
            return
          }
          ActivityNavigator.openCustomerCouponSelect(this, false, null)
        }
        // 完成
        ResourceIds.finish_and_continue_appointment_btn,
        ResourceIds.finish_btn,
        ResourceIds.finish_btn2 -> {
          // Only this button sets continueAppointment. The other finish buttons clear it.
          continueAppointment = if (view.id == ResourceIds.finish_and_continue_appointment_btn) true else false
          ClickUtil.recordClick()
          submitCheckout()
        }
      }
    }
  }

  companion object {
    private var lastOpenTime = 0L

    private fun logDuplicate() {
      ManagerApp.getInstance().showToast("已经打开一个收银页面")
      AppLogger.getLogger().debug("CheckoutNewActivity", "同时打开了两个付款界面，时间=$lastOpenTime")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A recreated activity returns here, before the duplicate guard, the layout and the data setup
    // run.
    if (isRecreated) {
      return
    }
    val cashierData = SessionState.cashierData
    // Without a logged-in cashier the page stays blank and lastOpenTime is left untouched.
    if (cashierData == null || cashierData.loginCashier == null) {
      return
    }
    // lastOpenTime lives in the companion object, so it is shared by every instance in the
    // process. A nonzero value means another checkout page has already opened, and this one closes
    // before inflating any layout.
    if (lastOpenTime != 0L) {
      logDuplicate()
      finish()
      return
    }
    lastOpenTime = System.currentTimeMillis()

    setContentView(R.layout.activity_checkout_new)
    initViews()
    (findCachedViewById(ViewIds.single_pay_tv) as TextView).isSelected = true
    (findCachedViewById(ViewIds.right_iv) as ImageView).setImageResource(R.drawable.ic_settting)
    initData()
    refreshOptionalViews()
    refreshState()
    bindClickListeners()
    inflatePayDataHeader()

    // 初始化找零展示
    (findCachedViewById(ViewIds.real_take_tv) as TextView).text = NumberUtil2.formatAmount(CheckoutSession.getTipAmount())
    (findCachedViewById(ViewIds.change_tv) as TextView).text = "0.00"

    // 初始化 LoadingHolder
    loadingHolder = object : LoadingHolder(this) {
      override fun onPaySuccess(respondTag: String) {
        showPayMessage(respondTag, R.string.pay_success)
      }

      override fun onDelayedRetry(respondTag: String) {
        val method = CheckoutSession.getDefaultPayMethod() ?: return
        // Without a default pay method, no retry is made.
        delayedPayRetry(10, method.getCode().toInt(), respondTag)
      }

      override fun onReload(respondTag: String?) {
        // Both the ticket uid and the respond tag must be present here. A null value throws.
        val ticketUid = payData.getTicketUid()!!
        reloadOrder(ticketUid, respondTag!!)
      }
    }

    SessionState.checkoutVisible = true

    // 预打单按钮
    if (DeviceUtil.hasPrinter()) {
      (findCachedViewById(ViewIds.pre_ticket_print_ll) as LinearLayout).visibility = View.VISIBLE
      (findCachedViewById(ViewIds.pre_ticket_print_ll) as LinearLayout).setOnClickListener(this)
    }

    CheckoutSession.initAdyenPaymentMethods(this)
    // Checkout needs selling data. If it is null, this line throws.
    val sellingData = CheckoutSession.getSellingData()!!

    // 有预用券时交给 PayLauncher 处理，否则直接刷新支付数据
    val hasPending = !sellingData.usePrepareCoupons.isNullOrEmpty() ||
        !sellingData.usePrepareCouponsV2.isNullOrEmpty()

    if (hasPending) {
      PayLauncher.launch(this, extData.getGeneratedCode()!!)
    } else {
      refreshPayData()
    }
    AppLogger.getLogger().debug(logTag, "（onCreate）进入收银界面")
  }

  override fun onDestroy() {
    // Return/exchange state and the session listener are cleared before the base class teardown.
    ReturnExchangeHelper.resetState()
    SessionState.unregisterListener(SessionState.listener)
    SessionState.cartController.open = false
    super.onDestroy()
    AppLogger.getLogger().debug(logTag, "（onDestroy）退出收银界面")
  }

  /**
   * 设备事件：device == 5 时在 UI 线程处理
   */
  @Subscribe
  fun onDeviceChange(event: DeviceEvent) {
    Logger.log("onDeviceChange event = $event")
    // Only device 5 is handled. The type is read first, and the check then runs on the UI thread.
    if (event.getDevice() == 5) {
      val type = event.getType()
      this.runOnUiThread {
        onOnlinePayCheck(type)
      }
    }
  }

  /**
   * 主机登录事件：有桌台时重新检查桌台锁定状态
   */
  @Subscribe
  fun onHostClientLoginEvent(event: HostClientLoginEvent) {
    val sellingData = CheckoutSession.getSellingData()
    if (sellingData == null || sellingData.sdkRestaurantTables.isNullOrEmpty()) {
      return
    }
    AppLogger.getLogger().error(logTag, "收银界面补加锁")
    // Only the first table's status is checked. A nonzero code is shown as an error while
    // refreshing, and otherwise is passed to setCashierToken.
    getPayHelper().checkTableStatus(CheckoutSession.getSellingData()!!.sdkRestaurantTables[0].tableStatus) { code: Int, errorMsg: String ->
      if (code != 0) {
        if (isRefreshing()) {
          showErrorMessage(errorMsg)
        } else {
          setCashierToken(errorMsg)
        }
      }
    }
  }
}
