/*
 * Lets the cashier choose customer coupons for the current sale, and validates the choice on the
 * server before writing it back to the session's selling state. loadCouponData fills the lists
 * from the session or the intent, and setupViews builds one CouponAdapter. The three radio tabs
 * swap that adapter between merged general coupons, douyin-source coupons and locally stored
 * custom-code coupons. Typed or scanned codes go out through tagged CustomerRepository.validCoupon
 * requests whose answers arrive on the Otto-subscribed onHttpRespond, and codes that expand into
 * several codes are sent one at a time through the pendingCodes queue or the codeCheckStates map.
 * On confirm, cashier permission is checked, douyin coupons are validated one by one, and a single
 * batch request decides whether the selection is stored and the activity finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import logging.Logger
import app.ticket.calc.CouponDialogHelper
import app.data.SettingsLoader
import app.data.SessionState
import app.navigation.ActivityHelper
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.pay.CustomerRepository
import app.pay.CouponApiClient
import app.db.PromotionCouponTable
import app.db.CustomCodeCategoryDao
import app.db.CouponMergeUtils
import app.db.DatabaseHelper
import com.squareup.otto.Subscribe
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.CustomerCouponStatus
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.mo.outerCoupon.ThirdCouponTypeResponse
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.CouponCopyUtils
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.BatchValidPromotionCouponResponse
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.UserAuth
import me.grantland.widget.AutofitTextView
import org.json.JSONException

/**
 * The views that setupViews registers with setOnClickListener(this) are dispatched by view id in
 * onClick; category chips and list rows use their own lambdas instead.
 */
class CustomerCouponSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Companion state outlives any one instance. loadCouponData hands both caches to
     * CustomerRepository.getValidCoupons, the functions below expose them and parts of a given
     * activity to callers holding that activity, and onDestroy empties them.
     */
    companion object CouponListHolder {

        private var douyinCouponCache = ArrayList<CustomerPromotionCoupon>()
        private var selectedCouponCache = ArrayList<CustomerPromotionCoupon>()

        fun getDouyinCoupons() = douyinCouponCache
        fun getSelectedCoupons() = selectedCouponCache

        /** The uids of the coupons authorized for the selection (they skip the cashier check). */
        fun getSelectedUids(activity: CustomerCouponSelectActivity) = activity.couponUidList

        /**
         * Redraws every row of the current list without changing its contents, and does nothing
         * while the adapter is still null, that is, before setupViews has run.
         */
        fun refreshList(activity: CustomerCouponSelectActivity) {
            activity.adapter?.notifyDataSetChanged()
        }

        /** Tells which coupons were refused. */
        fun showNotValidCoupons(activity: CustomerCouponSelectActivity, coupons: List<CustomerPromotionCoupon>) {
            // Wraps each refused coupon's name in 【】 with no separator, so coupons named A and B
            // give "【A】【B】". That text fills the placeholder of coupons_not_valid in a one-button
            // warning.
            val names = coupons.joinToString("") { "【" + it.promotionCoupon.name + "】" }
            val dialog = WarningDialogFragment.newWithMessage(activity.getString(R.string.coupons_not_valid, names))
            dialog.setSingleButton(true)
            dialog.show(activity)
        }
    }

    /**
     * These are the two values currentMode takes. inputMode covers the general and douyin tabs,
     * where codes are sent to the server; searchMode is the comment_coupon_rb tab, where codes
     * only filter the local custom-code list.
     */
    private var inputMode = 0
    private val searchMode = 1
    /**
     * Uid given to the synthetic all-categories entry that loadCouponData puts in front of
     * codeCouponCtgs. filterByCode recognizes it and then filters by text alone.
     */
    private val allCtgUid = 1998L
    /**
     * Promotion coupon uids approved through AuthCallback.onSuccess, which confirmSelection hands
     * to CouponDialogHelper.filterCoupons. Entries are only ever added, for the lifetime of the
     * activity.
     */
    private val couponUidList = ArrayList<Long>()
    private var adapter: CouponAdapter? = null
    /**
     * Read from the intent in loadCouponData; the value 1 makes setupViews hide the code input row
     * and the custom-code tab.
     */
    private var fromCustomerCenter = 0
    /**
     * Assigned in loadCouponData, which onCreate runs before setupViews; buildCategoryChips reads
     * it afterwards.
     */
    private lateinit var codeCouponCtgs: MutableList<SyncPromotionCouponCustomCodeCategory>
    /**
     * Stays null when no categories exist, and filterByCode then applies only the text filter. A
     * chip tap in buildCategoryChips replaces it.
     */
    private var selectedCtg: SyncPromotionCouponCustomCodeCategory? = null
    private var currentMode = inputMode
    /**
     * Created in confirmSelection and emptied one coupon at a time by validateCoupon, so it must
     * not be read before the first confirm.
     */
    private lateinit var selectDouyinCoupons: ArrayList<CustomerPromotionCoupon>

    /**
     * Source type last reported by queryCoupon or validateDouyinCode; onHttpRespond stamps it on
     * each coupon it builds.
     */
    private var sourceType = 0
    /**
     * Holds 0 for general lookups, 3 for codes typed on the douyin tab, and 5 once the server
     * reports a douyin source. onHttpRespond reads the value current when a response arrives, not
     * the one in force when the request left, and uses it to pick the code source and the douyin
     * branches.
     */
    private var couponType = 0
    /**
     * Per-code progress of a multi-code douyin lookup, created by validateDouyinCode;
     * updateCheckState ignores calls while it is null.
     */
    private var codeCheckStates: HashMap<String, Int>? = null

    //当前处理的券码
    private var currentCode: String? = null
    /**
     * Values stored in codeCheckStates. A code is picked for the next request only while it holds
     * checkStateUnchecked, so checked and failed codes are not sent again.
     */
    private var checkStateUnchecked = 0
    private val checkStateChecked = 1
    private val checkStateFailed = -1

    /**
     * Code last passed to queryCoupon. onHttpRespond copies it onto new coupons, and
     * validateCoupon sends it in preference to the coupon's own code.
     */
    private var originalCode: String? = null

    //分类是否展开
    private var isCtgExpanded = false

    //是否是自动切换
    private var isAutoSwitch = false

    /**
     * Time of the last accepted input event, used by onKeyboardEvent for its 500 ms gate.
     */
    private var lastScanTime: Long = 0

    /**
     * Every coupon on offer. It starts from CustomerRepository.getValidCoupons, gets
     * addManualCoupons' entries in front, and grows as lookups succeed; onHttpRespond uses
     * contains on it to tell a new coupon from a known one.
     */
    private var validCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    /**
     * The current choice across all tabs. The same coupon may appear several times, because the
     * quantity buttons add copies, and on confirm this list becomes usedCustomerCoupons.
     */
    private val selectedCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    /**
     * generalCoupons and douyinCoupons split validCoupons by TextUtil.isDouyinSource, and the
     * general and douyin tabs show them.
     */
    private val generalCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    private val douyinCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    /**
     * Coupons found during one douyin multi-code run. updateCheckState moves them to the front of
     * validCoupons once no code is left unchecked, and validateDouyinCode clears them at the start
     * of a run.
     */
    private val pendingDouyinCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList(4)
    /**
     * Raw coupons from the session or the intent. Besides feeding validCoupons, they are checked
     * by updateModeView before it opens the keypad.
     */
    private val customerCoupons: ArrayList<CustomerCoupon> = ArrayList()
    /**
     * Number keypad that writes into inputEt; setupViews adds it into keyboardFl, and its OK key
     * submits the text.
     */
    private val keyboardFragment = GenNumberKeyboardFragment.newInstance()
    /**
     * All enabled custom-code coupons whose date range covers the load time.
     * filteredCustomCodeCoupons is the subset the custom-code tab shows, and filterByCode refills
     * it in place.
     */
    private val customCodeCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    private val filteredCustomCodeCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    /**
     * Parsed FindCouponResult records from outer-coupon validation; batchValidateCoupons saves
     * them through CouponDialogHelper once the whole selection passes.
     */
    private var findCouponResults: ArrayList<FindCouponResult> = ArrayList()
    /**
     * Codes sent in the batch request. confirmSelection rebuilds it from the non-douyin selection,
     * and validateCoupon appends each douyin code that passes.
     */
    private var validCodes: ArrayList<String> = ArrayList()
    /**
     * Codes queued by queryCoupon's douyin branch. removePendingCode sends the next one after each
     * response, and setCodeInput empties the queue when a new code comes in.
     */
    private var pendingCodes: ArrayList<String> = ArrayList()

    /**
     * Refreshes the view for the current mode, without the automatic-switch keypad, before the
     * base class handles back.
     */
    override fun onBackKeyHandled(): Boolean {
        updateModeView(false)
        return super.onBackKeyHandled()
    }

    /**
     * Order matters: loadCouponData fills fromCustomerCenter, the coupon lists and codeCouponCtgs,
     * which setupViews then reads to build the adapter and the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_coupon)
        afterSetContentView()
        loadCouponData()
        setupViews()
    }

    /**
     * Empties the companion caches so that a later instance does not start with this one's
     * entries.
     */
    override fun onDestroy() {
        douyinCouponCache.clear()
        selectedCouponCache.clear()
        super.onDestroy()
    }

    /**
     * Gets every ApiRespondData posted on the bus and keeps only those whose tag was registered
     * through validateCouponCode. batchValidateCoupons and the CouponApiClient calls in this file
     * handle their answers in callbacks instead.
     */
    @Subscribe
    @Suppress("unused")
    fun onHttpRespond(data: ApiRespondData<*>) {
        if (!requestTags.contains(data.tag)) {
            return
        }

        // Where the code comes from depends on couponType. For 0 it is the text of inputEt; for
        // the douyin types it is the "code" entry of the request map, because those requests carry
        // codes from a server list that need not match the edit text.
        val checkCode: String? = if (couponType == 0)
            findViewById<EditText>(R.id.inputEt).text.toString().also { hideLoading() }
        else
            data.requestMap["code"] as String?

        hideLoading()
        // A successful lookup closes the keypad.
        if (data.isSuccess) {
            if (findViewById<FrameLayout>(R.id.keyboardFl).visibility == View.VISIBLE) {
                findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
            }

            val sdkPromotionCoupon = data.result as SdkPromotionCoupon
            Logger.debug("chl", "sdkPromotionCoupon  ====== ${sdkPromotionCoupon.name}")

            // getCantUseCoupons takes a list, so the single result is wrapped in a one-element
            // list.
            val promotionCoupons: ArrayList<SdkPromotionCoupon> = ArrayList(1)
            promotionCoupons.add(sdkPromotionCoupon)

            val cantUseList: List<SdkPromotionCoupon> = CouponDialogHelper.getCantUseCoupons(promotionCoupons)
            // A refused coupon shows its name, usage limit and used count in a one-button warning.
            // The return skips everything below, including removePendingCode.
            if (cantUseList.isNotEmpty()) {
                val cantUseCoupon = cantUseList[0]
                val errorStr = getString(R.string.invalid_coupon_warning,
                        cantUseCoupon.name,
                        cantUseCoupon.usageLimitTimes,
                        cantUseCoupon.customerAlreadyUsedCodeCount)
                val warningDialogFragment = WarningDialogFragment.newWithMessage(errorStr)
                warningDialogFragment.setSingleButton(true)
                warningDialogFragment.show(this)
                return
            }

            val simpleCodeInfo = sdkPromotionCoupon.simpleCodeInfo
            // With couponNeedCustomer on, a coupon that records a creating customer (uid neither
            // null nor 0) needs that same customer on the sale. Example: for a coupon created by
            // uid 42, no customer or customer 43 shows coupon_need_customer and stops, while
            // customer 42 continues.
            if (SettingsLoader.couponNeedCustomer && simpleCodeInfo != null) {
                val createdByCustomerUid = simpleCodeInfo.createdByCustomerUid
                if (createdByCustomerUid != null && createdByCustomerUid != 0L) {
                    val customer: SdkCustomer? = SessionState.sellingManager.sellingState.customer
                    if (customer == null) {
                        showToast(R.string.coupon_need_customer)
                        return
                    }
                    if (createdByCustomerUid != customer.uid) {
                        showToast(R.string.coupon_need_customer)
                        return
                    }
                }
            }
            // A douyin-source code entered on the general tab (couponType 0) is not added here.
            // When douyin coupons are enabled, the douyin tab is clicked and the same code is
            // resubmitted 30 ms later; by then douyin_coupon_rb is checked, so onCodeSubmitted
            // sends the code through validateDouyinCode.
            if (simpleCodeInfo != null && simpleCodeInfo.sourceType != null) {
                val infoSourceType = simpleCodeInfo.sourceType
                if (TextUtil.isDouyinSource(infoSourceType.toInt()) && couponType == 0) {
                    if (SettingsLoader.douyinCouponEnabled) {
                        showToastDuration(R.string.douyin_coupon_warning, 1)
                        findViewById<RadioButton>(R.id.douyin_coupon_rb).performClick()
                        findViewById<RadioButton>(R.id.douyin_coupon_rb).postDelayed({
                            onCodeSubmitted(checkCode!!)
                        }, 30)
                    } else {
                        showToast(R.string.douyin_coupon_warning2)
                    }

                    return
                }
            }

            TextUtil.processPromotionCoupon(sdkPromotionCoupon)
            // Stamps the wrapper with the type, source and raw code of this lookup; validateCoupon
            // later reads type, sourceType and originalCode back from it.
            val customerPromotionCoupon = CustomerPromotionCoupon.Builder(true, sdkPromotionCoupon.promotionCouponCode, sdkPromotionCoupon).create()
            customerPromotionCoupon.type = couponType
            customerPromotionCoupon.sourceType = sourceType
            customerPromotionCoupon.originalCode = originalCode

            // Counts enabled promotion rules with forRShop=1 for this coupon's uid. One or more
            // opens the detail screen for a general lookup, or for a douyin run of exactly one
            // code. Zero shows coupon_not_valid, yet the coupon is still added below.
            val promotionrule = DatabaseHelper.count("promotionrule", "promotionCouponUid=? AND enable=1 AND forRShop=1", arrayOf(customerPromotionCoupon.promotionCoupon.uid.toString()))
            if (promotionrule > 0L) {
                //弹出优惠券状态
                if (couponType == 0) {
                    ActivityNavigator.openCouponDetail(this, customerPromotionCoupon, CustomerCouponStatus.VALID)
                } else if (codeCheckStates != null && codeCheckStates!!.size == 1) {
                    ActivityNavigator.openCouponDetail(this, customerPromotionCoupon, CustomerCouponStatus.VALID)
                }
            } else {
                showToast(R.string.coupon_not_valid)
            }

            keyboardFragment.clearInput()
            // For a new coupon, a general one goes to the front of validCoupons and generalCoupons
            // and the merged list is shown again. A douyin one waits in pendingDouyinCoupons, goes
            // to the front of douyinCoupons, and reaches validCoupons only when updateCheckState
            // ends the run.
            if (!validCoupons.contains(customerPromotionCoupon)) {
                if (couponType == 0) {
                    validCoupons.add(0, customerPromotionCoupon)
                    generalCoupons.add(0, customerPromotionCoupon)
                    findViewById<RecyclerView>(R.id.couponRecyclerView).adapter = adapter
                    adapter!!.setDataList(mergeCoupons(generalCoupons))
                } else {
                    pendingDouyinCoupons.add(customerPromotionCoupon)
                    douyinCoupons.add(0, customerPromotionCoupon)
                    findViewById<RecyclerView>(R.id.couponRecyclerView).adapter = adapter
                    adapter!!.setDataList(douyinCoupons)
                }
            } else {
                // A known coupon is selected if it is not already, and the list scrolls to its
                // index in generalCoupons when it is there.
                if (!selectedCoupons.contains(customerPromotionCoupon)) {
                    selectedCoupons.add(0, customerPromotionCoupon)
                    adapter!!.notifyDataSetChanged()
                }

                var index = generalCoupons.indexOf(customerPromotionCoupon)
                if (index != -1) {
                    findViewById<RecyclerView>(R.id.couponRecyclerView)
                            .smoothScrollToPosition(index)
                }
            }

            // Marks this code checked, which makes updateCheckState send the next unchecked code
            // or end the run.
            if (couponType == 3 || couponType == 5) {
                updateCheckState(checkCode!!, checkStateChecked)
            }

            updateSelectedCount()
            // Drops the code from pendingCodes and sends the next queued one, if any.
            checkCode?.also { removePendingCode(it) }
        } else {
            keyboardFragment.clearInput()
            // A volleyError means the request itself failed. Otherwise, for the douyin types the
            // failing code is named and marked failed so the run moves on, and general lookups
            // show the server's message.
            if (data.volleyError != null) {
                showToast(R.string.net_error_warning)
            } else {
                if (couponType == 3 || couponType == 5) {
                    if (checkCode != null) {
                        showToastText(getString(R.string.coupon_code_invalid_pb, checkCode))
                        updateCheckState(checkCode, checkStateFailed)
                    } else {
                        showToastText(getString(R.string.coupon_code_invalid))
                    }
                } else {
                    showToastText(data.allErrorMessage)
                }
            }
            // The queue advances on failure too, so one bad code does not hold up the ones behind
            // it.
            checkCode?.also { removePendingCode(it) }
        }
    }

    /**
     * Shows the code with the cursor at the end and drops codes queued by an earlier lookup. It
     * then posts queryCoupon, so the query runs after the current event has been handled.
     */
    private fun setCodeInput(qrCode: String) {
        findViewById<EditText>(R.id.inputEt).setText(qrCode)
        findViewById<EditText>(R.id.inputEt).setSelection(findViewById<EditText>(R.id.inputEt).length())
        pendingCodes.clear()
        findViewById<TextView>(R.id.checkCouponTv).post {
            queryCoupon(qrCode)
        }
    }

    /**
     * Validates one selected douyin coupon during confirm, sending originalCode when set and code
     * otherwise. Each call starts the next one only from its own success callback, so the requests
     * run one at a time. Example: selection [D1, D2, G1] gives validCodes [G1]; after D1 and D2
     * pass it is [G1, D1's code, D2's code], and one batchValidateCoupons call follows. An empty
     * result array stops the chain with coupon_not_found.
     */
    private fun validateCoupon(coupon: CustomerPromotionCoupon) {
        val code = coupon.originalCode ?: coupon.code
        CouponApiClient.validOuterCoupon(code,
                coupon.type, coupon.sourceType, "")
                .onSuccess { response ->
                    if (response.isSuccess) {
                        val raw = response.raw
                        try {
                            // Records the raw response and takes the coupon off the queue before
                            // it looks at the result array.
                            findCouponResults.add(GsonUtil.getGson().fromJson(raw, FindCouponResult::class.java))
                            selectDouyinCoupons.remove(coupon)
                            val errorArray = response.result as Array<*>?
                            if (errorArray == null || errorArray.isEmpty()) {
                                hideLoading()
                                showToast(R.string.coupon_not_found)
                            } else {
                                validCodes.add(coupon.code)
                                if (selectDouyinCoupons.isNotEmpty()) {
                                    validateCoupon(selectDouyinCoupons[0])
                                } else {
                                    if (validCodes.isNotEmpty()) {
                                        batchValidateCoupons(validCodes)
                                    } else {
                                        hideLoading()
                                        showToastText("验券失败")
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            Logger.error(e)
                            hideLoading()
                            showToastText("获取抖音券失败：" + e.localizedMessage)
                        }
                    } else {
                        hideLoading()
                        showToastText(response.allErrorMessage)
                    }
                }.onError {
                    hideLoading()
                    showToast(R.string.net_error_warning)
                }
    }

    /**
     * All code lookups share one tag, the activity tag plus "valid-coupon", so onHttpRespond
     * accepts any of them. The loading indicator shown here is hidden there.
     */
    private fun validateCouponCode(code: String) {
        val requestTag = tag.toString() + "valid-coupon"
        CustomerRepository.validCoupon(code, requestTag)
        addRequestTag(requestTag)
        showLoading()
    }

    /**
     * Validates every code in one request. Entries lacking canUse 1 or a coupon are all listed in
     * a warning, and the activity stays open. If every entry passes and getCantUseCoupons refuses
     * none, the selection is written to the sale and the activity finishes with RESULT_OK. The
     * loading indicator is hidden whatever the outcome.
     */
    private fun batchValidateCoupons(codes: List<String>) {
        val errorCouponResponses = ArrayList<BatchValidPromotionCouponResponse>()
        val requestTag = tag.toString() + "batch-valid-coupon"
        val apiRequest = CustomerRepository.batchValidCoupon(codes, requestTag)
        apiRequest.onSuccess {
            if (it.isSuccess) {
                val validPromotionCouponResponses = it.result as Array<BatchValidPromotionCouponResponse>
                val sdkPromotionCoupons = ArrayList<SdkPromotionCoupon>(validPromotionCouponResponses.size)
                for (validPromotionCouponResponse in validPromotionCouponResponses) {
                    if (validPromotionCouponResponse.canUse == 1 && validPromotionCouponResponse.sdkPromotionCoupon != null) {
                        sdkPromotionCoupons.add(validPromotionCouponResponse.sdkPromotionCoupon)
                    } else {
                        errorCouponResponses.add(validPromotionCouponResponse)
                    }
                }

                if (errorCouponResponses.isNotEmpty()) {
                    val mSb = StringBuilder()
                    // Builds one line per refused code in the form "code: message", with no
                    // newline after the last, so two refusals give "C1: expired\nC2: used up".
                    for ((i, response) in errorCouponResponses.withIndex()) {
                        mSb.append(response.code)
                                .append(": ")
                                .append(response.validateErrorMsg)
                        if (i != errorCouponResponses.size - 1) {
                            mSb.append("\n")
                        }
                    }


                    val errorMessage = mSb.toString()
                    val warningDialogFragment = WarningDialogFragment.newWithMessage(errorMessage)
                    warningDialogFragment.setSingleButton(true)
                    warningDialogFragment.show(this)
                } else {
                    // A second check on the coupons the server accepted; the first refused one is
                    // reported the same way as in onHttpRespond.
                    val promotionCoupons = CouponDialogHelper.getCantUseCoupons(sdkPromotionCoupons)
                    if (promotionCoupons.isEmpty()) {
                        // For each selected coupon whose code matches a returned coupon,
                        // promotionCoupon is replaced by CouponCopyUtils.copy of it carrying the
                        // returned promotionCouponCode; the inner break stops at the first match.
                        for (customerPromotionCoupon in selectedCoupons) {
                            for (sdkPromotionCoupon in sdkPromotionCoupons) {
                                if (customerPromotionCoupon.code == sdkPromotionCoupon.promotionCouponCode) {
                                    val newCoupon = CouponCopyUtils.copy(customerPromotionCoupon.promotionCoupon)
                                    newCoupon.promotionCouponCode = sdkPromotionCoupon.promotionCouponCode
                                    customerPromotionCoupon.promotionCoupon = newCoupon
                                    break
                                }
                            }
                        }

                        // The sale sees the new selection only from here on, and findCouponResults
                        // is saved along with it.
                        SessionState.sellingManager.sellingState.usedCustomerCoupons = selectedCoupons
                        CouponDialogHelper.saveFindCouponResults(findCouponResults)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        val mSdkPromotionCoupon = promotionCoupons[0]
                        val errorStr = getString(R.string.invalid_coupon_warning, mSdkPromotionCoupon.name, mSdkPromotionCoupon.usageLimitTimes, mSdkPromotionCoupon.customerAlreadyUsedCodeCount)
                        val warningDialogFragment = WarningDialogFragment.newWithMessage(errorStr)
                        warningDialogFragment.setSingleButton(true)
                        warningDialogFragment.show(this)
                    }
                }
            } else {
                showToastText(it.allErrorMessage)
            }

            hideLoading()
        }
        apiRequest.onError {
            hideLoading()
            showToast(R.string.valid_coupon_fail)
        }
    }

    /**
     * With nothing selected, the empty list is written to the sale and the activity finishes,
     * clearing any coupons the sale had. Otherwise, when DeviceUtil.isEnabled(), coupons that
     * filterCoupons and getCashierNotAllowedCoupons reject for the current cashier open the auth
     * dialog and stop here, and AuthCallback reruns this method afterwards. Douyin coupons then go
     * through the validateCoupon chain first; if there are none, the codes go straight to
     * batchValidateCoupons.
     */
    private fun confirmSelection() {
        if (selectedCoupons.isNotEmpty()) {
            if (DeviceUtil.isEnabled()) {
                val repeatedBarcodes = CouponDialogHelper.filterCoupons(selectedCoupons, couponUidList)
                if (repeatedBarcodes.isNotEmpty()) {
                    var cashierAllowCoupons = CouponMergeUtils.instance.getCashierNotAllowedCoupons(repeatedBarcodes.toMutableList(), SessionState.getCashier())
                    if (cashierAllowCoupons.isNotEmpty()) {
                        showCashierNotAllowed(cashierAllowCoupons)
                        return
                    }
                }
            }

            showLoadingText(R.string.valid_coupon_ing)
            // Both lists are rebuilt on every confirm, so a rerun after a failure does not carry
            // old codes over.
            validCodes = ArrayList(selectedCoupons.size)
            selectDouyinCoupons = ArrayList(selectedCoupons.size)
            for (customerPromotionCoupon in selectedCoupons) {
                val code = customerPromotionCoupon.code
                if (TextUtil.isDouyinSource(customerPromotionCoupon.sourceType)) {
                    selectDouyinCoupons.add(customerPromotionCoupon)
                } else {
                    validCodes.add(code)
                }
            }

            if (selectDouyinCoupons.isNotEmpty()) {
                validateCoupon(selectDouyinCoupons[0])
            } else if (validCodes.isNotEmpty()) {
                batchValidateCoupons(validCodes)
            }
        } else {
            SessionState.sellingManager.sellingState.usedCustomerCoupons = selectedCoupons
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Deselecting removes every equal entry, walking a copy so that the list can shrink during the
     * loop: selected [A, A, B] and toggling A leaves [B]. Selecting adds one entry.
     */
    private fun toggleSelection(coupon: CustomerPromotionCoupon) {
        if (selectedCoupons.contains(coupon)) {
            for (customerPromotionCoupon in ArrayList(selectedCoupons)) {
                if (coupon == customerPromotionCoupon) {
                    selectedCoupons.remove(customerPromotionCoupon)
                }
            }
        } else {
            selectedCoupons.add(coupon)
        }
    }

    /**
     * Counts the entries of selectedCoupons equal to coupon, so [A, A, B] gives 2 for A.
     * Non-merged rows show this as their quantity.
     */
    private fun countSameCoupons(coupon: CustomerPromotionCoupon): Int {
        val another = ArrayList<CustomerPromotionCoupon>()
        for (customerPromotionCoupon in selectedCoupons) {
            if (coupon == customerPromotionCoupon) {
                another.add(customerPromotionCoupon)
            }
        }

        return another.size
    }

    /**
     * Each response sends at most one new request from here, so queued codes go out one after
     * another until the queue is empty.
     */
    private fun removePendingCode(checkCode: String) {
        pendingCodes.remove(checkCode)
        if (pendingCodes.isNotEmpty()) {
            validateCouponCode(pendingCodes[0])
        }
    }

    /**
     * Customer coupons come from the session's customerCouponList when it has entries, and
     * otherwise from the "customerCoupons" intent extra. validCoupons is computed only when there
     * are customer coupons, and coupons already used on the sale start out selected.
     */
    private fun loadCouponData() {
        fromCustomerCenter = intent.getIntExtra("fromCustomerCenter", 0)
        if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.customerCouponList)) {
            customerCoupons.addAll(SessionState.sellingManager.sellingState.customerCouponList)
        } else {
            intent.getSerializableExtra("customerCoupons")?.also {
                customerCoupons.addAll(it as ArrayList<CustomerCoupon>)
            }
        }

        if (customerCoupons.isNotEmpty()) {
            validCoupons = CustomerRepository.getValidCoupons(customerCoupons, douyinCouponCache, selectedCouponCache) as ArrayList<CustomerPromotionCoupon>
        }

        if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.usedCustomerCoupons)) {
            selectedCoupons.addAll(SessionState.sellingManager.sellingState.usedCustomerCoupons!!)
        }

        val nowDateTimeSeconds: String = DateUtil2.nowDateTimeSeconds()
        // The same timestamp fills both placeholders, so a coupon is kept when startDate <= now <=
        // endDate, compared as stored values.
        val customCodePromotionCoupons: List<SdkPromotionCoupon> = PromotionCouponTable.getInstance()
                .query("enable=1 and enableCustomCode=1 and ?>=startDate and ?<=endDate", arrayOf(nowDateTimeSeconds, nowDateTimeSeconds))
        if (ListUtil.isNotEmpty(customCodePromotionCoupons)) {
            for (promotionCoupon in customCodePromotionCoupons) {
                val coupon = CustomerPromotionCoupon.Builder(promotionCoupon.customCode, promotionCoupon)
                        .create()
                customCodeCoupons.add(coupon)
            }
        }

        // With no filter applied yet, the custom-code tab shows the whole list.
        filteredCustomCodeCoupons.addAll(customCodeCoupons)


        codeCouponCtgs = CustomCodeCategoryDao.instance.query(null, null)
        // When any category is present, a synthetic all-categories entry is put first and
        // selected, so the chip bar opens unfiltered.
        if (codeCouponCtgs.isNotEmpty()) {
            val allCtg = SyncPromotionCouponCustomCodeCategory()
            allCtg.uid = allCtgUid
            allCtg.name = getString(R.string.all_category)
            codeCouponCtgs.add(0, allCtg)
            selectedCtg = allCtg
        }

        // Must run before the split below, so that re-added coupons land in the general or douyin
        // list.
        addManualCoupons()
        if (validCoupons.isNotEmpty()) {
            for (customerPromotionCoupon in validCoupons) {
                if (TextUtil.isDouyinSource(customerPromotionCoupon.sourceType)) {
                    douyinCoupons.add(customerPromotionCoupon)
                } else {
                    generalCoupons.add(customerPromotionCoupon)
                }
            }
        }
    }

    /**
     * Coupons already used on the sale but missing from validCoupons are put back in front when
     * they were added by hand or the sale has no customer. Example: no customer,
     * usedCustomerCoupons [X] and validCoupons [] give [X], so X shows and can be deselected.
     */
    private fun addManualCoupons() {
        if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.usedCustomerCoupons)) {
            val assignedCoupons = SessionState.sellingManager.sellingState.usedCustomerCoupons!!
            for (assignedCoupon in assignedCoupons) {
                if (!validCoupons.contains(assignedCoupon) &&
                        (assignedCoupon.isManualAdd || SessionState.sellingManager.sellingState.customer == null)) {
                    validCoupons.add(0, assignedCoupon)
                }
            }
        }
    }

    /**
     * Sets up the tabs, list, keypad and input. The douyin tab shows only when its setting is on,
     * and the adapter starts with mergeCoupons of generalCoupons.
     */
    override fun setupViews() {
        if (SettingsLoader.douyinCouponEnabled) {
            findViewById<RadioButton>(R.id.douyin_coupon_rb).visibility = View.VISIBLE
        } else {
            findViewById<RadioButton>(R.id.douyin_coupon_rb).visibility = View.GONE
        }

        if (fromCustomerCenter == 1) {
            findViewById<LinearLayout>(R.id.inputLl).visibility = View.GONE
            findViewById<RadioButton>(R.id.comment_coupon_rb).visibility = View.GONE
        }

        // The scan icon is shown while the reported count is above 0.
        ClickUtil.setScanCountListener { count ->
            if (findViewById<ImageView>(R.id.scanIv) != null) {
                if (count > 0)
                    findViewById<ImageView>(R.id.scanIv).visibility = View.VISIBLE
                else
                    findViewById<ImageView>(R.id.scanIv).visibility = View.GONE
            }
        }

        findViewById<ImageView>(R.id.right_iv).setImageResource(R.drawable.ic_disable_coupon)


        val manager = LinearLayoutManager(this)
        // 设置为垂直布局，这也是默认的
        manager.orientation = OrientationHelper.VERTICAL
        findViewById<RecyclerView>(R.id.couponRecyclerView).layoutManager = manager
        findViewById<RecyclerView>(R.id.couponRecyclerView).addItemDecoration(CouponDecoration())
        val mergedCoupons = mergeCoupons(generalCoupons)
        adapter = CouponAdapter(this, mergedCoupons, findViewById<RecyclerView>(R.id.couponRecyclerView))
        findViewById<RecyclerView>(R.id.couponRecyclerView).adapter = adapter

        // The keypad is attached to inputEt and added to keyboardFl, which is hidden below until
        // the input is tapped.
        keyboardFragment.setInputView(findViewById(R.id.inputEt))
        keyboardFragment.setKeyboardMode(7)
        supportFragmentManager.beginTransaction().add(R.id.keyboardFl, keyboardFragment, keyboardFragment.javaClass.name).commit()
        // Keypad keys: CLOSE hides the keypad, SYSTEM_KEYBOARD hands input to the system keyboard
        // and hides the keypad, and OK submits non-empty text.
        keyboardFragment.setActionListener { keyCode ->
            Logger.debug("chl", "合券！！！！！！")
            if ("CLOSE" == keyCode) {
                findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
            } else if ("SYSTEM_KEYBOARD" == keyCode) {
                findViewById<EditText>(R.id.inputEt).isFocusable = true
                findViewById<EditText>(R.id.inputEt).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.inputEt).requestFocusFromTouch()
                ClickUtil.showKeyboard(findViewById<EditText>(R.id.inputEt))
                findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
            } else if ("OK" == keyCode) {
                if (findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()) {
                    onCodeSubmitted(findViewById<EditText>(R.id.inputEt).text.toString())
                }
            }
        }
        findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE

        // The check button starts disabled, and the watcher below enables it only while the input
        // has text.
        findViewById<TextView>(R.id.checkCouponTv).isActivated = true
        findViewById<TextView>(R.id.checkCouponTv).isEnabled = false
        findViewById<TextView>(R.id.checkCouponTv).setOnClickListener(this)
        findViewById<EditText>(R.id.inputEt).setOnClickListener(this)
        findViewById<RadioButton>(R.id.comment_coupon_rb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.general_coupon_rb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.douyin_coupon_rb).setOnClickListener(this)
        findViewById<EditText>(R.id.inputEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.checkCouponTv).isActivated = findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()
                findViewById<TextView>(R.id.checkCouponTv).isEnabled = findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()
                if (s.isEmpty()) {
                    findViewById<AppCompatImageButton>(R.id.clear_ib).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageButton>(R.id.clear_ib).visibility = View.VISIBLE
                }
                // Keeps the cursor at the end after every change.
                if (findViewById<EditText>(R.id.inputEt).length() > 0) {
                    findViewById<EditText>(R.id.inputEt).setSelection(findViewById<EditText>(R.id.inputEt).length())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.inputEt).setOnEditorActionListener { _, actionId, event ->
            var handled = false
            // A keyboard action without an event, or the key-down event, is handled, so one Enter
            // does not submit twice.
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE,
                    EditorInfo.IME_ACTION_UNSPECIFIED -> {
                        // isFastClick filters out repeats, and a filtered action leaves handled
                        // false.
                        if (!ClickUtil.isFastClick()) {
                            ClickUtil.hideKeyboard(findViewById<EditText>(R.id.inputEt))
                            if (findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()) {
                                val code = findViewById<EditText>(R.id.inputEt).text.toString()
                                onCodeSubmitted(code)
                            }
                            handled = true
                        }
                    }

                    else -> {
                    }
                }
            }
            handled
        }


        findViewById<AppCompatButton>(R.id.confirmBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.scanIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.right_iv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.expand_iv).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.clear_ib).setOnClickListener(this)

        ResourceUtil.applyRadioStyle(findViewById(R.id.general_coupon_rb))
        ResourceUtil.applyRadioStyle(findViewById(R.id.douyin_coupon_rb))
        ResourceUtil.applyRadioStyle(findViewById(R.id.comment_coupon_rb))
        clearCodeInput()
        updateSelectedCount()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.inputEt -> {
                // Input mode uses the in-app keypad, so the system keyboard is hidden. Search mode
                // closes the keypad and lets the system keyboard type into the search field.
                if (currentMode == inputMode) {
                    if (findViewById<FrameLayout>(R.id.keyboardFl).visibility == View.GONE)
                        findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.VISIBLE
                    ClickUtil.hideKeyboard(findViewById<EditText>(R.id.inputEt))
                } else if (currentMode == searchMode) {
                    findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
                    keyboardFragment.clearInput()
                    requestInputFocus()
                }
            }

            R.id.clear_ib -> {
                findViewById<EditText>(R.id.inputEt).setText("")
                // In search mode an empty submit resets the filter to the whole list for the
                // selected category.
                if (currentMode == searchMode) {
                    onCodeSubmitted("")
                } else {
                    keyboardFragment.clearInput()
                }
                requestInputFocus()
            }

            R.id.scanIv -> {
                ActivityHelper.startScanActivity(this)
            }

            R.id.checkCouponTv -> {
                if (findViewById<EditText>(R.id.inputEt).text.toString().isNotEmpty()) {
                    val code = findViewById<EditText>(R.id.inputEt).text.toString()
                    onCodeSubmitted(code)
                }
            }

            // Clicking an already active tab in input mode does nothing. The tabs track their
            // state through isSelected set by hand, because the custom-code tab clears both.
            // isAutoSwitch is true only while queryCoupon clicks a tab, which lets updateModeView
            // open the keypad. By the time this runs the RadioButton is already checked, so
            // mergeCoupons sees general mode.
            R.id.general_coupon_rb -> {
                if (currentMode == inputMode && findViewById<RadioButton>(R.id.general_coupon_rb).isSelected)
                    return

                findViewById<RadioButton>(R.id.general_coupon_rb).isSelected = true
                findViewById<RadioButton>(R.id.douyin_coupon_rb).isSelected = false
                currentMode = inputMode
                updateModeView(isAutoSwitch)
                adapter?.setDataList(mergeCoupons(generalCoupons))
                clearCodeInput()
                updateSelectedCount()
            }

            R.id.douyin_coupon_rb -> {
                if (currentMode == inputMode && findViewById<RadioButton>(R.id.douyin_coupon_rb).isSelected)
                    return

                findViewById<RadioButton>(R.id.general_coupon_rb).isSelected = false
                findViewById<RadioButton>(R.id.douyin_coupon_rb).isSelected = true
                currentMode = inputMode
                updateModeView(isAutoSwitch)
                adapter?.setDataList(douyinCoupons)
                clearCodeInput()
                updateSelectedCount()
            }

            // Switching to the custom-code tab rebuilds the category chips through updateModeView
            // and shows filteredCustomCodeCoupons.
            R.id.comment_coupon_rb -> {
                if (currentMode == searchMode)
                    return

                findViewById<RadioButton>(R.id.general_coupon_rb).isSelected = false
                findViewById<RadioButton>(R.id.douyin_coupon_rb).isSelected = false
                currentMode = searchMode
                updateModeView(false)
                adapter?.setDataList(filteredCustomCodeCoupons)
                clearCodeInput()
                updateSelectedCount()
            }

            // The icon and the line limit switch together, and isCtgExpanded flips last, so it
            // always describes the state just applied.
            R.id.expand_iv -> {
                if (isCtgExpanded) {
                    findViewById<AppCompatImageView>(R.id.expand_iv).setImageResource(R.drawable.ic_down_expand)
                    collapseCategories()
                } else {
                    findViewById<AppCompatImageView>(R.id.expand_iv).setImageResource(R.drawable.ic_up_collapse)
                    expandCategories()
                }
                isCtgExpanded = !isCtgExpanded
            }

            R.id.confirmBtn -> {
                confirmSelection()
            }

            R.id.right_iv -> {
                ActivityNavigator.openInvalidCustomerCoupons(this)
            }
        }
    }

    private fun clearCodeInput() {
        findViewById<EditText>(R.id.inputEt).setText("")
        findViewById<EditText>(R.id.inputEt).requestFocus()
        findViewById<EditText>(R.id.inputEt).setSelection(0)
        findViewById<EditText>(R.id.inputEt).requestFocus()
    }

    /**
     * Routes a code by the checked tab. couponType is set here, before the request goes out, and
     * onHttpRespond reads it when the answer comes back.
     */
    private fun onCodeSubmitted(code: String) {
        if (findViewById<RadioButton>(R.id.general_coupon_rb).isChecked) {
            couponType = 0
            validateCouponCode(code)
        } else if (findViewById<RadioButton>(R.id.douyin_coupon_rb).isChecked) {
            couponType = 3
            validateDouyinCode(code)
        } else if (findViewById<RadioButton>(R.id.comment_coupon_rb).isChecked) {
            filterByCode(code)
        } else {
            showToastText("暂不支持")
        }
    }

    /**
     * Rebuilds one chip per category, limited to two lines. A tap selects that category,
     * deactivates every chip, activates the tapped one and filters again with the current text.
     * The list's top margin is then set from the bar's measured height.
     */
    private fun buildCategoryChips() {
        if (codeCouponCtgs.isNotEmpty()) {
            findViewById<PredicateLayout>(R.id.code_ctg_pl).maxLines = 2
            findViewById<PredicateLayout>(R.id.code_ctg_pl).removeAllViews()
            for (category in codeCouponCtgs) {
                val view = LayoutInflater.from(this).inflate(R.layout.adapter_coupon_category, null)
                view.findViewById<TextView>(R.id.ctg_tv).text = category.name
                findViewById<PredicateLayout>(R.id.code_ctg_pl).addView(view)
                view.isActivated = category == selectedCtg

                view.setOnClickListener {
                    selectedCtg = category
                    for (i in 0 until findViewById<PredicateLayout>(R.id.code_ctg_pl).childCount) {
                        findViewById<PredicateLayout>(R.id.code_ctg_pl).getChildAt(i).isActivated = false
                    }

                    view.isActivated = true
                    filterByCode(findViewById<EditText>(R.id.inputEt).text.toString())
                }
            }

            scheduleTopMargin()
        } else {
            findViewById<PredicateLayout>(R.id.code_ctg_pl).visibility = View.GONE
            findViewById<View>(R.id.code_ctg_dv).visibility = View.GONE
        }
    }

    /**
     * Input mode hides the category bar and resets the list margin; the keypad opens only for an
     * automatic switch when there are no customer coupons and no valid coupons. Search mode hides
     * the scan icon and the keypad and rebuilds the chips.
     */
    private fun updateModeView(isScannerMode: Boolean) {
        if (currentMode == inputMode) {
            findViewById<ImageView>(R.id.scanIv).visibility = View.VISIBLE

            findViewById<PredicateLayout>(R.id.code_ctg_pl).visibility = View.GONE
            findViewById<View>(R.id.code_ctg_dv).visibility = View.GONE
            findViewById<AppCompatImageButton>(R.id.search_btn).visibility = View.GONE
            findViewById<EditText>(R.id.inputEt).hint = getString(R.string.coupon_search_hint)
            findViewById<AppCompatImageView>(R.id.expand_iv).visibility = View.GONE

            findViewById<ConstraintLayout>(R.id.coupon_cl).visibility = View.VISIBLE
            scheduleTopMarginReset()

            if (isScannerMode && ListUtil.isEmpty(customerCoupons) && ListUtil.isEmpty(validCoupons)) {
                if (findViewById<FrameLayout>(R.id.keyboardFl).visibility == View.GONE) {
                    findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.VISIBLE
                }
            }

            ClickUtil.hideKeyboard(findViewById<EditText>(R.id.inputEt))
        } else if (currentMode == searchMode) {
            findViewById<ImageView>(R.id.scanIv).visibility = View.GONE
            findViewById<PredicateLayout>(R.id.code_ctg_pl).visibility = View.VISIBLE
            findViewById<View>(R.id.code_ctg_dv).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.search_btn).visibility = View.VISIBLE
            findViewById<EditText>(R.id.inputEt).hint = getString(R.string.search_common_coupon_hint)

            findViewById<ConstraintLayout>(R.id.coupon_cl).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE

            buildCategoryChips()

            // buildCategoryChips has just set the limit back to two lines, so flipping the flag
            // and clicking expand_iv reapplies the stored state along with its icon. If the stored
            // value is false, the flag becomes true and the click collapses the bar and sets it
            // back to false. If it is true, the flag becomes false and the click expands the bar
            // and sets it back to true.
            findViewById<RecyclerView>(R.id.couponRecyclerView).post {
                // the click below flips the state back, so the categories end up collapsed
                isCtgExpanded = !isCtgExpanded
                findViewById<AppCompatImageView>(R.id.expand_iv).performClick()
            }
        }
    }

    /**
     * Request code 58 with RESULT_OK passes a non-empty "qrCode" extra to setCodeInput. Request
     * code 202 with RESULT_OK adds the "args_coupon" extra to the selection unless it is already
     * there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK) {
                val qrCode = data?.getStringExtra("qrCode")
                if (!StringUtil.isEmpty(qrCode)) {
                    setCodeInput(qrCode!!)
                }
            }
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            val coupon = data?.getSerializableExtra("args_coupon")
            if (coupon != null && !selectedCoupons.contains(coupon)) {
                selectedCoupons.add(coupon as CustomerPromotionCoupon)
                if (isGeneralMode())
                    // The return value is not used; the call rewrites selectedCounts on the
                    // group-head coupons of generalCoupons, which the merged rows display.
                    mergeCoupons(generalCoupons)
                adapter?.notifyDataSetChanged()
                updateSelectedCount()
            }
        }
    }

    /**
     * Takes input events of types 0, 1 and 5 while the activity is active and not busy. Events
     * within 500 ms of the last accepted one are dropped, and the time moves on only when an event
     * is accepted: accepted at 1000, dropped at 1300, accepted at 1600. An event with an empty
     * payload still counts as accepted.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive)
            return

        val data = event.data
        val type = event.type
        if (type == 0
                || type == 1
                || type == 5) {
            if (!isBusy && (System.currentTimeMillis() - lastScanTime) >= 500) {
                lastScanTime = System.currentTimeMillis()
                if (data != null && data != "") {
                    setCodeInput(data)
                }
            }
        }
    }

    /**
     * Back first closes an open keypad and consumes the key; otherwise the default handling
     * applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<FrameLayout>(R.id.keyboardFl).visibility == View.VISIBLE) {
                findViewById<FrameLayout>(R.id.keyboardFl).visibility = View.GONE
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * An inner class, so the rows read and change the activity's selectedCoupons, currentMode and
     * merge setting directly. Every row uses the same layout and a single view type.
     */
    inner class CouponAdapter(private val context: Context, dataList: List<CustomerPromotionCoupon>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<CustomerPromotionCoupon>(dataList, recyclerView) {

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder).bind(position)
        }

        override fun getViewType(position: Int): Int {
            return 1100
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.adapter_checkout_coupon, parent, false)
            return ViewHolder(v)
        }

        inner class ViewHolder(
                itemView: View,
        ) : RecyclerView.ViewHolder(itemView) {
            private val rootLayout: RelativeLayout = itemView.findViewById(R.id.root_ll)
            private val selectIv: ImageView = itemView.findViewById(R.id.selectIv)
            private val codeLayout: LinearLayout = itemView.findViewById(R.id.code_ll)
            private val codeTv: TextView = itemView.findViewById(R.id.codeTv)
            private val codeDivider: View = itemView.findViewById(R.id.code_dv)
            private val nameTv: AutofitTextView = itemView.findViewById(R.id.nameTv)
            private val dateTimeTv: TextView = itemView.findViewById(R.id.dateTimeTv)
            private val detailTv: TextView = itemView.findViewById(R.id.detailTv)
            private val scopeTv: TextView = itemView.findViewById(R.id.scopeTv)
            private val qtyLayout: View = itemView.findViewById(R.id.qty_ll)
            private val subIv: View = itemView.findViewById(R.id.sub_iv)
            private val qtyTv: TextView = itemView.findViewById(R.id.qty_tv)
            private val addIv: View = itemView.findViewById(R.id.add_iv)
            private val mergeTv: TextView = itemView.findViewById(R.id.merge_tv)

            fun bind(position: Int) {
                val activity = this@CustomerCouponSelectActivity
                val coupon = mDataList[position]
                val sdkPromotionCoupon = coupon.promotionCoupon

                codeTv.text = coupon.code
                val timeStr: String = CustomerRepository.getValidTimeStr(coupon)
                if (sdkPromotionCoupon != null) {
                    // The effective start is the later of the coupon's creation time and the
                    // promotion start, and it is compared with the current time as strings. A
                    // start still in the future marks the row invalid and disables it.
                    val nowTime = DateUtil2.nowDateTimeSeconds() + ".0"
                    var startDateTime = sdkPromotionCoupon.startDate
                    val createdDateTime = coupon.createdDateTime
                    if (!StringUtil.isEmpty(createdDateTime)) {
                        if (createdDateTime.compareTo(startDateTime) > 0) {
                            startDateTime = createdDateTime
                        }
                    }

                    val couponName = StringBuilder()
                    if (startDateTime.compareTo(nowTime) > 0) {
                        couponName.append("[")
                                .append(getString(R.string.invalid))
                                .append("] ")
                                .append(sdkPromotionCoupon.name)
                        itemView.isEnabled = false
                        selectIv.visibility = View.INVISIBLE
                        detailTv.visibility = View.INVISIBLE
                    } else {
                        couponName.append(sdkPromotionCoupon.name)
                        itemView.isEnabled = true
                        selectIv.visibility = View.VISIBLE
                        detailTv.visibility = View.VISIBLE
                    }


                    // The row and its select icon are activated while the coupon is in
                    // selectedCoupons, and the branches below read that state.
                    val isSelect = selectedCoupons.contains(coupon)
                    selectIv.isActivated = isSelect
                    itemView.isActivated = isSelect

                    nameTv.text = couponName.toString()

                    val avaliableBeginTime = sdkPromotionCoupon.avaliableBeginTime
                    val avaliableEndTime = sdkPromotionCoupon.avaliableEndTime
                    // The daily availability times are appended only when both are present.
                    val timeRange = if (avaliableBeginTime != null && avaliableEndTime != null) {
                        timeStr + "  " + avaliableBeginTime + " -- " + avaliableEndTime
                    } else {
                        timeStr
                    }
                    dateTimeTv.text = timeRange
                    detailTv.setOnClickListener {
                        Logger.debug("chl", "详情")
                        ActivityNavigator.openCouponDetail(activity, coupon, CustomerCouponStatus.VALID)
                    }
                    scopeTv.text = CustomerRepository.getScopeStr(sdkPromotionCoupon.uid)
                    if (coupon.isManualAdd == true) {
                        codeLayout.visibility = View.VISIBLE
                        codeDivider.visibility = View.VISIBLE
                    } else {
                        codeLayout.visibility = View.GONE
                        codeDivider.visibility = View.GONE
                    }
                    // Uses the same rule count as onHttpRespond. The row is marked selected when
                    // the coupon has no enabled forRShop rule, and also when the promotion coupon
                    // is missing.
                    rootLayout.isSelected = DatabaseHelper.count("promotionrule", "promotionCouponUid=? AND enable=1 AND forRShop=1", arrayOf(sdkPromotionCoupon.uid.toString())) == 0L
                } else {
                    selectIv.visibility = View.INVISIBLE
                    detailTv.visibility = View.INVISIBLE
                    nameTv.setText(R.string.coupon_invalid)
                    dateTimeTv.text = timeStr
                    codeLayout.visibility = View.GONE
                    codeDivider.visibility = View.GONE
                    rootLayout.isSelected = true
                }
                // Merged general mode shows the merge badge and swaps the detail link for the
                // quantity stepper while the row is activated. Other input-mode lists show only
                // the detail link, and the custom-code tab shows only the stepper.
                if (isGeneralMode()) {
                    detailTv.visibility = if (itemView.isActivated) View.GONE else View.VISIBLE
                    qtyLayout.visibility = if (itemView.isActivated) View.VISIBLE else View.GONE
                    mergeTv.visibility = View.VISIBLE
                } else {
                    if (currentMode == inputMode) {
                        detailTv.visibility = View.VISIBLE
                        qtyLayout.visibility = View.GONE
                        mergeTv.visibility = View.GONE
                    } else {
                        detailTv.visibility = View.GONE
                        qtyLayout.visibility = View.VISIBLE
                        mergeTv.visibility = View.GONE
                    }
                }

                // When every coupon of the group is selected, the badge uses the selected style
                // and shows the count. When some are, it shows "k/n" in the activated style, so 2
                // of 3 shows "2/3". When none are, it shows the group size.
                if (isGeneralMode()) {
                    if (coupon.selectedCounts > 0 && coupon.selectedCounts == coupon.mergeCoupons.size) {
                        mergeTv.isSelected = true
                        mergeTv.text = coupon.selectedCounts.toString()
                    } else if (coupon.selectedCounts > 0) {
                        mergeTv.isSelected = false
                        mergeTv.isActivated = true
                        mergeTv.text = coupon.selectedCounts.toString() + "/" + coupon.mergeCoupons.size
                    } else {
                        mergeTv.isSelected = false
                        mergeTv.isActivated = false
                        mergeTv.text = coupon.mergeCoupons.size.toString()
                    }
                }


                // Merged rows count the selections within their group; other rows count the equal
                // entries in selectedCoupons.
                qtyTv.text = if (isGeneralMode()) coupon.selectedCounts.toString() else countSameCoupons(coupon).toString()

                // In merged mode a selected row drops the group's selected coupons and resets its
                // count, and an unselected row selects its head with a count of 1. The custom-code
                // tab removes or adds through toggleSelection, and the other lists toggle a single
                // entry.
                itemView.setOnClickListener {
                    if (isGeneralMode()) {
                        if (selectedCoupons.contains(coupon)) {
                            val selectedCouponList = coupon.selectedCoupons
                            coupon.selectedCounts = 0
                            if (ListUtil.isNotEmpty(selectedCouponList)) {
                                selectedCoupons.removeAll(selectedCouponList)
                            }
                        } else {
                            coupon.selectedCounts = 1
                            selectedCoupons.add(coupon)
                        }
                        notifyItemChanged(position)
                        updateSelectedCount()
                    } else if (currentMode == searchMode) {
                        toggleSelection(coupon)
                        notifyItemChanged(position)
                        updateSelectedCount()
                    } else {
                        if (selectedCoupons.contains(coupon)) {
                            selectedCoupons.remove(coupon)
                        } else {
                            selectedCoupons.add(coupon)
                        }
                        notifyItemChanged(position)
                        updateSelectedCount()
                    }
                }
                // Minus acts only on an activated row. In merged mode it removes
                // coupon.lastSelectedCoupon and lowers the count. Otherwise it removes one equal
                // entry, and the row is redrawn only when the count reaches 0, which clears its
                // selected look; until then only the number changes.
                subIv.setOnClickListener {
                    if (itemView.isActivated && isGeneralMode()) {
                        if (coupon.selectedCounts > 0) {
                            selectedCoupons.remove(coupon.lastSelectedCoupon)
                            coupon.selectedCounts = coupon.selectedCounts - 1
                            qtyTv.text = coupon.selectedCounts.toString()
                            updateSelectedCount()
                            notifyItemChanged(position)
                        }
                    } else if (itemView.isActivated) {
                        var idx = selectedCoupons.indexOf(coupon)
                        if (idx >= 0) {
                            selectedCoupons.removeAt(idx)
                        }
                        var count = countSameCoupons(coupon)
                        qtyTv.text = count.toString()
                        updateSelectedCount()
                        if (count == 0)
                            notifyItemChanged(position)
                    }
                }
                // Plus is capped. Merged rows stop at the group size, so with 3 of 3 selected
                // nothing happens; other rows stop at promotionCoupon.avaliableQuantity, so a
                // quantity of 2 with two entries selected does nothing. In merged mode the count
                // is raised before coupon.lastSelectedCoupon is read and added.
                addIv.setOnClickListener {
                    if (isGeneralMode()) {
                        if (coupon.selectedCounts < coupon.mergeCoupons.size) {
                            coupon.selectedCounts = coupon.selectedCounts + 1
                            selectedCoupons.add(coupon.lastSelectedCoupon)
                            qtyTv.text = coupon.selectedCounts.toString()
                            updateSelectedCount()
                            notifyItemChanged(position)
                        }
                    } else {
                        if (countSameCoupons(coupon) < coupon.promotionCoupon.avaliableQuantity) {
                            selectedCoupons.add(coupon)
                            val count = countSameCoupons(coupon)
                            qtyTv.text = count.toString()
                            updateSelectedCount()
                            notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted so that the chip bar has been measured first. The list's top margin becomes the bar's
     * measured height, and the expand button shows only when the bar's lines exceed 2.
     */
    private fun scheduleTopMargin() {
        findViewById<RecyclerView>(R.id.couponRecyclerView).post {
            val params: ConstraintLayout.LayoutParams =
                findViewById<RecyclerView>(R.id.couponRecyclerView).layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = findViewById<PredicateLayout>(R.id.code_ctg_pl).measuredHeight
            findViewById<RecyclerView>(R.id.couponRecyclerView).layoutParams = params
            if (findViewById<PredicateLayout>(R.id.code_ctg_pl).lines > 2) {
                findViewById<AppCompatImageView>(R.id.expand_iv).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatImageView>(R.id.expand_iv).visibility = View.GONE
            }
        }
    }

    /**
     * Input mode has no chip bar, so the margin goes back to 0, also in a posted step.
     */
    private fun scheduleTopMarginReset() {
        findViewById<RecyclerView>(R.id.couponRecyclerView).post {
            val params: ConstraintLayout.LayoutParams =
                findViewById<RecyclerView>(R.id.couponRecyclerView).layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 0
            findViewById<RecyclerView>(R.id.couponRecyclerView).layoutParams = params
        }
    }

    /**
     * Lifts the line limit, while collapseCategories restores the two lines that
     * buildCategoryChips sets; requestLayout makes the bar measure again with the new limit.
     */
    private fun expandCategories() {
        findViewById<PredicateLayout>(R.id.code_ctg_pl).maxLines = Int.MAX_VALUE
        findViewById<PredicateLayout>(R.id.code_ctg_pl).requestLayout()
        findViewById<PredicateLayout>(R.id.code_ctg_pl).invalidate()
    }

    private fun collapseCategories() {
        findViewById<PredicateLayout>(R.id.code_ctg_pl).maxLines = 2
        findViewById<PredicateLayout>(R.id.code_ctg_pl).requestLayout()
        findViewById<PredicateLayout>(R.id.code_ctg_pl).invalidate()
    }

    /**
     * Gives each row a dp_12 margin on the left, right and bottom, and the first row also on top,
     * so two rows are separated by one margin rather than two.
     */
    inner class CouponDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val margin = ResourceUtil.getDimen(R.dimen.dp_12)

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = margin
            }
            outRect.left = margin
            outRect.right = margin
            outRect.bottom = margin
        }
    }

    /**
     * Entry point for scanned or event-driven codes, which asks the server for the coupon's source
     * type. A douyin source switches to the douyin tab with isAutoSwitch set around the click,
     * sets couponType 5 and validates the code. A non-empty result array is a list of codes queued
     * in pendingCodes: the first is sent now and the rest by removePendingCode. Any other source
     * is looked up as a general code with couponType 0.
     */
    private fun queryCoupon(code: String) {
        originalCode = code
        showLoading()
        CouponApiClient.queryCouponType(code, null)
            .onSuccess { queryResponse ->
                if (queryResponse.isSuccess) {
                    val result = queryResponse.result as ThirdCouponTypeResponse
                    sourceType = result.sourceType
                    if (TextUtil.isDouyinSource(sourceType)) {
                        isAutoSwitch = true
                        findViewById<RadioButton>(R.id.douyin_coupon_rb).performClick()
                        isAutoSwitch = false

                        couponType = 5
                        CouponApiClient.validOuterCoupon(code, null, sourceType, null)
                            .onSuccess { validateResponse ->
                                hideLoading()
                                // hideLoading runs first, and validateCouponCode shows the
                                // indicator again for the queued codes.
                                if (validateResponse.isSuccess) {
                                    val errorArray = validateResponse.result as Array<String>?
                                    if (errorArray != null && errorArray.isNotEmpty()) {
                                        pendingCodes.addAll(errorArray)
                                        // This path stores the parsed response on the session's
                                        // findCouponResults, creating that list on first use,
                                        // rather than in the activity's findCouponResults.
                                        val orderSettings = SessionState.sellingManager.sellingState
                                        if (orderSettings.findCouponResults == null) {
                                            orderSettings.findCouponResults = ArrayList(8)
                                        }
                                        SessionState.sellingManager.sellingState.findCouponResults!!.add(GsonUtil.getGson()
                                            .fromJson(validateResponse.raw, FindCouponResult::class.java))
                                        validateCouponCode(pendingCodes[0])
                                    } else {
                                        showToastText(getString(R.string.coupon_info_error, code))
                                    }
                                } else {
                                    showToastText(validateResponse.allErrorMessage)
                                }
                            }.onError {
                                // A network error at this step switches back to the general tab.
                                isAutoSwitch = true
                                findViewById<RadioButton>(R.id.general_coupon_rb).performClick()
                                isAutoSwitch = false

                                hideLoading()
                                showToast(R.string.net_error_warning)
                            }
                    } else {
                        hideLoading()
                        couponType = 0
                        validateCouponCode(code)
                    }
                } else {
                    hideLoading()
                    showToastText(queryResponse.allErrorMessage)
                }
            }.onError {
                hideLoading()
                showToast(R.string.net_error_warning)
            }
    }

    /**
     * Records a code's state, then looks for any code still unchecked, with the HashMap's order
     * deciding which one. If none is left, the run ends: pendingDouyinCoupons move to the front of
     * validCoupons and the douyin list is shown again. Otherwise that code is sent 50 ms later.
     * Example: with {a:0, b:0}, a passes, giving {a:1, b:0}, so b is sent; b fails, giving {a:1,
     * b:-1}, and the run ends.
     */
    private fun updateCheckState(code: String?, checkState: Int) {
        if (codeCheckStates == null)
            return

        if (code == null)
            return

        codeCheckStates!![code] = checkState

        var keyValue: String? = null
        for (key in codeCheckStates!!.keys) {
            val value = codeCheckStates!![key] ?: continue
            if (value == checkStateUnchecked) {
                keyValue = key
                break
            }
        }

        if (keyValue == null) {
            hideLoading()
            validCoupons.addAll(0, pendingDouyinCoupons)
            findViewById<RecyclerView>(R.id.couponRecyclerView).adapter = adapter
            adapter!!.setDataList(douyinCoupons)
            pendingDouyinCoupons.clear()
            return
        }

        val nextCheckCode: String = keyValue
        findViewById<EditText>(R.id.inputEt).postDelayed({ validateCouponCode(nextCheckCode) }, 50)
    }

    /**
     * Path for codes typed on the douyin tab. The source type arrives as a string and is parsed to
     * an int, and a douyin source raises couponType from 3 to 5. A non-empty result array starts a
     * run: every code is entered as unchecked in a fresh codeCheckStates and the first is sent,
     * while onHttpRespond and updateCheckState send the rest.
     */
    private fun validateDouyinCode(code: String) {
        showLoading()
        pendingDouyinCoupons.clear()
        CouponApiClient.queryCouponSourceType(code, null)
            .onSuccess { response ->
                if (response.isSuccess) {
                    sourceType = NumberUtil2.parseInt(response.result as String)
                    if (TextUtil.isDouyinSource(sourceType)) {
                        couponType = 5
                    }

                    CouponApiClient.validOuterCoupon(code, couponType, sourceType, null)
                        .onSuccess { validateResponse ->
                            hideLoading()
                            Logger.info("validOuterCoupon: ${validateResponse.raw}")
                            if (validateResponse.isSuccess) {
                                // Unlike queryCoupon, this path keeps the parsed response in the
                                // activity's findCouponResults, which is saved only when a later
                                // confirm passes.
                                findCouponResults.add(GsonUtil.getGson().fromJson(validateResponse.raw, FindCouponResult::class.java))
                                val errorArray = validateResponse.result as Array<String>?
                                if (errorArray != null && errorArray.isNotEmpty()) {
                                    codeCheckStates = HashMap(errorArray.size)
                                    for (codeItem in errorArray) {
                                        codeCheckStates!![codeItem] = checkStateUnchecked
                                    }

                                    currentCode = errorArray[0]
                                    validateCouponCode(errorArray[0])
                                } else {
                                    showToastText(getString(R.string.coupon_info_error, code))
                                }
                            } else {
                                showToastText(validateResponse.allErrorMessage)
                            }
                        }.onError {
                            hideLoading()
                            showToast(R.string.net_error_warning)
                        }
                } else {
                    hideLoading()
                    showToastText(response.allErrorMessage)
                }
            }.onError {
                hideLoading()
                showToast(R.string.net_error_warning)
            }
    }

    /**
     * Local filter for the custom-code tab, where contains is case-sensitive. With a real
     * category, including one whose uid is null, a coupon must belong to it and have the text in
     * its code or name, and empty text matches the whole category. With the all-categories entry
     * or no category only the text counts, and empty text restores the whole list. Example:
     * category 7 with text "A1" keeps the category-7 coupons that have "A1" in their code or name.
     */
    private fun filterByCode(code: String) {
        val category = selectedCtg
        if (category != null) {
            val uid = category.uid
            if (uid == null || uid != allCtgUid) {
                val ctgFilteredList = ArrayList<CustomerPromotionCoupon>()
                for (customerPromotionCoupon in customCodeCoupons) {
                    if ((code.isEmpty() || customerPromotionCoupon.code.contains(code) || customerPromotionCoupon.promotionCoupon.name.contains(code))
                            && customerPromotionCoupon.promotionCoupon.customCodeCategoryUid == selectedCtg!!.uid) {
                        ctgFilteredList.add(customerPromotionCoupon)
                    }
                }

                filteredCustomCodeCoupons.clear()
                filteredCustomCodeCoupons.addAll(ctgFilteredList)
                adapter!!.notifyDataSetChanged()
                updateSelectedCount()
                return
            }
        }

        val list = customCodeCoupons
        val filteredList = ArrayList<CustomerPromotionCoupon>()
        if (code.isNotEmpty()) {
            for (customerPromotionCoupon in list) {
                if (customerPromotionCoupon.code.contains(code) || customerPromotionCoupon.promotionCoupon.name.contains(code)) {
                    filteredList.add(customerPromotionCoupon)
                }
            }

            filteredCustomCodeCoupons.clear()
            filteredCustomCodeCoupons.addAll(filteredList)
            adapter!!.notifyDataSetChanged()
        } else {
            filteredCustomCodeCoupons.clear()
            filteredCustomCodeCoupons.addAll(customCodeCoupons)
            adapter!!.notifyDataSetChanged()
        }

        updateSelectedCount()
    }

    /**
     * In merged general mode, groups the coupons by promotionCouponUid and returns the first of
     * each group in original order. Each returned coupon gets mergeCoupons, the whole group
     * including itself, and selectedCounts, the number of its group's entries in selectedCoupons.
     * Example: [A1, B1, A2] with A2 selected gives [A1 (group A1, A2; count 1), B1 (group B1;
     * count 0)]. In any other case the list comes back unchanged.
     */
    private fun mergeCoupons(coupons: List<CustomerPromotionCoupon>): List<CustomerPromotionCoupon> {
        var list = coupons
        if (ListUtil.isNotEmpty(coupons) && isGeneralMode()) {
            val couponList = ArrayList<CustomerPromotionCoupon>()
            val couponCodeList = ArrayList<Long>()
            for (customerPromotionCoupon in coupons) {
                if (!couponCodeList.contains(customerPromotionCoupon.promotionCouponUid)) {
                    val mergeList = ArrayList<CustomerPromotionCoupon>()
                    for (mCustomerPromotionCoupon in coupons) {
                        if (mCustomerPromotionCoupon.promotionCouponUid == customerPromotionCoupon.promotionCouponUid) {
                            mergeList.add(mCustomerPromotionCoupon)
                        }
                    }

                    customerPromotionCoupon.mergeCoupons = mergeList
                    customerPromotionCoupon.selectedCounts = 0
                    for (selectedCoupon in selectedCoupons) {
                        if (mergeList.contains(selectedCoupon)) {
                            customerPromotionCoupon.selectedCounts = customerPromotionCoupon.selectedCounts + 1
                        }
                    }

                    couponList.add(customerPromotionCoupon)
                    couponCodeList.add(customerPromotionCoupon.promotionCouponUid)
                }
            }

            list = couponList
        }
        return list
    }

    /**
     * Counts every entry across all tabs, duplicates included.
     */
    private fun updateSelectedCount() {
        val counts = selectedCoupons.size
        findViewById<AppCompatTextView>(R.id.coupon_selected_count_tv).text = getString(R.string.selected_coupon_count, counts)
    }

    /**
     * Wraps the names in 【】 as showNotValidCoupons does. The auth dialog gets the coupons and the
     * message, and its listener resumes confirmSelection on either outcome.
     */
    private fun showCashierNotAllowed(assignCashierCoupons: List<CustomerPromotionCoupon>) {
        val couponNames = StringBuilder()
        for (coupon in assignCashierCoupons) {
            couponNames.append("【")
                .append(coupon.promotionCoupon.name)
                .append("】")
        }
        val errorStr = getString(R.string.current_cashier_not_allow_coupon, couponNames.toString())
        val dialog = AuthDialogFragment.newInstance()
        dialog.setAuthType(1)
        dialog.setCoupons(assignCashierCoupons)
        dialog.setMessage(errorStr)
        dialog.show(this)
        dialog.setAuthListener(AuthCallback(assignCashierCoupons, this))
    }

    /**
     * True only when the general tab is checked and mergeCouponEnabled is on. It decides the
     * merged rows, the merge badge and whether mergeCoupons groups.
     */
    private fun isGeneralMode(): Boolean {
        return findViewById<RadioButton>(R.id.general_coupon_rb).isChecked && SettingsLoader.mergeCouponEnabled
    }

    /**
     * Skipped while the activity is inactive; the focus request is posted so that it runs after
     * pending view work.
     */
    private fun requestInputFocus() {
        if (!isActive)
            return
        findViewById<EditText>(R.id.inputEt).post {
            findViewById<EditText>(R.id.inputEt).requestFocus()
        }
    }

    /**
     * A nested class, not an inner one, so it gets the activity through its constructor; being
     * declared inside the activity lets it reach private members.
     */
    @SuppressLint("StaticFieldLeak")
    private class AuthCallback(coupons: List<CustomerPromotionCoupon>, activity: CustomerCouponSelectActivity) : AuthDialogFragment.AuthListener {
        private var assignedCoupons: List<CustomerPromotionCoupon> = coupons
        private var activity: CustomerCouponSelectActivity = activity

        /**
         * Removes one entry per refused coupon, so selected [A, A, B] with A refused leaves [A,
         * B]. confirmSelection then runs again on what remains, and finishes with an empty
         * selection if nothing is left.
         */
        override fun onCancel(type: Int) {
            assignedCoupons.forEach { coupon ->
                val index = activity.selectedCoupons.indexOf(coupon)
                if (index >= 0) {
                    activity.selectedCoupons.removeAt(index)
                }
            }

            activity.confirmSelection()
        }

        override fun onSuccess(type: Int, userAuth: UserAuth?) {
            // authorized coupons are not checked against the cashier again
            assignedCoupons.forEach { coupon ->
                activity.couponUidList.add(coupon.promotionCouponUid)
            }
            activity.confirmSelection()
        }

    }
}
