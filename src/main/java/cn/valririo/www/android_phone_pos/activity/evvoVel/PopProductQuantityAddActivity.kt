/*
 * Lets the user edit the quantity of one product on a number pad and hands the updated product
 * back to the caller. onCreate reads a serializable Product and a list position from the intent.
 * bindProductInfo shows the product's name, price, current quantity and image. The keyboard's OK
 * writes the parsed quantity into product.qty and returns the product and position with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.PopActivityProductQuantityAddBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.TextUtil
import app.data.CurrencySymbols
import app.navigation.ResourceUtil
import java.math.BigDecimal

class PopProductQuantityAddActivity : EvvoVelPopBaseActivity() {
    private lateinit var binding: PopActivityProductQuantityAddBinding

    private lateinit var product: Product

    /**
     * Stays -1 when the intent carries no position, and is returned to the caller as-is.
     */
    private var position: Int = -1

    private lateinit var keyboardFragment: NumberKeyboardFragment

    private fun bindProductInfo() {
        binding.nameTv.text = product.sdkProduct.name
        // Builds the currency symbol, the formatted price and an optional "/unit" suffix. For
        // example, "$", "3.50" and unit "kg" give "$3.50/kg".
        val unitPriceStringBuilder = StringBuilder(32)
            .append(CurrencySymbols.symbol)
            .append(
                NumberUtil.formatPrice(
                    product.sdkProduct.sellPrice
                )
            )
            .append(if (product.sdkProduct.baseUnitName.isNotEmpty()) "/" + product.sdkProduct.baseUnitName else "")

        val spUnitPrice = SpannableString(unitPriceStringBuilder)
        val priceEnd = spUnitPrice.length

        // Gray out the "/unit" suffix
        if (product.sdkProduct.baseUnitName.isNotEmpty()) {
            val grayColor = ResourceUtil.getThemeColor(this, R.attr.gray03)
            // The span starts one character before the unit name so the slash is covered too. In
            // "$3.50/kg" (length 8) it runs from index 8-2-1=5 to 8.
            spUnitPrice.setSpan(
                ForegroundColorSpan(grayColor),
                priceEnd - product.sdkProduct.baseUnitName.length - 1,
                priceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spUnitPrice.setSpan(
                StyleSpan(Typeface.NORMAL),
                priceEnd - product.sdkProduct.baseUnitName.length - 1,
                priceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.priceTv.text = spUnitPrice

        binding.qtyTv.text = TextUtil.formatDecimal(product.qty)

        TextUtil.loadProductImage(binding.imageIv, product.sdkProduct.barcode, ResourceUtil.getDefaultImageResId())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopActivityProductQuantityAddBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast throws if the "product" extra is missing or is not a Product.
        product = intent.getSerializableExtra("product") as Product
        position = intent.getIntExtra("position", -1)
        bindProductInfo()

        keyboardFragment = NumberKeyboardFragment.getInstance()
        keyboardFragment.setKeyboardType(1)
        keyboardFragment.setInputType(0)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(binding.qtyTv)
        // Only the "OK" completion returns a result; any other completion value leaves the
        // activity open.
        keyboardFragment.setCompleteListener {
            if (it == "OK") {
                var quantity: BigDecimal = BigDecimal.ZERO

                // Empty text becomes a zero quantity, and the product is still returned with qty
                // zero.
                if (binding.qtyTv.length() > 0) {
                    quantity = NumberUtil.parseQuantity(binding.qtyTv.text.toString())
                }
                // The product deserialized from the intent is changed and then sent back under the
                // same "product" key.
                product.qty = quantity
                val intent = Intent()
                intent.putExtra("product", product)
                intent.putExtra("position", position)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    companion object
}
