/*
 * Lets the user find products to collect by typing, using an on-screen number keyboard or
 * scanning, limited to the category uids in categoryUids. Every keyword change restarts a 500 ms
 * timer whose task calls searchProduct on the UI thread. searchProduct hands the keyword to
 * searchProducts, which queries ProductDao2 through ThreadUtil and shows the matches in a
 * CollectCtgProductAdapter. Clicking a match either picks it directly or opens
 * PopProductSelectActivityNew, and a RESULT_OK from that screen redraws the list once the
 * collecting callbacks succeed. The keyword field normally stays unfocusable, so a tap opens the
 * custom keyboard instead of the system one.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import app.data.SessionState
import app.data.SettingsLoader
import app.db.ProductDao2
import app.navigation.ActivityNavigator
import logging.Logger
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckProductSearchBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import java.util.Timer
import java.util.TimerTask

/**
 * Activity for searching products to collect.
 */

class CollectProductSearchActivity : BaseCollectingActivity<ActivityCheckProductSearchBinding>() {
    /**
     * Read from the launch intent in onCreate; when false, the category list comes from the
     * collect scheme instead.
     */
    private var isCategoryProduct: Boolean = false
    private var categoryUid: Long = 0
    private val tableProduct: ProductDao2 = ProductDao2.getInstance()
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Replaced on every keyword change, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var searchTimer: Timer? = null
    private var adapter: CollectCtgProductAdapter? = null
    private lateinit var onClickListener: View.OnClickListener
    /**
     * Time of the last accepted scan in onKeyboardEvent, used to drop repeated scans.
     */
    private var lastScanTime: Long = 0
    /**
     * Built once in onCreate and passed to every searchInCategories query.
     */
    private var categoryUids: LongArray? = null

    /**
     * Creates the binding for the collecting activity.
     *
     * @return The binding.
     */
    override fun createBinding(): ActivityCheckProductSearchBinding {
        return ActivityCheckProductSearchBinding.inflate(layoutInflater)
    }

    /**
     * Called when the activity is created.
     * @param savedInstanceState The saved instance state.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        initView()


        // Extract parameters from Intent
        if (intent != null) {
            isCategoryProduct = intent.getBooleanExtra("isCategoryProduct", false)
            categoryUid = intent.getLongExtra("categoryUid", 0L)
        }

        if (isCategoryProduct) {
            val subCategory = SessionState.subCategoryMap?.get(categoryUid)
            if (ListUtil.isNotEmpty(subCategory)) {
                // The category itself first, followed by its sub categories
                categoryUids = LongArray((subCategory?.size ?: 0) + 1)
                categoryUids!![0] = categoryUid
                subCategory?.forEachIndexed { index, value ->
                    categoryUids!![index + 1] = value.categoryUid
                }
            } else {
                categoryUids = LongArray(1)
                categoryUids!![0] = categoryUid
            }
        } else {
            // Outside category mode, the uids come from the scheme that ShelvesCollectManager
            // requires.
            categoryUids = ShelvesCollectManager.getInstance().requireScheme().categoryUids(true)
        }

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        keyboardFragment.setMaxLength(7)
        keyboardFragment.setOnInputListener { key ->
            handleKeyboardAction(key)
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        // The keyboard writes into keywordEt, so its input reaches the text watchers below.
        keyboardFragment.setInputView(binding.keywordEt)

        binding.productLs.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            onSearchItemClick(parent, view, position, id)
        }

        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Clearing the field empties the list at once, without waiting for the delayed search.
            override fun afterTextChanged(s: android.text.Editable) {
                if (s.isNotEmpty()) {
                    binding.clearBtn.visibility = View.VISIBLE
                } else {
                    binding.clearBtn.visibility = View.INVISIBLE
                    binding.productLs.adapter = null
                }
            }
        })
        binding.keywordEt.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(v, actionId, event)
        }
        searchTimer = Timer("timer-search")
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Restart the delayed search on every change
                searchTimer!!.cancel()
                searchTimer = Timer("timer-search")
                if (binding.keywordEt.length() > 0) {
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    if (binding.keywordEt.length() > 1) {
                        searchTimer!!.schedule(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer's own thread, so the search is
                                // posted to the UI thread, where it may touch views.
                                runOnUiThread { searchProduct() }
                            }
                        }, 500)
                    }
                } else {
                    // An empty field searches at once, which only clears the adapter.
                    searchProduct()
                }
            }
        })

        binding.clearBtn.setOnClickListener { v -> onClearClick(v) }

        onClickListener = View.OnClickListener { v -> onSearchFieldClick(v) }

        // While the field cannot take focus, a tap reaches onClickListener and shows the custom
        // keyboard rather than the system one.
        binding.keywordEt.isFocusable = false
        binding.keywordEt.isFocusableInTouchMode = false
        binding.keywordEt.setOnClickListener(onClickListener)
    }

    private fun onSearchEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Acts only on key-down with DONE or UNSPECIFIED. It puts the field back into
        // tap-for-custom-keyboard mode, hides the system keyboard, searches and consumes the
        // event.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                binding.keywordEt.isFocusable = false
                binding.keywordEt.isFocusableInTouchMode = false
                binding.keywordEt.setOnClickListener(onClickListener)
                ClickUtil.hideKeyboard(binding.keywordEt)
                searchProduct()
                return true
            }
        }
        return false
    }

    private fun onClearClick(v: View) {
        // Restoring the click listener lets the next tap reopen the keyboard. The setText below
        // fires the watchers, which empty the list.
        if (keyboardFragment.isVisible) {
            keyboardFragment.hide()
            binding.keywordEt.setOnClickListener(onClickListener)
        }
        binding.keywordEt.setText("")
    }

    private fun onSearchFieldClick(v: View) {
        // The listener is removed while the keyboard is showing so that taps don't call show
        // again. The clear button, the editor action and onPause restore it.
        binding.keywordEt.setOnClickListener(null)
        keyboardFragment.show()
    }

    private fun onSearchItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val sdkProduct = adapter!!.getItem(position) as SdkProduct
        // Products with a null or empty attribute5 are picked directly with this screen's
        // categoryUid, which is 0 unless the intent set it. Any other product goes to the
        // selection popup, whose result onActivityResult checks against request code 295.
        if (sdkProduct.attribute5?.isEmpty() != false) {
            pickProduct(sdkProduct, true, categoryUid)
        } else {
            val intent = Intent(this, PopProductSelectActivityNew::class.java)
            intent.putExtra("attribute5", sdkProduct.attribute5)
            intent.putExtra("target", 1003)
            ActivityNavigator.launchIntentRequest295(this, intent)
        }
    }

    private fun handleKeyboardAction(key: String) {
        // "OK" searches at once, skipping the timer delay. "SYSTEM_KEYBOARD" makes the field
        // focusable, opens the system keyboard and hides the custom keyboard's container.
        if (key == "OK") {
            searchProduct()
        } else if (key == "SYSTEM_KEYBOARD") {
            binding.keywordEt.isFocusable = true
            binding.keywordEt.isFocusableInTouchMode = true
            binding.keywordEt.requestFocusFromTouch()
            ClickUtil.showKeyboard(binding.keywordEt)
            binding.keyboardFl.visibility = View.GONE
        }
    }

    /**
     * Searches for a product.
     */
    private fun searchProduct() {
        var keyword = binding.keywordEt.text.toString()
        Logger.debug("searchProduct keyword = $keyword")
        if (keyword.isNotEmpty()) {
            // For the "ump" app, a 19-character keyword is searched by its first 13 characters
            // only.
            if (SettingsLoader.appName == "ump" && keyword.length == 19) {
                keyword = keyword.substring(0, 13)
            }
            // The list is emptied before the background query so that earlier results don't stay
            // on screen while it runs.
            binding.productLs.adapter = null
            searchProducts(keyword)
        } else {
            binding.productLs.adapter = null
        }

        // The list is made visible whether or not a search was started.
        binding.productLs.visibility = View.VISIBLE
    }

    private fun searchProducts(keyword: String) {
        ThreadUtil.execute(object : ThreadUtil.TaskCallback<List<SdkProduct>>() {
            override fun runTask(): List<SdkProduct> {
                // The query runs in runTask, off the calling thread, and onResult then builds the
                // adapter from the returned list.
                val cursor = tableProduct.searchInCategories(
                    keyword,
                    0,
                    3,
                    categoryUids
                )
                return tableProduct.readList(cursor, true)
            }

            override fun onResult(products: List<SdkProduct>) {
                if (ListUtil.isEmpty(products)) {
                    showToast(R.string.product_not_found)
                } else {
                    // In category mode, results are reordered with SpecOrderComparator. Otherwise
                    // they keep the query's order.
                    if (isCategoryProduct) {
                        val sortedProducts = products.sortedWith(SpecOrderComparator())
                        adapter = CollectCtgProductAdapter(
                            this@CollectProductSearchActivity,
                            sortedProducts
                        )
                    } else {
                        adapter = CollectCtgProductAdapter(this@CollectProductSearchActivity, products)
                    }
                    binding.productLs.adapter = adapter
                    // A single match is clicked automatically, so it goes through
                    // onSearchItemClick at position 0.
                    if (products.size == 1) {
                        binding.productLs.performItemClick(null, 0, 0)
                    }
                }
            }
        })
    }

    override fun onPause() {
        // Leaving the screen puts the field back into the mode where a tap opens the custom
        // keyboard.
        ClickUtil.hideKeyboard(binding.keywordEt)
        binding.keywordEt.isFocusable = false
        binding.keywordEt.isFocusableInTouchMode = false
        binding.keywordEt.setOnClickListener(onClickListener)
        super.onPause()
    }

    override fun onDestroy() {
        // Cancelling the timer stops a pending search from posting to the UI after the activity is
        // destroyed.
        searchTimer?.cancel()
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed choice from the selection popup hides the keyboard container and refreshes
        // through onProductScanned with no product.
        if (requestCode == 295 && resultCode == RESULT_OK) {
            binding.keyboardFl.visibility = View.GONE
            onProductScanned(null, true)
        }
    }

    /**
     * Otto delivers InputEvent here. Events are dropped while the activity is not active.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive) return
        val barcode = event.data
        val eventType: Int = event.type
        // Only type 0 events are handled. For example, scans at 1000 ms and 1300 ms keep only the
        // first, and lastScanTime moves only when a scan is accepted.
        if (eventType == 0) {
            // Ignore scans arriving within 500 ms of the previous one
            val currentTime = System.currentTimeMillis()
            if ((currentTime - lastScanTime) < 500) {
                return
            }
            lastScanTime = System.currentTimeMillis()

            if (barcode != null && barcode != "") {
                binding.keywordEt.requestFocus()
                // Setting the text fires the watchers, so a barcode longer than one character is
                // searched after the timer delay.
                binding.keywordEt.setText(barcode)
                binding.keywordEt.setSelection(binding.keywordEt.length())
            }
        }
    }

    /**
     * Both parameters are ignored here. Once the callbacks report success, only the list rows are
     * redrawn.
     */
    override fun onProductScanned(product: Product?, updateSubClass: Boolean) {
        callbacks.runOnSuccess(object : SchemeTaskBridge.ResultListener {
            override fun onSuccess() {
                adapter?.notifyDataSetChanged()
            }
        })
    }

}
