package cn.valririo.www.android_phone_pos.activity.main

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.PredicateLayout
import java.math.BigDecimal

class PopProductSelectActivityNew {
    /**
     * Keeps activity.productsByColor[color2] in step with one size field of the current color. At
     * most one entry exists per color and size pair.
     */
    class QtyTextWatcher(private val editText: EditText, private val activity: PopProductSelectActivityNew, private val attribute2: String) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty()) {
                // Keeps the cursor at the end after each edit.
                editText.setSelection(s.length)
            }
            val inputQty = activity.parseQtyView(editText)

            var sdkProducts = activity.productsByColor[activity.color2]
            // Creates the per-color list on first use. color2 must be set, or the !! below throws.
            if (sdkProducts == null) {
                sdkProducts = ArrayList()
                activity.productsByColor[activity.color2!!] = sdkProducts
            }

            // Already selected product with the current color and this size
            var existProductIndex = -1
            for (i in sdkProducts.indices) {
                val tempSdkProduct = sdkProducts[i]
                val tempSdkProductColor = tempSdkProduct.sdkProduct.attribute1
                val tempSdkProductSize = tempSdkProduct.sdkProduct.attribute2
                if (tempSdkProductColor == activity.color2 && tempSdkProductSize == attribute2) {
                    existProductIndex = i
                    break
                }
            }

            // Zero or a negative quantity removes this size from the selection.
            if (inputQty.signum() <= 0) {
                if (existProductIndex != -1) {
                    sdkProducts.removeAt(existProductIndex)
                }
            } else {
                if (existProductIndex == -1) {
                    // multiAttrProducts must be set. If nothing matches this color and size, the
                    // input is not recorded.
                    val sdkProduct = activity.multiAttrProducts!!.find { it.attribute1 == activity.color2 && it.attribute2 == attribute2 }
                    if (sdkProduct != null) {
                        sdkProducts.add(Product(sdkProduct, inputQty))
                    }
                } else {
                    sdkProducts[existProductIndex].qty = inputQty
                }
            }

            // The color chip shows the sum over its sizes: sizes at 2 and 3 show 5. A total of
            // zero hides it.
            var colorQty = BigDecimal.ZERO
            for (tempSdkProduct in sdkProducts) {
                colorQty = colorQty.add(tempSdkProduct.qty)
            }
            for (i in 0 until activity.findViewById<PredicateLayout>(R.id.color_pl).childCount) {
                val childView = activity.findViewById<PredicateLayout>(R.id.color_pl).getChildAt(i)
                val qtyTv = childView.findViewById<TextView>(R.id.qty_tv)

                // Each color chip carries its color as a String tag. Only the chip for color2 is
                // updated.
                val mask = childView.tag as String
                if (activity.color2 != mask) {
                    continue
                }

                if (colorQty.signum() > 0) {
                    qtyTv.text = NumberUtil2.formatDecimal(colorQty)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
                break
            }

            // The subtotal is refreshed after every edit, removals included.
            activity.refreshSubtotal()
        }

    }

    class GiftQtyTextWatcher(private val editText: EditText, private val activity: PopProductSelectActivityNew, private val attribute2: String) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * Writes the parsed value to the giftUnitQuantity of this size's product, or does nothing
         * if there is none. It leaves productsByColor and the subtotal untouched.
         */
        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty()) {
                editText.setSelection(s.length)
            }
            val inputGiftQty = activity.parseQtyView(editText)
            val sdkProduct = activity.findProductForSizeStatic(attribute2)
            sdkProduct?.giftUnitQuantity = inputGiftQty
        }
    }
}
