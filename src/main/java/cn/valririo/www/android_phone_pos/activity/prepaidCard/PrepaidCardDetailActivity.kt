/*
 * Shows a prepaid card's number, face value, balance and usage history after looking it up by a
 * keyword. The keyword can come from the in-app number keyboard, the system keyboard, a keyboard
 * input event, a scan result or an NFC tag. Every entry path ends in searchCard, which queries the
 * card, rejects unusable cards, fills the header fields and then requests the use logs.
 * PrepaidCardUseLogCallback stores those logs in useLogs and binds UsedHistoryAdapter. NFC
 * dispatch arguments are built in onCreate through initNfc, dispatch is enabled in onResume and
 * disabled in onPause, and tags arrive through onNewIntent.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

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
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.PrepaidCardUseLog
import cn.valririo.www.vo.SdkPrepaidCardRule
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.HexUtils
import cn.valririo.www.util.NfcUtils
import cn.valririo.www.util.NumberUtil2

import app.callback.ApiCallback

import api.PrepaidCardApi

import json.JsonCollectionUtils

import logging.Logger

import app.data.SettingsLoader as AppConfig
import app.data.CurrencySymbols
import app.data.SessionState

import app.navigation.ActivityHelper

import manager.PrepaidCardRuleDao

import com.squareup.otto.Subscribe

import java.io.IOException

class PrepaidCardDetailActivity : BaseActivity() {
    lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Written by PrepaidCardUseLogCallback and read by UsedHistoryAdapter; null means there is no
     * history to list.
     */
    internal var useLogs: Array<PrepaidCardUseLog>? = null
    /**
     * Last card id read from an NFC tag; the fillKeyword methods copy it into the keyword field
     * before searching.
     */
    private var cardId: String? = null
    /**
     * The pending intent, filters and tech lists are built by initNfc only when NFC is available;
     * onResume skips dispatch while the pending intent is null.
     */
    private var nfcPendingIntent: PendingIntent? = null
    private var nfcFilters: Array<IntentFilter>? = null
    private var nfcAdapter: NfcAdapter? = null
    private var nfcTechLists: Array<Array<String>>? = null


    /**
     * On every rejection the loading indicator is dismissed here. On success it stays on until
     * PrepaidCardUseLogCallback dismisses it after the use-log query.
     */
    private fun searchCard(keyword: String?) {
        showLoading()
        PrepaidCardApi.queryPrepaidCard(this, keyword, object : ApiCallback {
            override fun error(apiRespondData: ApiRespondData<*>?) {
                dismissLoading()
                showToast(apiRespondData?.allErrorMessage)
            }

            override fun success(data: ApiRespondData<*>) {
                if (!data.isSuccess) {
                    dismissLoading()
                    showToast(data.allErrorMessage)
                    return
                }
                // A null result means no card matched, so the old detail panel is hidden as well.
                val card = data.result as PrepaidCard?
                if (card != null) {
                    Logger.log(tag + card)
                    // enable equal to 0 means the card is not activated; status equal to 1 means
                    // the card is disabled.
                    if (card.enable == 0) {
                        dismissLoading()
                        showToast(R.string.the_card_is_not_activated)
                        return
                    }

                    if (card.status != null) {
                        val status = card.status
                        if (status != null && status == 1) {
                            dismissLoading()
                            showToast(R.string.prepare_card_disabled)
                            return
                        }
                    }

                    // Looks up the card's rule locally by ruleUid. The face value shown comes from
                    // the rule's cardAmount, while the price field shows the card's current
                    // balance.
                    val list = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf("" + card.ruleUid))
                    if (list == null || list.size <= 0) {
                        dismissLoading()
                        showToast(R.string.prepaid_card_rule_disable)
                        return
                    }

                    // A rule with enable equal to -1 is rejected with the same message as a
                    // missing rule.
                    if ((list[0] as SdkPrepaidCardRule).enable == -1) {
                        dismissLoading()
                        showToast(R.string.prepaid_card_rule_disable)
                        return
                    }

                    findViewById<TextView>(R.id.num_tv).text = card.cardNumber
                    findViewById<TextView>(R.id.face_value_tv).text = CurrencySymbols.symbol + NumberUtil2.format((list[0] as SdkPrepaidCardRule).cardAmount)
                    findViewById<TextView>(R.id.sell_price_tv).text = CurrencySymbols.symbol + NumberUtil2.format(card.balance)

                    // The header is filled before the history arrives; the callback shows or hides
                    // the detail panel.
                    PrepaidCardApi.queryUseLogs(this@PrepaidCardDetailActivity, card.cardNumber, PrepaidCardUseLogCallback(this@PrepaidCardDetailActivity))

                } else {
                    dismissLoading()
                    hideDetail()
                    showToast(getString(R.string.prepaid_card_can_not_find))
                }
            }
        })
    }

    /**
     * 读取Mifare标签
     */
    private fun readMifareTag(tag: Tag?, intent: Intent) {
        // The tag must be non-null. Tags that list no MifareClassic technology are ignored, so
        // only such tags yield a card id.
        val techList = tag!!.techList
        if (techList.none { it.indexOf("MifareClassic") >= 0 }) {
            Logger.debug("chl", "不支持MifareClassic")
            return
        }

        val mfc = MifareClassic.get(tag)

        try {
            mfc!!.connect()

            //得到UID
            val uidType = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
            // The UID bytes become hex, then a number, and are then byte-reversed. For bytes 01 02
            // 03 04, "01020304" becomes 0x01020304; reversing gives 0x04030201, which is 67305985.
            var temp = HexUtils.bytesToHex(uidType).toLong(16).toInt()

            Logger.debug("chl", "before === $temp")

            temp = Integer.reverseBytes(temp)
            val str = Integer.toHexString(temp)

            // toHexString treats the int as unsigned, so the decimal value is at most 4294967295,
            // which is ten digits. Shorter ids are left-padded with zeros, so 67305985 becomes
            // "0067305985".
            cardId = str.toLong(16).toString() + ""
            if (cardId!!.length < 10) {
                val buffer = StringBuilder()
                val addCount = 10 - cardId!!.length
                for (i in 0 until addCount) {
                    buffer.append("0")
                }

                cardId = buffer.toString() + cardId
            }

            if (!TextUtils.isEmpty(cardId)) {
                Logger.debug("onNewIntent", "data=" + cardId!!)
                Logger.debug("onNewIntent", "data=" + cardId!!)
                // Holding the same card again does not repeat the lookup while the field already
                // shows this id.
                if (findViewById<TextView>(R.id.keyword_et).text.toString() != cardId) {
                    runOnUiThread { fillKeywordAndSearchMifare() }
                }
            }

            Logger.debug("chl", "data === $cardId")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the tag connection even when reading or parsing throws.
            try {
                mfc?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The single-top pending intent brings tags back to this running instance through onNewIntent.
     * The tech lists limit dispatch to MifareClassic or NfcA tags.
     */
    private fun initNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (isNfcAvailable) {
            val nfcIntent = Intent(this, PrepaidCardDetailActivity::class.java)
            nfcIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            nfcPendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, 0)
            // 设置IntentFilter
            val ndef = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            ndef.addCategory("*/*")

            nfcFilters = arrayOf(ndef)

            // 设置读取的技术
            nfcTechLists = arrayOf(arrayOf(MifareClassic::class.java.name), arrayOf(NfcA::class.java.name))
        }
    }

    /**
     * True only when an adapter exists, it is enabled, and the configured app name is not one of
     * the two excluded names. onResume and onPause both check it.
     */
    private val isNfcAvailable: Boolean
        get() {
            if (nfcAdapter != null && nfcAdapter!!.isEnabled) {
                return if (AppConfig.appName == "chinaums" || AppConfig.appName == "landiA8") {
                    false
                } else true
            }

            return false
        }


    /**
     * Hides the detail panel and drops the adapter so an earlier card's history does not stay
     * visible after a failed lookup.
     */
    fun hideDetail() {
        findViewById<LinearLayout>(R.id.detail_ll).visibility = View.INVISIBLE
        findViewById<ListView>(R.id.history_lv).adapter = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On an OK result for request code 58, the qrCode extra fills the field, the number
        // keyboard panel is hidden, and a search runs.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.keyword_et).text = data!!.getStringExtra("qrCode")
            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
            findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.GONE

            searchCard(findViewById<EditText>(R.id.keyword_et).text.toString())
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepaid_card_detail)
        keyboardEventsEnabled = true

        // Acts only on the key-down event, so the matching key-up does not start a second search.
        findViewById<EditText>(R.id.keyword_et).setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    searchCard(findViewById<EditText>(R.id.keyword_et).text.toString())
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        findViewById<EditText>(R.id.keyword_et).setOnTouchListener { v, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                // Without the permission checked by hasAuth, the first touch swaps the system
                // keyboard for the number keyboard panel. Otherwise the cursor moves to the end.
                // Returning true consumes the touch.
                if (!SessionState.hasAuth(1356752201808131018L) && findViewById<LinearLayout>(R.id.keyboard_ll).visibility == View.GONE) {
                    ClickUtil.hideSystemKeyboard(findViewById(R.id.keyword_et))
                    findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.VISIBLE
                    keyboardFragment.setInputView(findViewById(R.id.keyword_et))
                } else {
                    if (findViewById<EditText>(R.id.keyword_et).length() > 0) {
                        findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
                    }
                    keyboardFragment.setAlwaysShow(false)
                }
            }
            true
        }
        findViewById<EditText>(R.id.keyword_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }    override fun afterTextChanged(s: Editable?) {
                // The clear icon is visible only while the field has text.
                if (s != null && s.length > 0) {
                    findViewById<ImageView>(R.id.clear_iv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.clear_iv).visibility = View.INVISIBLE
                }
            }
        })

        // Points the number keyboard at the field and shows it. The panel is made visible under
        // the same permission rule as the touch handler.
        findViewById<ImageView>(R.id.clear_iv).setOnClickListener {
            keyboardFragment.setInputView(findViewById(R.id.keyword_et))
            keyboardFragment.show()
            if (!SessionState.hasAuth(1356752201808131018L) && findViewById<LinearLayout>(R.id.keyboard_ll).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.scan_iv).setOnClickListener {
            ActivityHelper.startScanActivity(this@PrepaidCardDetailActivity)
        }

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        // Ten characters fits the ten-digit zero-padded ids built from Mifare UIDs.
        keyboardFragment.setMaxLength(10)
        keyboardFragment.setConfirmListener(object : GenNumberKeyboardFragment.ConfirmListener {
            override fun onConfirm(action: String) {
                // "OK" searches only when the field is non-empty. "SYSTEM_KEYBOARD" hides the
                // panel and opens the system keyboard instead.
                if (action == "OK") {
                    if (findViewById<EditText>(R.id.keyword_et).length() > 0) {
                        findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.GONE

                        searchCard(findViewById<EditText>(R.id.keyword_et).text.toString())
                    }
                } else if (action == "SYSTEM_KEYBOARD") {
                    findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.GONE
                    ClickUtil.showSystemKeyboard(findViewById(R.id.keyword_et))
                }
            }
        }
        )

        keyboardFragment.setInputView(findViewById(R.id.keyword_et))
        // With the permission, the number keyboard panel starts hidden.
        if (SessionState.hasAuth(1356752201808131018L)) {
            findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.GONE
        }

        // initNfc runs here so the dispatch arguments exist before onResume enables dispatch.
        initNfc()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Hardware keys go to the visible number keyboard first; keys it does not handle fall
        // through to the default handling.
        if (keyboardFragment.isVisible && keyboardFragment.handleKeyDown(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onKeyboardEvent(inputEvent: InputEvent) {
        // Otto subscriber. It ignores events while the activity is finishing or inactive, events
        // whose type is not 0, and events with empty data.
        if (!isFinishing && isActive && inputEvent.type == 0 && inputEvent.data != null && inputEvent.data.length > 0) {
            findViewById<TextView>(R.id.keyword_et).text = inputEvent.data
            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())

            searchCard(inputEvent.data)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent == null) {
            return
        }

        // With the app name PDA, the Mifare UID is decoded by hand; other builds get the id from
        // NfcUtils.readTagId.
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action || NfcAdapter.ACTION_TAG_DISCOVERED == intent.action) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)!!

            if (AppConfig.appName == "PDA") {
                readMifareTag(tag, intent)
            } else {
                cardId = NfcUtils.readTagId(tag)
                if (!TextUtils.isEmpty(cardId)) {
                    Logger.debug("onNewIntent", "data=" + cardId!!)
                    if (findViewById<TextView>(R.id.keyword_et).text.toString() != cardId) {
                        runOnUiThread { fillKeywordAndSearchTag() }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Disables foreground dispatch while paused, mirroring the enable in onResume.
        if (isNfcAvailable && nfcAdapter != null) {
            nfcAdapter!!.disableForegroundDispatch(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isNfcAvailable && nfcPendingIntent != null && nfcAdapter != null) {
            nfcAdapter!!.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, nfcTechLists)
        }
    }

    /**
     * Fills the field with cardId, moves the cursor to the end, and searches the field's text.
     */
    private fun fillKeywordAndSearchTag() {
        findViewById<TextView>(R.id.keyword_et).text = cardId
        findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())

        searchCard(findViewById<EditText>(R.id.keyword_et).text.toString())
    }

    private fun fillKeywordAndSearchMifare() {
        findViewById<TextView>(R.id.keyword_et).text = cardId
        findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())

        searchCard(findViewById<EditText>(R.id.keyword_et).text.toString())
    }

    /**
     * 历史记录适配器
     */
    inner class UsedHistoryAdapter : BaseAdapter() {
        private val inflater: LayoutInflater

        init {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            // Returns 0 while useLogs is null, so the list shows nothing.
            return if (useLogs == null) {
                0
            } else useLogs!!.size
        }

        override fun getItem(i: Int): Any {
            // Valid only while useLogs is set, since getCount reports 0 otherwise.
            return useLogs!![i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Reuses convertView when the list supplies one.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_prepaid_card_used_history, viewGroup, false)
            }

            (view!!.findViewById<TextView>(R.id.date_tv)).text = useLogs!![position].datetime.substring(0, 10)
            // The date is the first ten characters of datetime and the time starts at index 11.
            // datetime must therefore be at least 11 characters long, and the character at index
            // 10 is skipped.
            view.findViewById<TextView>(R.id.time_tv).text = useLogs!![position].datetime.substring(11)
            // Shows the amount used and the balance after use, each prefixed with the currency
            // symbol.
            view.findViewById<TextView>(R.id.pay_money_tv).text = getString(R.string.consume) + CurrencySymbols.symbol + NumberUtil2.format(useLogs!![position].usedBalance)
            view.findViewById<TextView>(R.id.balance_tv).text = getString(R.string.balance) + CurrencySymbols.symbol + NumberUtil2.format(useLogs!![position].afterUsedBalance)
            return view
        }
    }
}
