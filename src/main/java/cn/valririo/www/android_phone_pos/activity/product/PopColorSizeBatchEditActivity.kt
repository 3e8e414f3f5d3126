/*
 * Lets the user apply one price, stock or external-barcode entry to products in the shared
 * SessionState.colorSizeProducts list, inside a dialog-styled activity. The int extra
 * intentTypeSetting picks the mode: 1 sets stock on every product, 6 sets the external barcode on
 * every product, 4 edits the single product at the passed position, and any other value edits sell
 * price, buy price and stock on products that match an optional colour and size filter. onCreate
 * must call readIntent before initViews, because the layout, the keyboard's first target and the
 * confirm handler all branch on the mode read there. One NumberKeyboardFragment types into
 * whichever field is its current input view, and onClick moves that target between fields. Text
 * watchers keep sell price, gross margin and multiple in step against the buy price, and its
 * confirm callback writes the values into the products and finishes with a result code.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkProductColorSize

import app.navigation.ActivityNavigator

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.android.synthetic.main.dialog_product_price_stock.*

import app.data.SessionState

class PopColorSizeBatchEditActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Mode from intentTypeSetting, defaulting to 1. Only 1, 2, 4 and 6 get their own branches; any
     * other value follows the price path, writing buy price and stock without the permission
     * checks used by mode 2.
     */
    private var settingType = 1
    /**
     * Both stay null until the selector returns; null, like the ids 10001 and 10002, means that
     * attribute does not filter the batch.
     */
    private var selectedColor: SdkProductColorSize? = null
    private var selectedSize: SdkProductColorSize? = null
    /**
     * Assigned only in mode 2, yet the colorRl and sizeRl clicks read them.
     */
    private lateinit var selectColors: ArrayList<SdkProductColorSize>
    private lateinit var selectSizes: ArrayList<SdkProductColorSize>
    private lateinit var numberKeyboardFragment: NumberKeyboardFragment
    /**
     * Index into SessionState.colorSizeProducts, read only in mode 4; -1 means no product was
     * passed, and the edit then changes nothing.
     */
    private var position = -1;
    /**
     * Permission flags, read from SessionState in every mode after the extras; they mask or
     * disable inputs in initViews and gate writes on confirm.
     */
    private var stockEditable: Boolean = false
    private var buyPriceEditable: Boolean = false

    //获取传递过来的数据
    private fun readIntent() {
        intent?.run {
            settingType = getIntExtra("intentTypeSetting", 1)

            when (settingType) {
                2 -> {
                    // Unchecked casts: a missing or differently typed extra fails here, before any
                    // view exists.
                    selectColors = getSerializableExtra("colorSelected") as ArrayList<SdkProductColorSize>
                    selectSizes = getSerializableExtra("sizeSelected") as ArrayList<SdkProductColorSize>

                    //全部颜色
                    val all = SdkProductColorSize().apply {
                        name = getString(R.string.all_color)
                        id = 10001
                    }
                    // Inserting at index 0 puts the all-colours entry at the top of the list
                    // passed to the selector; the same is done for sizes below.
                    selectColors.add(0, all)

                    //全部尺寸
                    val sizeAll = SdkProductColorSize().apply {
                        name = getString(R.string.all_size)
                        id = 10002
                    }
                    selectSizes.add(0, sizeAll)
                }
                4 -> {
                    position = getIntExtra("position", -1)
                }
            }
        }

        stockEditable = SessionState.hasAuth(1369619075620503731L)
        buyPriceEditable = SessionState.hasAuth(1376879633495704861L)
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {

        close_ib.setOnClickListener(this)

        //数字键盘
        numberKeyboardFragment = NumberKeyboardFragment.getInstance()
        numberKeyboardFragment.setInputType(1)
        numberKeyboardFragment.setDisplayMode(0)

        // Watchers are attached before the initial texts are set below. Each one only reacts while
        // its own field is the keyboard target, so setText calls on other fields pass through
        // quietly.
        setupTextWatchers()

        //如果是简易模式隐藏颜色尺寸选择
        if (settingType == 1) {
            colorRl.visibility = View.GONE
            colorDv.visibility = View.GONE
            sizeRl.visibility = View.GONE
            sizeDv.visibility = View.GONE
            sellPriceRl.visibility = View.GONE
            sellPriceDv.visibility = View.GONE
            buyPriceRl.visibility = View.GONE
            buyPriceDv.visibility = View.GONE
            extBarcodeRl.visibility = View.GONE
            // Stock-only mode: the keyboard types straight into stock, starting at "0".
            numberKeyboardFragment.setInputView(stockInputTv)
            stockInputTv.text = "0"
        } else if (settingType == 6) {
            colorRl.visibility = View.GONE
            colorDv.visibility = View.GONE
            sizeRl.visibility = View.GONE
            sizeDv.visibility = View.GONE
            sellPriceRl.visibility = View.GONE
            sellPriceDv.visibility = View.GONE
            buyPriceRl.visibility = View.GONE
            buyPriceDv.visibility = View.GONE
            stockRl.visibility = View.GONE
            // Barcode mode leaves only the external barcode row visible and aims the keyboard at
            // it.
            numberKeyboardFragment.setInputView(extBarcodeInputTv)
        } else {
            sellPriceTv.text = getString(R.string.product_sellprice_add)
            buyPriceTv.text = getString(R.string.product_buyprice_add)

            // Sell price becomes the keyboard target before any text is set, so the sell price
            // setText that follows fires its watcher and fills margin and multiple.
            numberKeyboardFragment.setInputView(sellprice_et)
            sellprice_et.setActivated(true)

            if (settingType == 4) {
                colorRl.visibility = View.GONE
                colorDv.visibility = View.GONE
                sizeRl.visibility = View.GONE
                sizeDv.visibility = View.GONE
                // Buy price is set before sell price on purpose. With buy 60 and sell 80, the sell
                // watcher sees a positive buy price and shows margin 25 and multiple 1.333.
                if (position != -1) {
                    val colorSizeProduct = SessionState.colorSizeProducts[position]
                    // Shows attribute1 and attribute2, the same two fields the mode 2 filter
                    // compares with the chosen colour and size names.
                    nameTv.setText(colorSizeProduct.sdkProduct.attribute1 + " -- " + colorSizeProduct.sdkProduct.attribute2)
                    buyPriceInputTv.setText(NumberUtil2.formatNumber(colorSizeProduct.sdkProduct.buyPrice))
                    sellprice_et.setText(NumberUtil2.formatNumber(colorSizeProduct.sdkProduct.sellPrice))
                    stockInputTv.setText(NumberUtil2.formatNumber(colorSizeProduct.sdkProduct.stock))
                }
            } else {
                buyPriceInputTv.setText("0")
                sellprice_et.setText("0")
                stockInputTv.setText("0")
            }
            //无进货价权限则屏蔽进货价输入框
            if (!buyPriceEditable) {
                // Masks the cost. The confirm handler still parses this text, but mode 4 and mode
                // 2 only write buy price when buyPriceEditable is true.
                buyPriceInputTv.setText("***")
                buyPriceInputLl.setEnabled(false)
            }
            //无修改库存权限则禁用库存输入框
            if (!stockEditable) {
                // A disabled layout does not deliver clicks, so the keyboard can never be pointed
                // at stock.
                stockInputLl.setEnabled(false)
            }
        }

        // Registered in every mode, including rows that were hidden above.
        buyPriceInputLl.setOnClickListener(this)
        stockInputLl.setOnClickListener(this)
        colorRl.setOnClickListener(this)
        sizeRl.setOnClickListener(this)

        //小键盘
        addFragment(numberKeyboardFragment, R.id.keyboard_fl, false)
        // Runs when the keyboard's confirm key is pressed. An empty required field shows a toast
        // and keeps the dialog open; otherwise products are changed in place and the activity
        // finishes.
        numberKeyboardFragment.setOnConfirmListener {
            if (settingType == 1) {

                if (stockInputTv.text.toString().isNotEmpty()) {

                    SessionState.colorSizeProducts.run {
                        for (colorSizeProduct in this) {
                            // Parsed again on every pass; every product gets the same stock, with
                            // no filter.
                            colorSizeProduct.sdkProduct.stock = NumberUtil2.parseNumber(stockInputTv.text.toString())
                        }
                    }

                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToast(R.string.enter_stock_first)
                }
            } else if (settingType == 6) {
                if (extBarcodeInputTv.text.toString().isNotEmpty()) {
                    SessionState.colorSizeProducts.run {
                        for (colorSizeProduct in this) {
                            // The same barcode string goes to every product in the list.
                            colorSizeProduct.sdkProduct.extBarcode = extBarcodeInputTv.text.toString()
                        }
                    }

                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToast(R.string.enter_extbarcode_first)
                }
            } else {
                // Checked in the order sell, buy, stock, and only the first empty field is
                // reported.
                if (sellprice_et.text.toString().isEmpty()) {
                    showToast(R.string.enter_sell_price_first)
                } else if (buyPriceInputTv.text.toString().isEmpty()) {
                    showToast(R.string.enter_buy_price_first)
                } else if (stockInputTv.text.toString().isEmpty()) {
                    showToast(R.string.enter_stock_first)
                } else {

                    val sellPrice = NumberUtil2.parseNumber(sellprice_et.text.toString())
                    val buyPrice = NumberUtil2.parseNumber(buyPriceInputTv.text.toString())
                    val stock = NumberUtil2.parseNumber(stockInputTv.text.toString())

                    // Single-product edit. Stock is written here without checking stockEditable;
                    // when it is false the stock input was disabled, so the value shown at open is
                    // written back.
                    if (settingType == 4) {
                        SessionState.colorSizeProducts.run {
                            if (position != -1) {
                                val colorSizeProduct = this[position]
                                colorSizeProduct.sdkProduct.sellPrice = sellPrice
                                if (buyPriceEditable) {
                                    colorSizeProduct.sdkProduct.buyPrice = buyPrice
                                }
                                colorSizeProduct.sdkProduct.stock = stock
                            }
                        }

                        // Finishes with 1, which is Activity.RESULT_FIRST_USER, not RESULT_OK
                        // (-1), so the caller must test for 1.
                        setResult(1)
                        finish()
                    } else {
                        SessionState.colorSizeProducts.run {
                            // Each product must pass both filters. For example, with colour "Red"
                            // and size "all sizes" chosen, only products whose attribute1 is "Red"
                            // are changed.
                            for (colorSizeProduct in this) {
                                // Id 10001 is 全部颜色 (all colours) and 10002 is 全部尺寸 (all sizes);
                                // they match every product.
                                if (selectedColor != null && selectedColor!!.id != 10001 && colorSizeProduct.sdkProduct.attribute1 != selectedColor!!.name) {
                                    continue
                                }

                                if (selectedSize != null && selectedSize!!.id != 10002 && colorSizeProduct.sdkProduct.attribute2 != selectedSize!!.name) {
                                    continue
                                }


                                // Mode 2 writes stock and buy price only with the matching
                                // permission; other modes write both.
                                if (settingType == 2) {
                                    if (stockEditable) {
                                        colorSizeProduct.sdkProduct.stock = stock
                                    }

                                    if (buyPriceEditable) {
                                        colorSizeProduct.sdkProduct.buyPrice = buyPrice
                                    }
                                } else {
                                    colorSizeProduct.sdkProduct.buyPrice = buyPrice
                                    colorSizeProduct.sdkProduct.stock = stock
                                }

                                // Sell price is written on every matching product regardless of
                                // permissions.
                                colorSizeProduct.sdkProduct.sellPrice = sellPrice
                            }
                        }

                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * 增加键盘输入时各相关项自动计算
     */
    private fun setupTextWatchers() {
        // TYPE_NULL keeps the system soft keyboard away, so these fields change only through the
        // number keyboard or code.
        sellprice_et.inputType = InputType.TYPE_NULL
        gross_margin_et.inputType = InputType.TYPE_NULL
        multiple_et.inputType = InputType.TYPE_NULL
        sell_price_ll.setOnClickListener(this)
        gross_margin_ll.setOnClickListener(this)
        multiple_ll.setOnClickListener(this)

        //进货价改变
        //售价清空
        //毛利率和倍率清空
        buyPriceInputTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The identity check limits clearing to keyboard edits of the buy price.
                // Programmatic setText in initViews, made while sell price is the target, leaves
                // the derived fields alone.
                if (buyPriceInputTv === numberKeyboardFragment.getInputView()) {
                    sellprice_et.setText("")
                    gross_margin_et.setText("")
                    multiple_et.setText("")
                }
            }
        })

        //售价改变
        //计算毛利率和倍率
        sellprice_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val buyPrice = TextUtil.parseDecimal(buyPriceInputTv.text.toString())
                // A positive buy price is needed to avoid dividing by zero in the multiple. The
                // target check also stops recursion, since the margin and multiple watchers set
                // this field while they are the target.
                if (buyPrice.signum() > 0 && sellprice_et === numberKeyboardFragment.getInputView()) {
                    if (s.isEmpty()) {
                        gross_margin_et.setText("")
                        multiple_et.setText("")
                    } else {
                        val sell = TextUtil.parseDecimal(sellprice_et.text.toString())
                        if (sell.signum() > 0) {
                            // Margin is (sell - buy) / sell at 3 decimals, then scaled to percent.
                            // With buy 60 and sell 80: 20 / 80 = 0.250, so the margin is 25.000,
                            // and the multiple is 80 / 60 = 1.333.
                            val grossMargis = sell.subtract(buyPrice).divide(sell, 3, RoundingMode.HALF_UP).multiply(NumberUtil2.BigDecimal_100)
                            gross_margin_et.setText(TextUtil.formatDecimal(grossMargis))
                            val multiple = sell.divide(buyPrice, 3, RoundingMode.HALF_UP)
                            multiple_et.setText(TextUtil.formatDecimal(multiple))
                        } else {
                            gross_margin_et.setText("")
                            multiple_et.setText("")
                        }
                    }
                }
            }
        })

        //毛利率改变
        gross_margin_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val buyPrice = TextUtil.parseDecimal(buyPriceInputTv.text.toString())
                // Same guards as the sell watcher; edits here drive sell price and multiple.
                if (buyPrice.signum() > 0 && gross_margin_et === numberKeyboardFragment.getInputView()) {
                    if (s.isEmpty()) {
                        sellprice_et.setText("")
                        multiple_et.setText("")
                    } else {
                        val grossMarginStr = TextUtil.parseDecimal(gross_margin_et.text.toString())
                        // A margin of 100 or more would make 1 - margin zero or negative, giving a
                        // division by zero or a negative price. So only the error is shown and the
                        // other fields keep their values.
                        if (grossMarginStr >= NumberUtil2.BigDecimal_100) {
                            gross_margin_et.error = "毛利率不能超过100"
                        } else {
                            gross_margin_et.error = null
                            // Division by 100 always terminates, so the unscaled divide cannot
                            // throw.
                            val grossMargin = grossMarginStr.divide(NumberUtil2.BigDecimal_100)
                            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP. With buy 60 and margin
                            // 25: 60 / 0.75 = 80.000000000, then the multiple is 80 / 60 =
                            // 1.333333333. A negative margin such as -50 gives 60 / 1.5 = 40,
                            // below cost.
                            val sell = buyPrice.divide(BigDecimal.ONE.subtract(grossMargin), 9, 4)
                            sellprice_et.setText(TextUtil.formatDecimal(sell))
                            val multiple = sell.divide(buyPrice, 9, RoundingMode.HALF_UP) //倍率
                            multiple_et.setText(TextUtil.formatDecimal(multiple))
                        }
                    }
                }
            }
        })

        //倍率改变
        multiple_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val buyPrice = TextUtil.parseDecimal(buyPriceInputTv.text.toString())
                if (buyPrice.signum() > 0 && multiple_et === numberKeyboardFragment.getInputView()) {
                    if (s.isEmpty()) {
                        sellprice_et.setText("")
                        gross_margin_et.setText("")
                    } else {
                        val multiple = TextUtil.parseDecimal(multiple_et.text.toString())
                        // The sell price is buy times multiple, unrounded. With buy 60 and
                        // multiple 1.5, sell is 90.0 and the margin is 30 / 90 = 0.333, shown as
                        // 33.300.
                        val sellprice = buyPrice.multiply(multiple)
                        sellprice_et.setText(TextUtil.formatDecimal(sellprice))
                        // A zero multiple gives a zero sell price, which has no defined margin, so
                        // the margin is cleared instead.
                        if (sellprice.signum() > 0) {
                            val grossMargis = sellprice.subtract(buyPrice).divide(sellprice, 3, RoundingMode.HALF_UP).multiply(NumberUtil2.BigDecimal_100)
                            gross_margin_et.setText(TextUtil.formatDecimal(grossMargis))
                        } else {
                            gross_margin_et.setText("")
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only accepted selector results are handled; a cancelled selection keeps the earlier
        // choice and label.
        if (requestCode == 181 && resultCode == Activity.RESULT_OK && data != null) {
            val typeSetting = data.getIntExtra("intentType", 1)
            // intentType 1 is read as a colour choice, and any other value as a size, mirroring
            // the 1 and 2 passed to openColorSelector below.
            if (typeSetting == 1) {
                selectedColor = data.getSerializableExtra("intentSelected") as SdkProductColorSize
                colorTv.text = selectedColor?.run { name }
            } else {
                selectedSize = data.getSerializableExtra("intentSelected") as SdkProductColorSize
                sizeTv.text = selectedSize?.run { name }
            }
        }
    }

    /**
     * Besides closing and opening the selectors, each branch makes one field the keyboard target
     * and sets selected and activated flags to highlight it. The barcode field's system keyboard
     * is hidden because it is the only input not driven by the number keyboard.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> finish()

            R.id.colorRl -> ActivityNavigator.openColorSelector(this, 1, selectColors, selectedColor)

            R.id.sizeRl -> ActivityNavigator.openColorSelector(this, 2, selectSizes, selectedSize)

            // The same highlight swap as the margin and multiple branches below; only the field
            // given to setInputView and flagged true changes.
            R.id.sell_price_ll -> {
                buyPriceInputTv.setSelected(false)
                stockInputTv.setSelected(false)

                buyPriceInputTv.setActivated(false)
                stockInputTv.setActivated(false)

                numberKeyboardFragment.setInputView(sellprice_et)
                sellprice_et.setSelected(true)
                gross_margin_et.setSelected(false)
                multiple_et.setSelected(false)
                sellprice_et.setActivated(true)
                gross_margin_et.setActivated(false)
                multiple_et.setActivated(false)
                ClickUtil.hideKeyboard(extBarcodeInputTv)
            }

            R.id.gross_margin_ll -> {
                buyPriceInputTv.setSelected(false)
                stockInputTv.setSelected(false)

                buyPriceInputTv.setActivated(false)
                stockInputTv.setActivated(false)

                numberKeyboardFragment.setInputView(gross_margin_et)
                sellprice_et.setSelected(false)
                gross_margin_et.setSelected(true)
                multiple_et.setSelected(false)
                sellprice_et.setActivated(false)
                gross_margin_et.setActivated(true)
                multiple_et.setActivated(false)
                ClickUtil.hideKeyboard(extBarcodeInputTv)
            }

            R.id.multiple_ll -> {
                buyPriceInputTv.setSelected(false)
                stockInputTv.setSelected(false)


                buyPriceInputTv.setActivated(false)
                stockInputTv.setActivated(false)

                numberKeyboardFragment.setInputView(multiple_et)
                sellprice_et.setSelected(false)
                gross_margin_et.setSelected(false)
                multiple_et.setSelected(true)
                sellprice_et.setActivated(false)
                gross_margin_et.setActivated(false)
                multiple_et.setActivated(true)
                ClickUtil.hideKeyboard(extBarcodeInputTv)
            }

            // Reached only while the row is enabled, that is, with the buy-price permission in the
            // price modes.
            R.id.buyPriceInputLl -> {
                numberKeyboardFragment.setInputView(buyPriceInputTv)
                sellprice_et.setSelected(false)
                buyPriceInputTv.setSelected(true)
                stockInputTv.setSelected(false)

                sellprice_et.setActivated(false)
                buyPriceInputTv.setActivated(true)
                stockInputTv.setActivated(false)

                ClickUtil.hideKeyboard(extBarcodeInputTv)
            }

            R.id.stockInputLl -> {
                numberKeyboardFragment.setInputView(stockInputTv)
                sellprice_et.setSelected(false)
                buyPriceInputTv.setSelected(false)
                stockInputTv.setSelected(true)

                sellprice_et.setActivated(false)
                buyPriceInputTv.setActivated(false)
                stockInputTv.setActivated(true)
                ClickUtil.hideKeyboard(extBarcodeInputTv)
            }
        }

        // Runs after every click, including close, so the barcode field never keeps focus once
        // another control is used.
        extBarcodeInputTv.clearFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_price_stock)
        readIntent()
        initViews()
    }

    companion object
}
