/*
 * Runs the screen that opens, books or splits a single restaurant table, or manages one that is
 * already open: people count, remark, member, booker, guiders, the wait-call flag, revoking,
 * syncing and moving on to ordering. The table and mode arrive as intent extras, and onCreate
 * binds the views from them and fills in the booker and guiders. Changes to a table go through
 * CouponCostService calls tagged with this activity's tag. Their outcomes come back asynchronously
 * on the Otto bus, where onPendingOrderNotifyEvent matches the tag and picks the follow-up step.
 * Before any ordering screen opens, the table, people count, guider, remark and wait-call flag are
 * copied into SessionState's selling state, which is where the next screen reads them.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.KaiTaiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import com.google.gson.reflect.TypeToken
import deadline.statebutton.StateButton
import service.CouponCostService
import service.OrderModel
import app.navigation.ActivityNavigator
import app.settings.AppSettings
import app.settings.ErrorMessageProvider
import app.data.SessionState
import app.data.SettingsLoader
import app.db.CashierDao
import app.db.EmployeeDao
import app.pendingorder.PendingOrderTemporaryDao
import app.pendingorder.TableStatusDao
import app.pay.CustomerRepository
import logging.Logger
import guider.GuiderConverter
import login.LoginManager
import cache.ActivityCache
import logging.AppLogger
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger

class EvvoVelTableBookActivity : EvvoVelBaseActivity(), View.OnClickListener {
    /**
     * Created on first use. Every table mutation (book, split, cancel, update status, sync) is
     * sent with the activity tag, so that the matching reply can be picked out in
     * onPendingOrderNotifyEvent.
     */
    private val tableOperator: CouponCostService by lazy { CouponCostService() }
    /**
     * Used only by submitTableStatus, to push the table status before the order-result screen
     * opens.
     */
    private val syncHelper: OrderModel by lazy { OrderModel() }
    private val logTag = "EvvoVelMainView"
    private lateinit var table: SdkRestaurantTable
    /**
     * Starts from the intent extra, and refreshTableStatus replaces it with the reloaded status's
     * sysDateTime.
     */
    private var syncTime: String? = null
    /**
     * Not used on this screen. It is sent back unchanged in the result intent by finishReturnTable
     * and onRevokeSuccess, so the caller can locate the table's row.
     */
    private var tablePosition = 0
    /**
     * Set to true only by bookWithOrder and never cleared. While true, a successful booking
     * continues into takeOrder instead of closing, and goBack reports RESULT_OK once a status
     * exists.
     */
    private var isOpenPending = false
    /**
     * 1 selects the split layout and splitTable, 2 the plain booking layout, and any other value a
     * layout that depends on whether the table already has a status.
     */
    private var tableType: Int = 0
    /**
     * Works as a lock for submitTableStatus: 0 means idle and 1 means a status update is waiting
     * for its callback. compareAndSet(0, 1) drops a second submission, and the callback sets it
     * back to 0.
     */
    private val requestInFlight = AtomicInteger(0)
    /**
     * Holds the request object returned by the most recent bookTable or splitTable call.
     */
    private var kaiTaiRequest: KaiTaiRequest? = null
    /**
     * Filled by a successful customer lookup in onHttpResponse or by the member-selection result,
     * and cleared when that result carries no customer.
     */
    private var customer: SdkCustomer? = null
    /**
     * Both null and 0 mean no booker is chosen. The staffRequired check in submitBooking and
     * bookWithOrder rejects either value.
     */
    private var cashierUid: Long? = null
    /**
     * Initialized only in searchCustomer. The network-error path in onHttpResponse dismisses it,
     * and that path is reached only for a customerGet tag, which is the tag searchCustomer
     * creates.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Generated once per activity instance. It becomes the uid of a newly created status in
     * bookTable and submitTableStatus, and finishBook reloads the new status by this uid.
     */
    private var statusUid: Long = NumberUtil2.nextUid()
    /**
     * Only the first entry is ever copied into the selling state or shown in booker_tv. The whole
     * list is serialized when a booking is submitted.
     */
    private var guiders: MutableList<SdkGuider> = ArrayList()
    /**
     * Read once, when the activity is constructed, so a change to the setting takes effect only on
     * the next screen.
     */
    private var staffRequired = AppSettings.isEvvoVelTableBookerRequired()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon()
        setContentView(R.layout.activity_chinese_food_table_book)
        // The table extra must be present, because casting a missing (null) extra to the non-null
        // type throws.
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        syncTime = intent.getStringExtra("argu_sync_time")
        tablePosition = intent.getIntExtra("argu_table_position", 0)
        tableType = intent.getIntExtra("argu_table_type", 0)
        // Must run after table and tableType are read, because the layout branches on both.
        // loadBookerAndGuider comes afterwards because it writes into booker_tv.
        bindViews()
        loadBookerAndGuider()
        // With auto-open enabled and a table that has no status, the screen books and orders at
        // once without waiting for the user. For example, a null seatingQuantity puts "0" in the
        // people field, which is non-empty, so bookWithOrder proceeds with 0 diners.
        val isAutoOpenTable = AppSettings.isOpenTableWithoutChooseStation()
        if (isAutoOpenTable) {
            if (table.tableStatus == null) {
                // Presets the logged-in cashier as booker so that the staffRequired check in
                // bookWithOrder passes.
                cashierUid = SessionState.cashierData.loginCashier.uid

                val number = if (table.seatingQuantity == null) "0" else table.seatingQuantity.toString()

                findViewById<TextView>(R.id.people_cnt_tv).text = number
                bookWithOrder()
            }
        }
    }

    override fun onDestroy() {
        // Clears the member picked on this screen from the shared selling state before the
        // activity goes away.
        SessionState.sellingManager.sellingState.customer = null
        super.onDestroy()
    }

    override fun goBack() {
        // After bookWithOrder has created a status, backing out still reports RESULT_OK so the
        // caller can refresh. Every other case falls through to the base behaviour.
        if (isOpenPending) {
            if (table.tableStatus != null) {
                setResult(Activity.RESULT_OK)
                finish()
                return
            }
        }
        super.goBack()
    }

    override fun initData(): Boolean {
        // Only for non-split modes that already have a status. It fills the people count, the seat
        // fee as seatingFee × peopleCount (for example 5.00 × 4 gives 20.00), a member lookup and
        // the remark.
        if (tableType != 1) {
            val tableStatus = table.tableStatus
            if (tableStatus != null) {
                findViewById<TextView>(R.id.people_cnt_tv).text = tableStatus.peopleCount.toString()
                if (table.seatingFee != null) {
                    if (table.seatingFee.compareTo(BigDecimal.ZERO) > 0) {
                        findViewById<TextView>(R.id.seat_fee_tv).text = NumberUtil2.formatMoney(table.seatingFee.multiply(BigDecimal(tableStatus.peopleCount)))

                        if (!table.areaSeatingFeeName.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.seat_fee_name_tv).text = table.areaSeatingFeeName
                        }
                    }
                }
                // A customerUid of 0 means no member is attached, so no lookup is started.
                if (tableStatus.customerUid != 0L) {
                    searchCustomer(tableStatus.customerUid)
                }
                if (tableStatus.remark != null) {
                    findViewById<TextView>(R.id.remark_tv).text = tableStatus.remark
                }
            }
        }
        return super.initData()
    }

    private fun openCustomer() {
        // With no member in the selling state this opens the member search. Otherwise it opens the
        // detail screen for the current member. Either result is read back from the selling state
        // in onActivityResult.
        if (SessionState.sellingManager.sellingState.customer == null) {
            ActivityNavigator.startCustomerSearch(this)
        } else {
            val it = Intent(this, CustomerDetailActivityNew::class.java)
            it.putExtra("sdkCustomer", SessionState.sellingManager.sellingState.customer)
            ActivityNavigator.launchIntentRequest28(this, it)
        }
    }

    private fun showPeopleCountInput(target: Int) {
        // An empty people field counts as 0, and any other text is parsed with toInt. The target
        // value is handed to the number input. In the people-count result branch, 1 re-runs
        // submitBooking, 2 re-runs bookWithOrder, and other values only update the count.
        val peopleCount = if (findViewById<TextView>(R.id.people_cnt_tv).text.isNullOrEmpty()) {
            0
        } else {
            findViewById<TextView>(R.id.people_cnt_tv).text.toString().toInt()
        }
        ActivityNavigator.openNumInput(baseActivity, 0, peopleCount, getString(R.string.input_people_cnt), target)
    }

    private fun bindViews() {
        findViewById<ImageView>(R.id.right_iv).visibility = View.GONE
        findViewById<LinearLayout>(R.id.booker_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.customer_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_call_ll).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.order_remark_ll).setOnClickListener(this)
        findViewById<StateButton>(R.id.book_btn).setOnClickListener(this)
        findViewById<StateButton>(R.id.book_order_btn).setOnClickListener(this)
        findViewById<StateButton>(R.id.revoke_btn).setOnClickListener(this)
        findViewById<StateButton>(R.id.take_order_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.people_cnt_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.order_call_iv).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.refresh_btn).setOnClickListener(this)
        findViewById<StateButton>(R.id.scanning_code_order_btn).setOnClickListener(this)

        // The table image entry is clickable only when it is shown. The setting hides it
        // otherwise.
        if (AppSettings.isShowTableSunCodeImage()) {
            findViewById<LinearLayout>(R.id.table_image_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.table_image_ll).setOnClickListener(this)
        } else {
            findViewById<LinearLayout>(R.id.table_image_ll).visibility = View.GONE
        }

        if (AppSettings.isEvvoVelOrderWaitCallSetting()) {
            findViewById<LinearLayout>(R.id.order_call_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.order_call_ll).visibility = View.GONE
        }
        val tableInfoTv = findViewById<TextView>(R.id.table_info_tv)
        tableInfoTv.text = table.tableFullName
        // The seat-fee row and its divider are hidden when the fee is null or exactly zero. A
        // non-zero fee keeps the row and shows the area fee name if there is one.
        if (table.seatingFee != null) {
            if (table.seatingFee.compareTo(BigDecimal.ZERO) != 0) {
                if (!table.areaSeatingFeeName.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.seat_fee_name_tv).text = table.areaSeatingFeeName
                }
            } else {
                findViewById<LinearLayout>(R.id.seat_fee_ll).visibility = View.GONE
                findViewById<View>(R.id.seat_fee_dv).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.seat_fee_ll).visibility = View.GONE
            findViewById<View>(R.id.seat_fee_dv).visibility = View.GONE
        }

        when (tableType) {
            1 -> {
                findViewById<AutofitTextView>(R.id.title_tv).text = getString(R.string.chinese_food_table_split)
                findViewById<StateButton>(R.id.revoke_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.take_order_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.book_btn).visibility = View.VISIBLE
                findViewById<StateButton>(R.id.book_order_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.book_btn).text = getString(R.string.chinese_food_table_split)
            }
            2 -> {
                findViewById<AutofitTextView>(R.id.title_tv).text = getString(R.string.chinese_food_table_book)
                findViewById<StateButton>(R.id.revoke_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.take_order_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.book_btn).visibility = View.VISIBLE
                findViewById<StateButton>(R.id.book_order_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.book_btn).text = getString(R.string.chinese_food_table_book)
            }
            else -> {
                findViewById<AutofitTextView>(R.id.title_tv).text = getString(R.string.chinese_food_table_book)
                // An open table shows revoke, take-order and scan-order. A free table shows only
                // the two booking buttons.
                val tableStatus = table.tableStatus
                if (tableStatus != null) {
                    findViewById<StateButton>(R.id.revoke_btn).visibility = View.VISIBLE
                    findViewById<StateButton>(R.id.take_order_btn).visibility = View.VISIBLE
                    findViewById<StateButton>(R.id.scanning_code_order_btn).visibility = View.VISIBLE
                    findViewById<StateButton>(R.id.book_btn).visibility = View.GONE
                    findViewById<StateButton>(R.id.book_order_btn).visibility = View.GONE

                    // The checked state is set before the listener is attached, so loading the
                    // current value does not send an update.
                    findViewById<CheckBox>(R.id.order_call_cb).isChecked = tableStatus.isPrepare
                    findViewById<CheckBox>(R.id.order_call_cb).setOnCheckedChangeListener { _, isChecked ->
                        showToast(R.string.modifying_order_wait_call)
                        // The clone is what gets changed and sent. table.tableStatus keeps the old
                        // flag until a sync reloads it.
                        val status = table.tableStatus.clone() as TableStatus
                        status.isPrepare = isChecked
                        tableOperator.updateTableStatus(tag, status, "订单变更为${if (isChecked) "等叫" else "不等叫"}")
                    }
                    showSyncTime(syncTime)
                } else {
                    findViewById<StateButton>(R.id.revoke_btn).visibility = View.GONE
                    findViewById<StateButton>(R.id.take_order_btn).visibility = View.GONE
                    findViewById<StateButton>(R.id.scanning_code_order_btn).visibility = View.GONE
                    findViewById<StateButton>(R.id.book_btn).visibility = View.VISIBLE
                    findViewById<StateButton>(R.id.book_order_btn).visibility = View.VISIBLE
                }
            }
        }

        // Shows the required marker next to the booker when a booker is mandatory.
        if (staffRequired)
            findViewById<AppCompatImageView>(R.id.required_iv).visibility = View.VISIBLE

        // When the setting is on and the table has a positive seating quantity, that quantity
        // becomes the people count. The seat fee is recomputed only if its row is visible: a fee
        // of 3 with 6 seats shows 18.
        if (SettingsLoader.useSeatingQuantityAsPeople) {
            if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                findViewById<TextView>(R.id.people_cnt_tv).text = table.seatingQuantity.toString()

                if (findViewById<LinearLayout>(R.id.seat_fee_ll).visibility == View.VISIBLE) {
                    findViewById<TextView>(R.id.seat_fee_tv).text = NumberUtil2.formatMoney(table.seatingFee.multiply(BigDecimal(table.seatingQuantity)))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Taps that ClickUtil reports as too fast are ignored, which keeps one tap from starting
        // two bookings or requests.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.booker_ll -> ActivityNavigator.openCashierChoose(this, cashierUid ?: 0L)

            R.id.customer_ll -> openCustomer()

            R.id.order_call_ll -> Logger.info(logTag, " ==订单等叫")

            R.id.order_remark_ll -> ActivityNavigator.openRemarkInput(this, findViewById<TextView>(R.id.remark_tv).text.toString(), 12)

            R.id.book_btn -> submitBooking()

            R.id.book_order_btn -> {
                // The first guider and the booker (0 when none) go into the selling state before
                // booking, because the ordering screen reads them from there.
                if (ListUtil.isNotEmpty(guiders)) {
                    SessionState.sellingManager.sellingState.guider = guiders[0]
                }
                SessionState.sellingManager.sellingState.cashierUid = cashierUid ?: 0L
                bookWithOrder()
            }

            R.id.revoke_btn -> revokeTable()

            R.id.take_order_btn -> {
                // Taking an order needs the connection check to pass. The first guider is copied
                // into the selling state the same way the book-and-order button copies it.
                if (!checkOnline()) {
                    return
                }
                if (ListUtil.isNotEmpty(guiders)) {
                    SessionState.sellingManager.sellingState.guider = guiders[0]
                }
                takeOrder()
            }

            R.id.people_cnt_tv -> showPeopleCountInput(0)

            R.id.order_call_iv -> showToast(R.string.only_applies_to_the_first_order)

            R.id.refresh_btn -> {
                // The loading state stays up until a reply tagged with this activity arrives. On
                // success, action type 6001 is the reply that calls refreshTableStatus.
                showLoading(R.string.sync_host_table_data_ing)
                tableOperator.syncTableData(tag, table.uid)
            }

            R.id.scanning_code_order_btn -> {
                // A status with a non-empty markNo belongs to combined tables, and scan ordering
                // is refused for those.
                if (table.tableStatus != null) {
                    val markNo = table.tableStatus.markNo

                    if (!markNo.isNullOrEmpty()) {
                        showToast(R.string.combined_table_not_support_scanning_order)
                        return
                    }
                }
                // The selling state is saved first, because the scan-order screen gets only the
                // table directly.
                saveOrderState()
                ActivityNavigator.openScanningCodeTakeOrder(baseActivity, table)
            }

            R.id.table_image_ll -> {
                val tableImageArray = table.tableImage

                // A null or empty image array shows a warning instead of opening the image screen.
                if (tableImageArray.isNullOrEmpty()) {
                    WarningDialogFragment.newWithMessageRes(R.string.table_has_not_table_image).show(this)
                    return
                }

                ActivityNavigator.startTableSunCodeShow(this, tableImageArray)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // This branch always updates the remark label. It sends an update only when the table
        // already has a status. Otherwise the remark is sent later with the booking, read from
        // remark_tv.
        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                val remark = intent?.getStringExtra("remark")
                findViewById<TextView>(R.id.remark_tv).text = remark

                if (table.tableStatus != null) {
                    showToast(R.string.modifying_the_notes)
                    val status = table.tableStatus.clone() as TableStatus
                    status.remark = remark
                    tableOperator.updateTableStatus(tag, status, "备注变更为$remark")
                }
            }
        } else if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                // This branch replaces the guider list with the selection and shows the first
                // guider as "name jobNumber".
                guiders = (intent?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>)!!

                if (ListUtil.isNotEmpty(guiders)) {
                    val guider = guiders[0]
                    findViewById<TextView>(R.id.booker_tv).text = "${guider.name} ${guider.jobNumber}"
                }

                if (table.tableStatus != null) {
                    showToast(R.string.modifying_the_table_setup_staff)
                    val status = table.tableStatus.clone() as TableStatus
                    // An empty list, or a first guider with uid 0, clears the stored guiders
                    // (null). Otherwise the converted list is stored as JSON.
                    if (guiders.isEmpty() || guiders[0].uid == 0L) {
                        status.guiders = null
                    } else {
                        status.guiders = GsonUtil.getGson().toJson(GuiderConverter.toSaleGuiders(guiders))
                    }
                    tableOperator.updateTableStatus(tag, status, "开台员修改为${status.guiders}")
                }
            }
        } else if (requestCode == 394) {
            if (resultCode == Activity.RESULT_OK) {
                // A returned uid of 0 clears the booker label and the status's
                // openTableCashierUid. Any other uid is looked up in CashierDao, which supplies
                // the label.
                cashierUid = intent?.getLongExtra("sdkCashierUid", 0L)
                if (cashierUid != null && cashierUid != 0L) {
                    table.tableStatus?.openTableCashierUid = cashierUid!!

                    val arr = CashierDao.getInstance().query("uid=?", arrayOf(cashierUid.toString()))
                    if (!arr.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.booker_tv).text = "${arr[0].name} ${arr[0].jobNumber}"
                    }
                } else {
                    findViewById<TextView>(R.id.booker_tv).text = ""
                    cashierUid = 0L
                    if (table.tableStatus != null) {
                        table.tableStatus.openTableCashierUid = 0L
                    }
                }

                // Unlike the other branches, this one changes table.tableStatus itself rather than
                // a clone. The description string embeds the cashier found by the lookup, or an
                // empty string when none is found.
                if (table.tableStatus != null) {
                    showToast(R.string.modifying_the_table_setup_staff)
                    table.tableStatus.openTableCashierUid = cashierUid!!
                    val arr = CashierDao.getInstance().query("uid=?", arrayOf(cashierUid.toString()))
                    tableOperator.updateTableStatus(
                        tag,
                        table.tableStatus,
                        "开台员修改为${GsonUtil.getGson().toJson(if (arr.isNotEmpty()) arr[0] else "")}"
                    )
                }
            }
        } else if (requestCode == 27 || requestCode == CustomerDetailActivityNew.requestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                // The member label is built as "name tel", or just the name when tel is null. The
                // local customer field follows the selling state.
                if (SessionState.sellingManager.sellingState.customer != null) {
                    val info = StringBuilder(SessionState.sellingManager.sellingState.customer.name)
                    if (SessionState.sellingManager.sellingState.customer.tel != null) {
                        info.append(" ").append(SessionState.sellingManager.sellingState.customer.tel)
                    }
                    findViewById<TextView>(R.id.customer_tv).text = info.toString()
                    customer = SessionState.sellingManager.sellingState.customer
                } else {
                    findViewById<TextView>(R.id.customer_tv).text = ""
                    customer = null
                }

                if (table.tableStatus != null) {
                    showToast("正在修改会员")
                    val status = table.tableStatus.clone() as TableStatus
                    // Removing the member stores 0 for both the customer uid and the category uid.
                    status.customerUid = customer?.uid ?: 0L
                    status.customerCategoryUid = customer?.customerCategoryUid ?: 0L
                    tableOperator.updateTableStatus(
                        tag,
                        status,
                        if (customer == null) "取消会员" else "会员修改为${customer!!.number}"
                    )
                }
            }
        } else if (requestCode == 264) {
            // 更改人数
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The count and target are applied in a task posted to the application handler,
                // not within this callback.
                val cnt = intent.getIntExtra("number", 0)

                ManagerApp.getInstance().handler.post {
                    val trager = intent.getIntExtra("target", 0)

                    // With no status yet, or in split mode, the count stays local: the label and
                    // seat fee are updated (a fee of 2.50 × 4 shows 10.00) and the booking the
                    // prompt interrupted is resumed. An open table instead sends the new count.
                    if (table.tableStatus == null || tableType == 1) {
                        findViewById<TextView>(R.id.people_cnt_tv).text = cnt.toString()
                        if (findViewById<LinearLayout>(R.id.seat_fee_ll).visibility == View.VISIBLE) {
                            findViewById<TextView>(R.id.seat_fee_tv).text = NumberUtil2.formatMoney(table.seatingFee.multiply(BigDecimal(cnt.toString().toInt())))
                        }

                        if (trager == 1) {
                            submitBooking()
                        } else if (trager == 2) {
                            bookWithOrder()
                        }

                        return@post
                    }

                    showLoading(R.string.modifying_the_number_of_diners)

                    // The count is written into the held status before the update is sent, so the
                    // screen shows the new value even before the reply arrives.
                    table.tableStatus!!.peopleCount = cnt
                    tableOperator.updateTableStatus(
                        tag,
                        table.tableStatus,
                        "用餐人数变更为$cnt"
                    )
                }
            }
        } else if (requestCode == 273) {
            // This resubmits the status whatever resultCode comes back.
            submitTableStatus(null)
        } else if (requestCode == 383) {
            if (resultCode == Activity.RESULT_OK) {
                // When the return setting is 1, the result carries data=true as well as RESULT_OK.
                if (AppSettings.getReturnToTableListOrTableDetails() == 1) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("data", true)
                    setResult(Activity.RESULT_OK, resultIntent)
                } else {
                    setResult(Activity.RESULT_OK)
                }

                finish()
            }
        } else if (requestCode == 248) {
            // When the result is not OK this goes back. Otherwise it finishes with the same result
            // shape as the branch above.
            if (resultCode != Activity.RESULT_OK) {
                goBack()
            } else {
                if (AppSettings.getReturnToTableListOrTableDetails() == 1) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("data", true)
                    setResult(Activity.RESULT_OK, resultIntent)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }
    }

    private fun loadBookerAndGuider() {
        val tableStatus = table.tableStatus
        // An existing status supplies the booker through openTableCashierUid and the guiders from
        // its stored JSON. Only the first guider in that JSON is converted and kept.
        if (tableStatus != null) {
            val arr = CashierDao.getInstance().query("uid=?", arrayOf(table.tableStatus.openTableCashierUid.toString()))
            if (!arr.isNullOrEmpty()) {
                cashierUid = arr[0].uid
                findViewById<TextView>(R.id.booker_tv).text = "${arr[0].name} ${arr[0].jobNumber}"
            }

            if (table.tableStatus.guiders != null) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson can
                // build a list of SdkSaleGuider.
                val guiderListType = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
                val sdkGuiders: ArrayList<SdkSaleGuider>? = GsonUtil.getGson().fromJson(table.tableStatus.guiders, guiderListType)
                if (!sdkGuiders.isNullOrEmpty()) {
                    val guider = GuiderConverter.toGuider(sdkGuiders[0])
                    if (guider != null) {
                        guiders = ArrayList()
                        guiders.add(guider)
                    }
                }
            }
        } else {
            // A free table defaults to the logged-in cashier as booker.
            cashierUid = SessionState.cashierUid()
            table.tableStatus?.openTableCashierUid = cashierUid!!
            findViewById<TextView>(R.id.booker_tv).text = "${SessionState.getCashierName()} ${SessionState.cashierData.loginCashier.jobNumber}"

            // When the setting is on, the default guider is the one linked to an enabled employee
            // record of the logged-in cashier. It is matched by guiderUid against
            // SessionState.guiders, and nothing is added when no match is found.
            if (AppSettings.isWholeOrderGuideDefaultLoginJob()) {
                val employees = EmployeeDao.getInstance().query("cashierUid=? AND enable=?", arrayOf("${SessionState.cashierUid()}", "1"))
                if (employees.isNotEmpty()) {
                    var sdkGuider: SdkGuider? = null
                    for (guider in SessionState.guiders) {
                        if (guider.uid == employees[0].guiderUid) {
                            sdkGuider = guider
                            break
                        }
                    }

                    if (sdkGuider != null) {
                        guiders.add(sdkGuider)
                    }
                }
            }
        }
    }

    private fun showSyncTime(syncTime: String?) {
        // The sync row always becomes visible. The time text is shown only for a non-empty value,
        // as the label followed by the time.
        findViewById<LinearLayout>(R.id.sync_ll).visibility = View.VISIBLE
        if (!syncTime.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.sync_time_tv).text = getString(R.string.data_sync_time) + " " + syncTime

            findViewById<AppCompatTextView>(R.id.sync_time_tv).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.sync_time_tv).visibility = View.GONE
        }
    }

    private fun finishBook() {
        // In book-and-order mode, the status just created is reloaded by statusUid and ordering
        // continues. Indexing [0] requires that row to be in TableStatusDao by this point.
        if (isOpenPending) {
            table.tableStatus = TableStatusDao.getInstance().queryTableStatuses("uid=?", arrayOf(statusUid.toString()))[0]
            takeOrder()
            return
        }
        val intent = Intent()
        // Split mode shows the split-success toast. Otherwise the booking toast is shown and
        // data=true is added. Both results carry tableType so the caller knows which mode
        // finished.
        if (tableType == 1) {
            showToast(R.string.chinese_food_table_split_success)
        } else {
            showToast(R.string.chinese_food_table_book_success)
            intent.putExtra("data", true)
        }
        intent.putExtra("argu_table_type", tableType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun finishReturnTable() {
        // Returns the table and its list position so the caller can update that single row.
        showToast(R.string.hang_handler_ok)
        val intent = Intent()
        intent.putExtra("argu_table", table)
        intent.putExtra("argu_table_position", tablePosition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Reuses an existing pending order for this table status, otherwise checks the booking before opening the order page
    private fun takeOrder() {
        // The lookup key is the held status uid, or statusUid when the table has no status.
        if (PendingOrderTemporaryDao.queryItems("tableStatusUid=?", arrayOf((table.tableStatus?.uid ?: statusUid).toString())).isNotEmpty()) {
            submitTableStatus(null)
            return
        }
        // When checkBooking approves, the open-table screen starts with the current count and
        // wait-call flag. Otherwise the status is submitted and the order-result screen opens.
        if (prepareOpenTable()) {
            ActivityNavigator.startEvvoVelOpenTable(
                baseActivity,
                findViewById<TextView>(R.id.people_cnt_tv).text.toString().toInt(),
                findViewById<CheckBox>(R.id.order_call_cb).isChecked
            )
        } else {
            submitTableStatus(null)
        }
    }

    private fun submitTableStatus(products: List<Product>?) {
        // Only one update at a time: a call made while another is pending is logged and dropped.
        if (!requestInFlight.compareAndSet(0, 1)) {
            AppLogger.getLogger().warn(tag, "-重复7001加锁")
            return
        }

        showLoading()

        // An existing status is sent as it is. A free table gets a new status with statusUid, the
        // table's uid and rowVersion 0.
        val status = if (table.tableStatus != null) {
            val tableStatus = table.tableStatus
            tableStatus
        } else {
            val tableStatus = TableStatus()
            tableStatus.uid = statusUid
            tableStatus.tableUid = table.uid
            tableStatus.rowVersion = 0

            tableStatus
        }

        // The callback always resets the lock, but touches the UI only while the activity is still
        // active. Code 0 saves the selling state and opens the result screen. Any other code shows
        // errorMessage in a single-button warning. Every caller here passes null products, so the
        // products line is skipped on those calls.
        syncHelper.updateStatus(status) { code, errorMessage ->
            dismissLoading()

            if (isActive()) {
                if (code == 0) {
                    saveOrderState()
                    if (products != null) {
                        SessionState.sellingManager.sellingState.products = products
                    }

                    ActivityNavigator.openScanningCodeTakeOrderResult(baseActivity, table, status.uid, null, errorMessage)
                } else {
                    WarningDialogFragment.newWithMessage(errorMessage).apply {
                        setSingleButton(true)
                    }.show(this)
                }
            }

            requestInFlight.set(0)
        }
    }

    private fun saveOrderState() {
        // The selling state receives a one-table list. An empty or non-numeric people field is
        // stored as 0 through toIntOrNull.
        val tables = ArrayList<SdkRestaurantTable>(1)
        tables.add(table)
        SessionState.sellingManager.sellingState.tables = tables
        SessionState.sellingManager.sellingState.peopleNum = findViewById<TextView>(R.id.people_cnt_tv).text.toString().toIntOrNull() ?: 0
        if (ListUtil.isNotEmpty(guiders)) {
            SessionState.sellingManager.sellingState.guider = guiders[0]
        }
        SessionState.sellingManager.sellingState.remark = findViewById<TextView>(R.id.remark_tv).text.toString()
        SessionState.sellingManager.sellingState.callPrepare = findViewById<CheckBox>(R.id.order_call_cb).isChecked
    }

    private fun showWarningThenExit(message: String) {
        // The dialog cannot be dismissed by touching outside it. Confirming, or getting a result
        // from it, leaves the screen through goBack.
        WarningDialogFragment.newWithMessage(message).apply {
            setSingleButton(true)
            isCancelable = false
            setDialogCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm() {
                    goBack()
                }

                override fun onCancel() {}

                override fun onResult(data: Intent?) {
                    goBack()
                }
            })
        }.show(this)
    }

    private fun refreshTableStatus() {
        showToast(R.string.sync_table_data_success)
        val arr: ArrayList<TableStatus>
        // The status is reloaded by its own uid when one is held, and otherwise by the table's
        // uid. Only the first row is used, together with its sysDateTime as the sync time.
        if (table.tableStatus != null) {
            arr = TableStatusDao.getInstance().queryTableStatuses("uid=?", arrayOf(table.tableStatus.uid.toString()))
        } else {
            arr = TableStatusDao.getInstance().queryTableStatuses("tableUid=?", arrayOf(table.uid.toString()))
        }

        if (!arr.isNullOrEmpty()) {
            table.tableStatus = arr[0]
            syncTime = table.tableStatus.sysDateTime
            showSyncTime(syncTime)
        }

        // Posts a refresh event with type 54 on the bus, whether or not a row was found.
        BusProvider.getInstance().post(RefreshEvent().apply {
            type = 54
        })
    }

    private fun getCombineTableNames(): String? {
        val combineTableNames = StringBuilder()
        // Callers must ensure tableStatus is non-null. Names are joined with commas and the final
        // comma is cut off, so tables A and B give "A,B". No markNo, or no matching rows, gives
        // null.
        val markNo = table.tableStatus.markNo
        if (!markNo.isNullOrEmpty()) {
            val tables = TableStatusDao.getInstance().queryByMarkNo(markNo)
            if (!tables.isNullOrEmpty()) {
                for (t in tables) {
                    combineTableNames.append(t.name).append(",")
                }

                return combineTableNames.substring(0, combineTableNames.length - 1)
            }
        }
        return null
    }

    private fun checkOnline(): Boolean {
        // When LoginManager reports offline, a single-button not-connected warning is shown and
        // false is returned.
        if (!LoginManager.getInstance().isOnline) {
            WarningDialogFragment.newWithMessage(ErrorMessageProvider.getNotConnectedMessage()).apply {
                setSingleButton(true)
            }.show(baseActivity)

            return false
        }

        return true
    }

    private fun prepareOpenTable(): Boolean {
        // checkBooking returns a triple. The first value is stored in ActivityCache for the
        // open-table screen, the third is an optional toast message, and the second decides
        // whether that screen opens.
        val pair = tableOperator.checkBooking(table, findViewById<TextView>(R.id.people_cnt_tv).text.toString(), findViewById<CheckBox>(R.id.order_call_cb).isChecked)
        ActivityCache.setOpenTable(pair.first)

        if (!pair.third.isNullOrEmpty()) {
            showToast(pair.third!!)
        }

        return pair.second
    }

    private fun onRevokeSuccess() {
        showToast(R.string.chinese_food_table_revoke_success)
        // Clears the local status and empties this table's entry in tableNameMap before the table
        // is returned to the caller.
        table.tableStatus = null

        val list = SessionState.sellingManager.sellingState.tableNameMap[table.uid]
        list?.clear()

        val intent = Intent()
        intent.putExtra("argu_table", table)
        intent.putExtra("argu_table_position", tablePosition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun searchCustomer(customerUid: Long) {
        // The tag is the activity tag plus "customerGet", which onHttpResponse and onLoadingEvent
        // test for. The dialog appears only if the lookup takes longer than 600 ms. The same tag
        // is passed to trackRequest, and onHttpResponse acts only on tags found in requestTags.
        val requestTag = tag + "customerGet"
        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.search_customer_info))
        loadingDialog.setShowDelay(600L)

        loadingDialog.show(this)
        CustomerRepository.requestCustomer(customerUid.toString(), requestTag)
        trackRequest(requestTag)
    }

    private fun revokeTable() {
        if (table.tableStatus != null) {
            // Revoking combined tables is refused: the user sees the combined names in a warning
            // and the screen closes. Otherwise the cancel request carries the status uid,
            // rowVersion and markNo.
            val combineTableNames = getCombineTableNames()

            if (!combineTableNames.isNullOrEmpty()) {
                val message: String = getString(R.string.revoke_combine_table_bill_warn, combineTableNames)

                showWarningThenExit(message)

                return
            }

            showLoading(R.string.chinese_food_table_revoking)
            tableOperator.cancelTable(
                tag,
                table.tableStatus.uid,
                table.tableStatus.rowVersion,
                table.tableStatus.markNo,
                table.uid,
                table.tableStatus,
                false
            )
        }
    }

    private fun submitBooking() {
        // Checks run in a fixed order: connection, then people count (an empty field opens the
        // prompt with target 1), then the required booker. Only after that is a request sent.
        if (!checkOnline()) {
            return
        }

        val peopleCnt = findViewById<TextView>(R.id.people_cnt_tv).text

        if (peopleCnt.isNullOrEmpty()) {
            showToast(R.string.chinese_food_enter_people_cnt)
            showPeopleCountInput(1)
            return
        }

        if (staffRequired && (cashierUid == null || cashierUid == 0L)) {
            showToast(R.string.please_select_the_table_setup_staff_first)
            return
        }

        // Guiders are sent as JSON of the converted list, or null when there are none.
        val guiderString = if (ListUtil.isNotEmpty(guiders)) {
            val sdkGuiders = GuiderConverter.toSaleGuiders(guiders)
            GsonUtil.getGson().toJson(sdkGuiders)
        } else {
            null
        }

        // Split mode calls splitTable without statusUid or cashierUid. Booking passes statusUid,
        // which finishBook later uses to find the new status.
        if (tableType == 1) {
            showLoading(R.string.chinese_food_table_spliting)

            kaiTaiRequest = tableOperator.splitTable(
                tag,
                table,
                findViewById<TextView>(R.id.people_cnt_tv).text.toString().toInt(),
                guiderString,
                findViewById<TextView>(R.id.remark_tv).text.toString(),
                findViewById<CheckBox>(R.id.order_call_cb).isChecked,
            )
        } else {
            showLoading(R.string.chinese_food_table_booking)

            kaiTaiRequest = tableOperator.bookTable(
                tag,
                table,
                statusUid,
                findViewById<TextView>(R.id.people_cnt_tv).text.toString().toInt(),
                guiderString,
                findViewById<TextView>(R.id.remark_tv).text.toString(),
                findViewById<CheckBox>(R.id.order_call_cb).isChecked,
                cashierUid,
            )
        }
    }

    private fun bookWithOrder() {
        val peopleCnt = findViewById<TextView>(R.id.people_cnt_tv).text

        // An empty count opens the prompt with target 2, so the booking can resume with ordering
        // once the count is entered.
        if (peopleCnt.isNullOrEmpty()) {
            showToast(R.string.chinese_food_enter_people_cnt)
            showPeopleCountInput(2)
            return
        }

        if (staffRequired && (cashierUid == null || cashierUid == 0L)) {
            showToast(R.string.please_select_the_table_setup_staff_first)
            return
        }

        if (!checkOnline()) {
            return
        }

        // The flag is set before submitBooking, so the booking reply's finishBook goes on to
        // takeOrder. submitBooking repeats the checks made above.
        isOpenPending = true
        submitBooking()
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val respondTag = data.tag
        // Only responses whose tag this activity tracked are handled. A success with an empty raw
        // body posts nothing.
        if (requestTags.contains(respondTag)) {
            if (data.isSuccess) {
                if (respondTag.contains("customerGet")) {
                    if (!data.raw.isNullOrEmpty()) {
                        // A body that is not a customer posts a LoadingEvent with status 2 and the
                        // no-member message. A customer is stored and reported with status 1.
                        val result = data.result as? SdkCustomer
                        if (result == null) {
                            val event = LoadingEvent()
                            event.setTag(respondTag)
                            event.setStatus(2)
                            event.setType(0)
                            event.setMsg(getString(R.string.search_no_customers))
                            BusProvider.getInstance().post(event)
                            return
                        }
                        customer = result
                        val event = LoadingEvent()
                        event.setTag(respondTag)
                        event.setStatus(1)
                        event.setType(0)
                        event.setMsg(getString(R.string.membership_inquiry_successful))
                        BusProvider.getInstance().post(event)
                    }
                }
            } else {
                if (respondTag.contains("customerGet")) {
                    // A failure without a network error posts status 2 with the server's message.
                    // A network error closes the dialog and, if the activity is active, shows the
                    // network warning.
                    if (data.volleyError == null) {
                        val event = LoadingEvent()
                        event.setTag(respondTag)
                        event.setStatus(2)
                        event.setType(0)
                        event.setMsg(data.allErrorMessage)
                        BusProvider.getInstance().post(event)
                    } else {
                        loadingDialog.dismissAllowingStateLoss()
                        if (isActive()) {
                            NetWarningDialogFragment.newInstance().show(this)
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        // Only a customerGet event with callBackCode 1 applies the looked-up member: it sets the
        // label ("name" or "name tel") and the member in the selling state.
        if (event.tag == tag + "customerGet" && event.callBackCode == 1) {
            val sdkCustomer = customer
            if (sdkCustomer != null) {
                val info = StringBuilder(sdkCustomer.name)
                if (sdkCustomer.tel != null) {
                    info.append(" ")
                    info.append(sdkCustomer.tel)
                }
                findViewById<TextView>(R.id.customer_tv).text = info.toString()
                SessionState.sellingManager.sellingState.customer = customer
            }
        }
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        Logger.debug("开台页面onPendingOrderNotifyEvent")
        // Bus events are handled on the UI thread because every branch updates views or opens
        // dialogs.
        runOnUiThread {
            val notifyInformation = event.notifyInformation
            when (notifyInformation.notifyType) {
                NotifyType.NOTIFY_ACTION -> {
                    val data = notifyInformation.callbackData
                    // Action replies are handled only when their tag is this activity's. Code 0
                    // dispatches by action type: 1001 or 1006 to finishBook, 6001 to
                    // refreshTableStatus, 1002 to onRevokeSuccess and 1005 to finishReturnTable.
                    if (data.actionTag == tag) {
                        dismissLoading()
                        if (notifyInformation.code == 0) {
                            when (data.actionType) {
                                1001,
                                1006 -> {
                                    finishBook()
                                }
                                6001 -> {
                                    refreshTableStatus()
                                }
                                1002 -> {
                                    onRevokeSuccess()
                                }

                                1005 -> {
                                    finishReturnTable()
                                }

                                else -> {}
                            }
                        } else {
                            // A server message takes priority. Without one, a fallback string is
                            // chosen by action type, and other types show the warning with a null
                            // message.
                            val msg = if (notifyInformation.msg == null) {
                                if (data.actionType == 1001) {
                                    getString(R.string.chinese_food_table_book_fail)
                                } else if (data.actionType == 1002) {
                                    getString(R.string.chinese_food_table_revoke_fail)
                                } else if (data.actionType == 1005) {
                                    getString(R.string.failed_to_modify_the_number_of_diners)
                                } else if (data.actionType == 1006) {
                                    getString(R.string.chinese_food_table_split_fail)
                                } else {
                                    null
                                }
                            } else {
                                notifyInformation.msg
                            }
                            WarningDialogFragment.newWithMessage(msg).apply {
                                setSingleButton(true)
                            }.show(this)
                        }
                    }
                }

                NotifyType.NOTIFY_SYNC -> {
                    // Sync notices report changes made on other devices. A cancel (1002) of this
                    // status, a 6004 change that lists this table, or a 6004 deletion of this
                    // status uid shows a warning that closes the screen.
                    if (notifyInformation.code == 0 && notifyInformation.actionItem != null) {
                        if (notifyInformation.actionItem.actionType == 1002) {
                            if (table.tableStatus != null) {
                                val data = GsonUtil.getGson().fromJson(
                                    notifyInformation.actionItem.actionData,
                                    CheTaiRequest::class.java
                                )
                                if (table.tableStatus.uid == data.tableStatusUid) {
                                    showWarningThenExit(getString(R.string.table_have_been_canceled_by_other_extensions))
                                }
                            }
                        } else if (notifyInformation.actionItem.actionType == 6004) {
                            val status = GsonUtil.getGson().fromJson(
                                notifyInformation.actionItem.actionData,
                                ChangeTableStatusAndPendingOrderSimpleDto::class.java
                            )
                            // The warning is shown once for each listed status whose tableUid
                            // matches this table.
                            if (!status.tableStatuses.isNullOrEmpty()) {
                                for (i in status.tableStatuses) {
                                    if (i.tableUid == table.uid) {
                                        showWarningThenExit(getString(R.string.other_extension_has_modified_warning))
                                    }
                                }
                            }
                            if (!status.deleteTableStatusUIds.isNullOrEmpty()) {
                                if (table.tableStatus != null) {
                                    if (status.deleteTableStatusUIds.contains(table.tableStatus.uid)) {
                                        showWarningThenExit(getString(R.string.other_extension_has_invalidate_warning))
                                    }
                                }
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    companion object
}
