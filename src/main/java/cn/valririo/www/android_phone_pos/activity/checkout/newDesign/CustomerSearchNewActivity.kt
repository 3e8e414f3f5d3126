/*
 * Drives a customer-lookup screen that fills one keyword box from four sources: the on-screen
 * number keyboard, an external key-input event bus, the camera scanner's result, and NFC cards.
 * Every source ends in search(). search() sends a tagged request through CustomerRepository or
 * ApiConfig, and onHttpResponse accepts only responses whose tag this activity has registered.
 * When the list holds exactly one customer it opens CustomerDetailActivityNew by itself. The
 * detail screen's result either finishes this screen or refreshes one row. Pass-card QR codes take
 * a separate route that fills SessionState.sellingManager directly and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.NfcA
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import api2.ApiConfig
import api2.ApiRequest
import butterknife.ButterKnife
import app.callback.ApiCallback
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.AmountFormatter
import app.util.ByteUtil
import cn.valririo.www.util.ClickGuardUtil
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NfcUtils
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.CustomerPassProductQrCodeInfo
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import com.google.gson.JsonSyntaxException
import com.squareup.otto.Subscribe
import app.db.ProductDao2
import app.data.CurrencySymbols as CurrencyConfig
import app.data.SessionState
import app.data.SettingsLoader
import logging.Logger
import me.grantland.widget.AutofitTextView
import app.navigation.ActivityNavigator
import app.navigation.ActivityHelper
import app.util.NetworkUtil
import app.pay.CustomerRepository
import ui.HighlightHelper
import java.io.IOException
import java.math.BigDecimal
import java.util.ArrayList

class CustomerSearchNewActivity : BaseActivity(), View.OnClickListener {
  private var customerAdapter: CustomerSearchAdapter? = null
  private var pendingIntent: PendingIntent? = null
  private var intentFilters: Array<IntentFilter>? = null
  private var nfcAdapter: NfcAdapter? = null
  private var techLists: Array<Array<String>>? = null
  /**
   * Time of the previous ACTION_DOWN in the keyword box, in milliseconds. Zero means no key has
   * been seen yet.
   */
  private var lastTagTime = 0L
  /**
   * Time of the last accepted InputEvent of type 0, 1 or 5. It is used to drop repeats that arrive
   * within 500 ms.
   */
  private var lastInputTime = 0L
  /**
   * Holds the card number read from the most recent NFC tag. The runOnUiThread blocks read it
   * later.
   */
  private var keyword: String? = null

  /**
   * Backing list for CustomerSearchAdapter and the only source go2CustomerDetail indexes into.
   * Each successful search replaces the reference, so the adapter must be rebuilt afterwards, not
   * just notified.
   */
  private var customers: MutableList<SdkCustomer>? = ArrayList()
  /**
   * Read once, when the activity is constructed. It decides whether the number keyboard is shown,
   * and when false the keyword box also loses its soft keyboard.
   */
  private val keyboardEnabled = SessionState.hasAuth(1369619075620577562L)

  /**
   * Threshold in milliseconds. Two key-downs closer than this are treated as machine input rather
   * than typing.
   */
  private val longPressInterval = 50L

  lateinit var keyboardFragment: GenNumberKeyboardFragment

  /**
   * Handler for the choose button on each row. The row position is stored as the button's tag in
   * getView, and the detail screen is opened with target 2, while a plain row tap uses target 0.
   */
  val chooseClickListener = View.OnClickListener { v ->
    val position = v.tag as Int
    go2CustomerDetail(position, 2)
  }

  /**
   * Builds the view and wires every input path to search(). It also prepares, but does not enable,
   * NFC foreground dispatch; onResume enables it.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_customer_search_new)
    ButterKnife.bind(this)
    initBaseViews()

    val titleBar = findViewById<View>(R.id.title_bar)
    titleBar.findViewById<AutofitTextView>(R.id.title_tv).setText(R.string.select_customer)
    titleBar.findViewById<ImageView>(R.id.right_iv).setImageResource(R.drawable.scanner_icon)

    // Clears the shared scanner flag so a value left by another screen does not block input events
    // here.
    SessionState.ignoreInput = false

    findViewById<EditText>(R.id.keyword_et).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
          findViewById<ImageView>(R.id.clear_iv).visibility = View.VISIBLE
        } else {
          findViewById<ImageView>(R.id.clear_iv).visibility = View.INVISIBLE
        }
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
      }
    })

    // The search key on the soft keyboard triggers a search. A null event counts as a key-down
    // because some IMEs send editor actions without a KeyEvent.
    findViewById<EditText>(R.id.keyword_et).setOnEditorActionListener { _, actionId, event ->
      if ((event == null || event.action == KeyEvent.ACTION_DOWN)
          && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
        search()
        return@setOnEditorActionListener true
      }

      false
    }

    // 按键间隔小于阈值时视为扫码枪输入
    findViewById<EditText>(R.id.keyword_et).setOnKeyListener { _, _, event ->
      if (event.action == KeyEvent.ACTION_DOWN) {
        // Keys that arrive faster than longPressInterval set SessionState.ignoreInput, which
        // onInputEvent checks. For example, key-downs at t=1000 and t=1020 differ by 20 ms, which
        // is under 50, so the flag becomes true. A key at t=1200 clears it again.
        val now = System.currentTimeMillis()
        if (lastTagTime == 0L) {
          lastTagTime = now
        } else {
          SessionState.ignoreInput = now - lastTagTime < longPressInterval
          lastTagTime = now
        }
      }

      false
    }

    // The fragment is added without addToBackStack, so the back key does not remove it. Its
    // confirm listener and input view must be set before the user can type.
    keyboardFragment = GenNumberKeyboardFragment()
    supportFragmentManager.beginTransaction()
        .add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.javaClass.name).commit()
    keyboardFragment.setKeyboardType(7)
    keyboardFragment.setConfirmListener(object : GenNumberKeyboardFragment.ConfirmListener {
      override fun onConfirm(actionData: String) {
        // "SYSTEM_KEYBOARD" from the fragment switches to the system IME. The text is selected
        // first so the next keystroke replaces it.
        if (actionData == "SYSTEM_KEYBOARD") {
          findViewById<EditText>(R.id.keyword_et).selectAll()
          ClickGuardUtil.showKeyboard(findViewById<EditText>(R.id.keyword_et))
          return
        }

        if (findViewById<EditText>(R.id.keyword_et).length() > 0) {
          search()
        } else {
          showToastRes(R.string.input_first)
        }
      }

    })
    keyboardFragment.setInputView(findViewById<EditText>(R.id.keyword_et))

    // With the keyboard allowed, a one-tap shortcut appears for the session's recent customer.
    // Tapping it copies that customer's number into the box and searches.
    if (keyboardEnabled) {
      findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.VISIBLE

      if (SessionState.sellingManager.sellingState.recentCustomer != null) {
        val recentCustomer = findViewById<TextView>(R.id.recent_customer_tv)
        recentCustomer.visibility = View.VISIBLE
        recentCustomer.text = String.format(
            getString(R.string.recent_login_customer),
            SessionState.sellingManager.sellingState.recentCustomer.name
        )
        recentCustomer.setOnClickListener {
          findViewById<EditText>(R.id.keyword_et).setText(SessionState.sellingManager.sellingState.recentCustomer.number)
          findViewById<TextView>(R.id.recent_customer_tv).visibility = View.GONE
          search()
        }
      } else {
        findViewById<TextView>(R.id.recent_customer_tv).visibility = View.GONE
      }
    } else {
      findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.GONE
      // TYPE_NULL stops the system soft keyboard from opening. Text can then arrive only from
      // code, scanner events or NFC.
      findViewById<EditText>(R.id.keyword_et).inputType = InputType.TYPE_NULL
    }

    findViewById<LinearLayout>(R.id.keyword_ll).setOnClickListener(this)
    findViewById<ImageView>(R.id.clear_iv).setOnClickListener(this)
    findViewById<ListView>(R.id.customer_ls).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
      onCustomerItemClick(position)
    }

    // Tells BaseActivity that this screen handles NFC itself.
    nfcEnabledFlag = true
    nfcAdapter = NfcAdapter.getDefaultAdapter(this)

    // Dispatch objects are built only when an adapter exists, is enabled, and the app name is not
    // one of the two excluded values. onResume and onPause repeat the same check.
    if (isNfcAvailable()) {
      // FLAG_ACTIVITY_SINGLE_TOP sends each scanned tag back to this same instance through
      // onNewIntent instead of starting a new activity.
      pendingIntent = PendingIntent.getActivity(
          this, 0,
          Intent(this, this.javaClass).addFlags(
              Intent.FLAG_ACTIVITY_SINGLE_TOP
          ), 0
      )

      val filter = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
      filter.addCategory("*/*")
      intentFilters = arrayOf(filter)
      // Dispatch matches a tag offering either MifareClassic or NfcA. Each inner array is one
      // required set of technologies.
      techLists = arrayOf(
          arrayOf(MifareClassic::class.java.name),
          arrayOf(NfcA::class.java.name)
      )
    }
  }

  /**
   * Tapping the keyword row brings the number keyboard back after a search has hidden it. The
   * clear icon empties both the result list and the typed text.
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.keyword_ll -> {
        if (keyboardEnabled) {
          findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.VISIBLE
          // The fragment's view is non-null once the transaction from onCreate has run. Before
          // that, this would throw.
          keyboardFragment.view!!.visibility = View.VISIBLE
        }

        keyboardFragment.setInputView(findViewById<EditText>(R.id.keyword_et))
      }

      R.id.clear_iv -> {
        customers?.clear()
        customerAdapter?.notifyDataSetChanged()
        keyboardFragment.clearInput()

        if (keyboardEnabled) {
          findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.VISIBLE
          keyboardFragment.view!!.visibility = View.VISIBLE
        }
      }

    }
  }

  /**
   * Routes the normalised keyword to one of three tagged requests and registers each tag so
   * onHttpResponse accepts its reply. A missing network or an empty keyword stops before any
   * request is sent.
   */
  private fun search() {
    if (!NetworkUtil.isAvailable()) {
      NetWarningDialogFragment.newInstance().show(this)
      return
    }

    val entry = StringUtil.normalize(findViewById<EditText>(R.id.keyword_et).text.toString())

    Logger.info("inputStr = $entry")

    if (entry == null || entry == "") {
      showToastRes(R.string.input_before_search)
      return
    }

    // The old list is cleared and the adapter detached before the request goes out. Until the
    // response arrives, the ListView shows nothing.
    customers?.clear()

    findViewById<ListView>(R.id.customer_ls).adapter = null

    // A keyword longer than 32 characters is treated as QR-code data and sent for validation. Its
    // result then feeds searchCustomers. A 33-character entry takes this branch; a 32-character
    // one does not.
    if (entry.length > 32) {    // 二维码
      showLoading()
      validateQrCode(entry)
    } else {
      // Writes the normalised text back so the box shows exactly what was searched, with the
      // cursor at the end.
      findViewById<EditText>(R.id.keyword_et).setText(entry)
      findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())

      showLoading()

      // The searchByNumber setting selects an exact lookup returning one SdkCustomer. Otherwise
      // the search returns an SdkCustomerSearch list.
      if (!SettingsLoader.searchByNumber) {
        val tag = "${this.tag}searchCustomers"
        CustomerRepository.searchCustomers(entry, tag)
        addRequestTag(tag)
      } else {
        val tag = "${this.tag}searchCustomerByNumber"
        CustomerRepository.searchCustomerByNumber(entry, tag)
        addRequestTag(tag)
      }
    }
  }

  // 二维码
  private fun validateQrCode(qrCodeData: String) {
    // Builds the request from the shared common params plus qrCodeData. The response type is
    // String, and onHttpResponse uses that string as a new search keyword.
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/validateqrcode")
    val params = HashMap<String, Any>(ApiConfig.commonParams)
    params["qrCodeData"] = qrCodeData
    val request = ApiRequest(url, params, String::class.java, "${tag}validateCustomer")
    ManagerApp.getRequestQueue().add(request)
    addRequestTag("${tag}validateCustomer")
  }

  /**
   * Single entry point for every tagged response on the bus. Tags not in requestTags belong to
   * other screens and are ignored.
   */
  @Subscribe
  fun onHttpResponse(data: ApiRespondData<*>) {
    if (!requestTags.contains(data.tag)) {
      return
    }

    if (data.isSuccess) {
      if (data.tag == "${tag}validateCustomer") {  // 二维码
        // The validated QR result is passed straight to searchCustomers as a keyword. Its response
        // then arrives here again under the searchCustomers tag.
        val qrCode = data.result!!

        addRequestTag("${tag}searchCustomers")
        CustomerRepository.searchCustomers(qrCode as String, "${tag}searchCustomers")
      } else if (data.tag == "${tag}searchCustomers") {
        ClickGuardUtil.hideKeyboard(findViewById<EditText>(R.id.keyword_et))

        val customerSearch = data.result!! as SdkCustomerSearch
        // Replaces the list reference with the server's list, which may be null. Later code, the
        // adapter and go2CustomerDetail all read this new list.
        customers = customerSearch.sdkCustomers

        if (customers == null || customers!!.size == 0) {
          hideLoading()

          // With promptAddCustomer off, an empty result only shows a message. With it on,
          // salePullType 3 or 4 also only shows a message, and any other value offers to add a
          // customer.
          if (!SettingsLoader.promptAddCustomer) {
            val message = getString(R.string.search_no_customers)
            showMessage(message)
            return
          }

          val salePullType = SettingsLoader.salePullType
          if (salePullType == 4 || salePullType == 3) {
            showMessage(getString(R.string.search_no_customers))
          } else {
            showCannotFindCustomer()
          }

          return
        }

        // A non-empty result hides the number keyboard to make room for the list. The keyword
        // row's click brings it back.
        keyboardFragment.view!!.visibility = View.GONE
        findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.GONE

        customerAdapter = CustomerSearchAdapter(customers)
        findViewById<ListView>(R.id.customer_ls).adapter = customerAdapter

        hideLoading()

        findViewById<TextView>(R.id.recent_customer_tv).visibility = View.GONE
        // A single match skips the list and opens its detail at once, with target 2, the same as
        // the choose button.
        if (customers!!.size == 1) {
          go2CustomerDetail(0, 2)
        }
      } else if (data.tag == "${tag}searchCustomerByNumber") {
        ClickGuardUtil.hideKeyboard(findViewById<EditText>(R.id.keyword_et))
        // For the exact-number lookup, a null result means no customer. The loading state is
        // cleared before the toast.
        if (data.result == null) {
          hideLoading()
          showToastRes(R.string.search_no_customers)
          return
        }

        // Wraps the single customer in a new one-element list so the adapter and go2CustomerDetail
        // can index it like a normal search result.
        val customer = data.result!! as SdkCustomer
        customers = ArrayList(1)
        customers!!.add(customer)

        keyboardFragment.view!!.visibility = View.GONE
        findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.GONE

        customerAdapter = CustomerSearchAdapter(customers)
        findViewById<ListView>(R.id.customer_ls).adapter = customerAdapter

        hideLoading()

        findViewById<TextView>(R.id.recent_customer_tv).visibility = View.GONE

        go2CustomerDetail(0, 2)
      }
    } else {
      hideLoading()

      // A failure without a volleyError carries a server message and is shown as text. A network
      // failure shows a dialog while the screen is active, and a toast otherwise.
      if (data.volleyError == null) {
        showMessage(data.allErrorMessage)
      } else {
        if (isActive) {
          NetWarningDialogFragment.newInstance().show(this)
        } else {
          showToastRes(R.string.net_error_warning)
        }
      }
    }
  }

  /**
   * Handles key input from the event bus. Types 0, 1 and 5 carry a whole code that replaces the
   * text and searches. Every other type is a single keyboard key.
   */
  @Subscribe
  fun onInputEvent(event: InputEvent) {
    if (!isActive) {
      return
    }

    if (isFinishing) {
      return
    }

    val keyData = event.data
    Logger.info("onInputEvent data = $keyData")

    when (event.type) {
      // Whole-code events are dropped while a fast key burst is running, or if they come within
      // 500 ms of the last accepted one. Identical text is not searched again.
      0, 1, 5 -> {
        if (SessionState.ignoreInput) {
          return
        }

        if (System.currentTimeMillis() - lastInputTime < 500) {
          return
        }

        lastInputTime = System.currentTimeMillis()

        if (keyData != null && keyData != "") {
          if (findViewById<EditText>(R.id.keyword_et).text.toString() != keyData) {
            runOnUiThread {
              // ignoreInput is raised while setText runs so the text change cannot re-enter this
              // handler, then lowered before searching.
              SessionState.ignoreInput = true

              findViewById<EditText>(R.id.keyword_et).setText(keyData)
              findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
              SessionState.ignoreInput = false

              search()
            }
          }
        }
      }

      else -> {
        // Control keys from the keyboard are consumed here. ALL_DEL clears and reshows the
        // keyboard, DEL drops one trailing character, and OK searches.
        var passInput = false
        when (keyData) {
          "ALL_DEL" -> {
            keyboardFragment.clearInput()
            keyboardFragment.view!!.visibility = View.VISIBLE
            passInput = true
          }

          "DEL" -> {
            val et = findViewById<EditText>(R.id.keyword_et)

            if (et.length() > 0) {
              et.setText(et.text.subSequence(0, et.length() - 1))
              et.setSelection(et.length())
            }

            passInput = true
          }

          "OK" -> {
            SessionState.ignoreInput = false

            search()

            passInput = true
          }
        }

        if (passInput) {
          return
        }

        // A decimal point is never accepted into a customer keyword.
        if (keyData == ".") {
          return
        }

        // Any other key text is appended to the end. For example, "123" plus key "4" becomes
        // "1234", with the cursor moved to the end.
        val et = findViewById<EditText>(R.id.keyword_et)
        val inputText = et.text.toString() + keyData
        Logger.info("inputText = $inputText")
        et.setText(inputText)
        et.setSelection(et.length())
        return
      }
    }
  }

  /**
   * Hardware keys go to the number keyboard first while it is visible. Keys it does not use fall
   * through to the default handling.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyboardFragment.isVisible && keyboardFragment.handleKeyDown(keyCode)) {
      return true
    }

    return super.onKeyDown(keyCode, event)
  }

  override fun onTitleLeftClick(v: View) {
    ClickGuardUtil.hideKeyboard(findViewById<EditText>(R.id.keyword_et))
    super.onTitleLeftClick(v)
  }

  /**
   * Opens the camera scanner. Its result returns to onActivityResult with request code 58.
   */
  override fun onTitleRightClick(v: View) {
    super.onTitleRightClick(v)
    ActivityHelper.startScanActivity(this)
  }

  /**
   * Handles two returns. Scanner results with code 58 become a search or a pass-card check.
   * Detail-screen results either close this screen or refresh the edited customer in place.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == 58) {    // 扫码返回
      if (resultCode == Activity.RESULT_OK) {
        val entry = data?.getStringExtra("qrCode")
        if (entry != null) {
          // Scanned text containing the pass-product field name is treated as pass-card JSON.
          // Anything else is searched as an ordinary keyword.
          if (entry.contains("customerpassproductuid")) {
            // Posting the handler to the edit text's queue delays it until the resumed view can
            // show dialogs and loading.
            findViewById<EditText>(R.id.keyword_et).post {
              handleQrCodeInput(entry)
            }
          } else {
            findViewById<EditText>(R.id.keyword_et).setText(entry)
            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
            search()
          }
        }
      }
    } else if (requestCode == CustomerDetailActivityNew.getRequestCode()) {
      // RESULT_OK from the detail screen means a customer was chosen. The result is passed on to
      // this screen's caller, and this screen finishes.
      if (resultCode == Activity.RESULT_OK) {
        setResult(Activity.RESULT_OK)
        finish()
      }

      if (resultCode == Activity.RESULT_CANCELED) {
        val sdkCustomer = data?.getSerializableExtra("sdkCustomer") as SdkCustomer?
        if (sdkCustomer != null) {
          // The returned customer replaces the first list entry equal to it. If no entry is equal,
          // the list is left unchanged. An entry with no customer extra changes nothing.
          val index = customers!!.indexOf(sdkCustomer)
          if (index != -1) {
            customers!![index] = sdkCustomer
            customerAdapter!!.notifyDataSetChanged()
          }
        }
      }
    }
  }

  // 处理二维码输入
  private fun handleQrCodeInput(qrcode: String) {
    Logger.log("chlllll  >>>> qrcode=", qrcode)

    // Turns a pass-card QR payload into a sale. It loads the customer, then the customer's pass
    // products, and finds the scanned card. It matches that card to a local pass product, then to
    // a stored Product. If every step succeeds, the sale state is filled and the screen closes
    // with RESULT_OK.
    val passProductList = SessionState.passProductList
    if (passProductList == null || passProductList.isEmpty()) {
      showMessage("次卡不存在！")
      return
    }

    try {
      // If the payload is not valid JSON, parsing throws before showLoading. The catch below then
      // only logs the error, and nothing appears on screen.
      val qrCodeCustomerInfo = GsonUtil.gson().fromJson<CustomerPassProductQrCodeInfo>(qrcode, CustomerPassProductQrCodeInfo::class.java)
      showLoading()
      // The customer uid from the payload is turned into a string by the template. Each error path
      // clears loading and shows the server or network message.
      CustomerRepository.queryCustomerAttachedInfo(ManagerApp.getInstance(), "${qrCodeCustomerInfo.customeruid}", object : ApiCallback {
        override fun error(response: ApiRespondData<*>) {
          hideLoading()
          showMessage(response.volleyErrorMessage)
        }

        override fun success(response: ApiRespondData<*>) {
          var customer = response.result as SdkCustomer?
          if (customer == null) {
            hideLoading()
            showToastRes(R.string.hys_customer_not_exist)
          } else {
            // The second request runs only after the customer is confirmed. Both requests must
            // finish before the sale state is touched.
            CustomerRepository.queryCustomerPassProducts(this@CustomerSearchNewActivity, customer.uid,
                    object : ApiCallback {
                      override fun error(response: ApiRespondData<*>) {
                        hideLoading()
                        showMessage(response.volleyErrorMessage)
                      }

                      override fun success(response: ApiRespondData<*>) {
                        hideLoading()
                        val respData = response.result as CustomerAttachedInfo?
                        if (respData?.passProducts?.isNotEmpty() == true) {
                          // The cached set of pass products is rebuilt as the loop runs. It stops
                          // at the scanned card, so only the entries up to and including the match
                          // are cached.
                          SessionState.sellingManager.sellingState.customerPassProducts.clear()   // 清空次卡集
                          var passProductFound = false
                          loop@ for (passProduct in respData.passProducts) {
                            SessionState.sellingManager.sellingState.customerPassProducts.add(passProduct)    // 缓存次卡
                            // Matches the scanned card by its own uid. Inside, it finds the local
                            // definition by passProductUid, and that definition's productUid gives
                            // the Product to sell.
                            if (passProduct.uid != null && qrCodeCustomerInfo.customerpassproductuid == passProduct.uid) {
                              passProductFound = true
                              for (localPassProduct in SessionState.passProductList) {
                                if (passProduct.passProductUid != null && passProduct.passProductUid == localPassProduct.uid) {
                                  val product = ProductDao2.getInstance().findByUid(localPassProduct.productUid)
                                  if (product != null) {
                                    // All of the customer's pass products, not only the scanned
                                    // one, are converted and marked canUse = 1 in the selling
                                    // state.
                                    val checkedPassProducts = CustomerRepository.convert(respData.passProducts.toTypedArray())

                                    SessionState.sellingManager.sellingState.checkedPassProducts = ArrayList(checkedPassProducts.size)

                                    for (passProductItem in checkedPassProducts) {
                                      val checkedPassProduct = CheckedPassProduct()
                                      checkedPassProduct.passProduct = passProductItem
                                      checkedPassProduct.canUse = 1

                                      SessionState.sellingManager.sellingState.checkedPassProducts.add(checkedPassProduct)
                                    }

                                    SessionState.sellingManager.sellingState.customer = customer   // 设置次卡顾客
                                    // Sets sale type 1 for the pass-card customer, then adds one
                                    // unit of the card's product before closing the screen.
                                    SessionState.sellingManager.sellingState.type = 1
                                    SessionState.sellingManager.addProduct(Product(product, BigDecimal.ONE))

                                    setResult(Activity.RESULT_OK)
                                    finish()
                                  } else {
                                    showMessage("次卡对应的商品不存在！")
                                  }
                                  // Leaves the outer loop once a local definition matches, whether
                                  // or not its Product exists. If no definition matches, the break
                                  // below still stops the search.
                                  break@loop
                                }
                              }

                              break@loop
                            }
                          }

                          // Reached with passProductFound false only when no pass product's uid
                          // equals the scanned one.
                          if (!passProductFound) {
                            showMessage("次卡不存在！")
                          }
                        } else {
                          showMessage("次卡不存在！")
                        }
                      }
                    })
          }
        }
      })
    } catch (e: JsonSyntaxException) {
      e.printStackTrace()
    }
  }

  /**
   * Type 0 closes the screen with RESULT_OK. Type 7 replaces the first customer equal to the
   * event's customer, so the list shows refreshed values such as money.
   */
  @Subscribe
  fun onCustomerEvent(event: CustomerEvent) {
    if (event.type == 0) {
      setResult(RESULT_OK)
      finish()
    } else if (event.type == 7) {
      Logger.info("TYPE_REFRUSH sdkCustomers = $customers")

      if (CollectionUtil.isNotEmpty(customers)) {
        val sdkCustomer = event.sdkCustomer
        Logger.info("sdkCustomer.uid = " + sdkCustomer.uid)
        val size = customers!!.size
        for (i in 0 until size) {
          val checkCustomer = customers!![i]
          Logger.info("checkCustomer.uid = " + checkCustomer.uid)
          if (checkCustomer == sdkCustomer) {
            Logger.info("sdkCustomer.money = " + sdkCustomer.money)

            customers!![i] = sdkCustomer
            customerAdapter!!.notifyDataSetChanged()
            break
          }
        }
      }
    }
  }

  /**
   * The NFC checks need both a working adapter and an app name outside the two excluded values.
   * That keeps onCreate, onResume and onPause consistent.
   */
  private fun isNfcAvailable(): Boolean {
    return nfcAdapter != null && nfcAdapter!!.isEnabled && SettingsLoader.appName != "chinaums" &&
        SettingsLoader.appName != "landiA8"
  }

  /**
   * Foreground dispatch runs only while the screen is resumed. onPause turns it off, and the
   * platform requires those two calls to be paired.
   */
  override fun onResume() {
    super.onResume()

    if (isNfcAvailable()) {
      if (pendingIntent != null && nfcAdapter != null) {
        nfcAdapter?.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists)
      }
    }
  }

  override fun onPause() {
    super.onPause()

    if (isNfcAvailable()) {
      nfcAdapter!!.disableForegroundDispatch(this)
    }
  }

  /**
   * With SINGLE_TOP, tag discoveries arrive here. Under one specific app name the tag goes to the
   * Mifare reader; otherwise NfcUtils supplies the card number, which becomes the keyword.
   */
  override fun onNewIntent(intent: Intent) {
    Logger.logTagged("onNewIntent", "NFC onNewIntent!")

    super.onNewIntent(intent)

    if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action || NfcAdapter.ACTION_TAG_DISCOVERED == intent.action) {
      // The !! assumes every tech or tag discovery intent carries EXTRA_TAG. If one does not, this
      // line throws.
      val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)!!

      if ("PDA" == SettingsLoader.appName) {
        handleNfcTag(tag, intent)
        return
      }

      keyword = NfcUtils.readTagId(tag)

      if (!TextUtils.isEmpty(keyword)) {
        Logger.logTagged("onNewIntent", "data=$keyword")
        // Reading the same card twice does not search again while its number is already in the
        // box.
        if (findViewById<EditText>(R.id.keyword_et).text.toString() != keyword) {
          runOnUiThread {
            findViewById<EditText>(R.id.keyword_et).setText(keyword)
            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())

            search()
          }
        }
      }
    }
  }

  /**
   * Reads the tag id from EXTRA_ID and reverses its four bytes. It prints the result as an
   * unsigned decimal padded to 10 digits and uses that as the search keyword. Tags without
   * MifareClassic support are ignored.
   */
  private fun handleNfcTag(tag: Tag, intent: Intent) {
    var isMifareClassic = false
    val techList = tag.techList
    for (tech in techList) {
      // 判断该标签是否支持 M1 卡
      if (tech.indexOf("MifareClassic", 0, false) >= 0) {
        isMifareClassic = true
      }
    }

    if (!isMifareClassic) {
      Logger.logTagged("chl", "不支持MifareClassic")
      return
    }

    // 获取 M1 卡对象
    val mifareClassic = MifareClassic.get(tag)

    // The tag is connected while the id is handled and closed in finally. Any exception, such as a
    // missing EXTRA_ID, is only logged.
    try {
      // 连接使能 MifareClassic
      mifareClassic.connect()

      // 读取卡片的 Id，并转型成整型
      var data = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)

      // The hex id is parsed and cut to an Int, so only the low 32 bits are kept. For a 4-byte id
      // with hex 11223344, result is 0x11223344.
      var nfcId = ByteUtil.toHex(data)
      var result = nfcId.toLong(16).toInt()

      Logger.logTagged("chl", "before === $result")
      // 反转卡号的字节顺序
      result = (result and 0xff shl 24) or (
          result and 0xff00 shl 8
          ) or (result and 0xff0000 shr 8) or (result shr 24 and 0xff)

      // 按无符号数转换成十进制字符串，前补 0 至 10 位
      nfcId = ("" + Integer.toHexString(result).toLong(16))
      // The reversed value is taken as unsigned: 0x11223344 becomes 0x44332211, which is
      // "1144201745". If the reversed value were 0xFFFFFFFF, it would become 4294967295 rather
      // than -1.
      keyword = nfcId
      // Short numbers get leading zeros up to 10 characters. For example, hex 00000001 reverses to
      // 0x01000000 = 16777216, which becomes "0016777216".
      if (keyword!!.length < 10) {
        val builder = StringBuilder()
        for (i in 0 until 10 - keyword!!.length) {
          builder.append("0")
        }

        keyword = builder.toString() + keyword
      }

      // Same rule as the general NFC path: set the box and search only if the number differs from
      // the current text.
      if (!TextUtils.isEmpty(keyword)) {
        Logger.logTagged("onNewIntent", "data=$keyword")

        if (findViewById<EditText>(R.id.keyword_et).text.toString() != keyword) {
          runOnUiThread {
            findViewById<EditText>(R.id.keyword_et).setText(keyword)
            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())

            search()
          }
        }
      }

      Logger.logTagged("chl", "data === $keyword")
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      // close runs on both the success and failure paths. Its own IOException is only logged.
      if (mifareClassic != null) {
        try {
          mifareClassic.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }

    }
  }

  /**
   * Shown when a search finds no one and adding is allowed. Confirming opens the add screen with
   * the current keyword, and this screen closes once the add screen opens.
   */
  private fun showCannotFindCustomer() {
    val setAlerterDialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.can_not_find_customer))
    setAlerterDialogFragment.setOkText(getString(R.string.add_customer))
    setAlerterDialogFragment.show(this@CustomerSearchNewActivity)
    setAlerterDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
      override fun onConfirm(innerContent: Intent?) {
        // Without the add-customer permission, an authorisation dialog appears first. The add
        // screen opens only after another cashier authorises, and cancelling does nothing.
        if (!SessionState.hasAuth(1369619075620716938L)) {
          val authDialogFragment = AuthDialogFragment.newInstance(1369619075620716938L)
          authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
            override fun onAuthorized(sdkCashier: SdkCashier) {
              ActivityNavigator.openCustomerAdd(this@CustomerSearchNewActivity, findViewById<EditText>(R.id.keyword_et).text!!.toString())
              finish()
            }

            override fun onCancel() {
            }
          })
          authDialogFragment.show(this@CustomerSearchNewActivity)
        } else {
          ActivityNavigator.openCustomerAdd(this@CustomerSearchNewActivity, findViewById<EditText>(R.id.keyword_et).text!!.toString())
          finish()
        }
      }

      override fun onCancel() {
      }

      override fun onDismiss() {
      }

    })
  }

  /**
   * Inner class, so rows can read the current keyword and use the activity's choose listener. It
   * keeps its own list reference, so a replaced customers list needs a new adapter.
   */
  inner class CustomerSearchAdapter(private val sdkCustomers: List<SdkCustomer>?) : BaseAdapter() {
    private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * A null list shows as empty instead of throwing.
     */
    override fun getCount(): Int {
      return sdkCustomers?.size ?: 0
    }

    override fun getItem(position: Int): Any {
      return sdkCustomers!![position]
    }

    override fun getItemId(position: Int): Long {
      return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      var convertView = convertView

      if (convertView == null) {
        convertView = inflater.inflate(R.layout.adapter_search_customer_new, parent, false)
      }

      // Reuses the ViewHolder stored in the recycled row's tag. A newly inflated row gets a new
      // holder.
      var viewHolder: ViewHolder? = if (convertView!!.tag != null) convertView.tag as ViewHolder else null
      if (viewHolder == null) {
        viewHolder = ViewHolder(convertView)
        convertView.tag = viewHolder
      }

      val sdkCustomer = sdkCustomers!![position]

      // Rebinding is skipped only when the holder already shows this exact object (reference
      // equality). A replaced object, for example after onCustomerEvent, is rebound.
      if (viewHolder.customer == null || viewHolder.customer !== sdkCustomer) {
        viewHolder.bind(sdkCustomer)
      }

      // Disabled or expired customers get a disabled row. This is recalculated on every call
      // because recycled rows carry the state of their last customer.
      var customerLimit = false

      if (sdkCustomer.enable == 0) {
        customerLimit = true
      }

      // Expiry is compared with now as strings, lexicographically. If expiryDate sorts before
      // nowStr, the customer counts as expired.
      val expiryDate = sdkCustomer.expiryDate
      if (!StringUtil.isEmpty(expiryDate)) {
        val nowStr = DateUtil2.nowDateTimeString()
        if (expiryDate.compareTo(nowStr) < 0) {
          customerLimit = true
        }
      }

      // Only the row's enabled state changes here. go2CustomerDetail repeats the same checks and
      // shows a toast.
      convertView.isEnabled = !customerLimit

      convertView.tag = viewHolder

      // Each call rewrites the button's tag because recycled rows move between positions.
      // chooseClickListener reads the tag as the index into customers.
      val chooseTv = convertView.findViewById<TextView>(R.id.choose_tv)
      chooseTv.tag = position
      chooseTv.setOnClickListener(chooseClickListener)

      return convertView
    }

    /**
     * Caches the customer last bound so getView can skip rebinding when the same object is shown
     * again.
     */
    inner class ViewHolder(private val view: View) {
      var customer: SdkCustomer? = null
        private set

      /**
       * Highlights the current keyword inside the name and phone number as HTML. Balance and
       * points are shown as formatted amounts, and the coupon field is cleared.
       */
      fun bind(sdkCustomer: SdkCustomer) {
        val name = sdkCustomer.name
        // The keyword is read at bind time, so rows bound after the text changes highlight the new
        // text.
        val keywordStr = findViewById<EditText>(R.id.keyword_et).text.toString()
        view.findViewById<TextView>(R.id.name_tv).text = Html.fromHtml(HighlightHelper.highlight(name, keywordStr, R.color.pp_blue))
        view.findViewById<TextView>(R.id.value_tv).text = Html.fromHtml(HighlightHelper.highlight(sdkCustomer.tel, keywordStr, R.color.pp_blue))
        view.findViewById<TextView>(R.id.balance_tv).text = getString(R.string.customer_list_money, CurrencyConfig.symbol + AmountFormatter.format(sdkCustomer.money))
        view.findViewById<TextView>(R.id.point_tv).text = getString(R.string.customer_list_point, AmountFormatter.format(sdkCustomer.point))
        view.findViewById<TextView>(R.id.coupon_tv).text = ""

        this.customer = sdkCustomer
      }

    }
  }

  /**
   * Common path for row taps (target 0), the choose button and automatic single-match opens
   * (target 2). It checks, then sends the chosen customer to the detail screen.
   */
  private fun go2CustomerDetail(position: Int, target: Int) {
    Logger.info("go2CustomerDetail, position = $position , target = $target")

    // Repeated taps within ClickGuardUtil's window are dropped, so the detail screen is not opened
    // twice.
    if (ClickGuardUtil.isFastClick()) {
      return
    }

    // The position must be valid in customers. Row positions come from the adapter, which is built
    // on the same list.
    val sdkCustomer = customers!![position]

    if (sdkCustomer.enable == 0) {
      showToastRes(R.string.customer_disable)
      return
    }

    val expiryDate = sdkCustomer.expiryDate
    if (!StringUtil.isEmpty(expiryDate)) {
      val nowStr = DateUtil2.nowDateTimeString()

      if (expiryDate.compareTo(nowStr) < 0) {
        showToastRes(R.string.customer_expired)
        return
      }
    }

    // The customer is passed as a serializable extra. The detail screen may send it back edited in
    // its result.
    val it = Intent(this, CustomerDetailActivityNew::class.java)
    it.putExtra("sdkCustomer", customers!![position])
    it.putExtra("target", target)
    // The request code used here is the one onActivityResult compares with
    // CustomerDetailActivityNew.getRequestCode().
    ActivityNavigator.launchIntentRequest28(this, it)
  }

  /**
   * Kept separate from the choose button so that a plain row tap opens the detail screen with
   * target 0.
   */
  private fun onCustomerItemClick(position: Int) {
    go2CustomerDetail(position, 0)
  }

  companion object
}
