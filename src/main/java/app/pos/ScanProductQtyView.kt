/*
 * Builds a quantity picker for one scanned product. createView inflates the layout, loads the
 * combo or product image with the name, and makes this object the click listener for the add,
 * subtract and OK buttons. onClick moves curQty in steps of one, capped at maxQty, and the OK
 * button passes the current value to onResultListener. createView must run before any click,
 * because onClick writes through the lateinit binding.
 */
package app.pos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.databinding.LayoutScanningCodeProductInfoBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.TextUtil
import app.navigation.ResourceUtil
import java.math.BigDecimal

class ScanProductQtyView(
    private val context: Context,
    private val isCombo: Boolean,
    private val name: String,
    private val image: String?,
    private val maxQty: BigDecimal,
    private val onResultListener: (BigDecimal) -> Unit
) : View.OnClickListener {

    private lateinit var binding: LayoutScanningCodeProductInfoBinding
    /**
     * The count starts at the upper bound, so add does nothing until subtract has been pressed.
     * For example, with maxQty 3 the view shows 3, subtract gives 2, and add brings it back to 3.
     */
    private var curQty = maxQty

    fun createView(): View {
        binding = LayoutScanningCodeProductInfoBinding.inflate(LayoutInflater.from(context))
        binding.addIv.setOnClickListener(this)
        binding.subtractIv.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)

        if (isCombo) {
            TextUtil.loadComboImage(binding.productImg, image, ResourceUtil.getDefaultImageResId())
        } else {
            TextUtil.loadProductImage(binding.productImg, image, ResourceUtil.getDefaultImageResId())
        }
        binding.productNameTv.text = name

        // compareTo is used instead of equals so that a value such as 1.00 still counts as one.
        // With a single unit the stepper buttons are hidden, the text gets a "×" prefix, and a 30
        // dp right margin fills their place.
        if (maxQty.compareTo(BigDecimal.ONE) == 0) {
            binding.subtractIv.visibility = View.GONE
            binding.addIv.visibility = View.GONE
            binding.qtyTv.text = "× ${TextUtil.formatDecimal(curQty)}"
            val lp = binding.qtyTv.layoutParams as LinearLayout.LayoutParams
            lp.setMargins(0, 0, ResourceUtil.dpToPx(30f).toInt(), 0)
        } else {
            binding.qtyTv.text = TextUtil.formatDecimal(curQty)
        }

        return binding.root
    }

    override fun onClick(v: View?) {
        // Clicks that fall inside ClickUtil's fast-double-click window are dropped before any
        // branch runs.
        if (ClickUtil.isFastDoubleClick()) return

        when (v?.id) {
            R.id.add_iv -> {
                // Adds one only while the count is below maxQty. With maxQty 3, a count of 2
                // becomes 3, and a further add leaves it at 3.
                if (curQty < maxQty) {
                    curQty = curQty.add(BigDecimal.ONE)
                    binding.qtyTv.text = TextUtil.formatDecimal(curQty)
                }
            }
            R.id.subtract_iv -> {
                // For whole-number counts the value stops at zero, and OK still reports zero.
                if (curQty > BigDecimal.ZERO) {
                    curQty = curQty.subtract(BigDecimal.ONE)
                    binding.qtyTv.text = TextUtil.formatDecimal(curQty)
                }
            }
            R.id.ok_btn -> {
                // Reports the value without resetting curQty, so later clicks keep working from
                // the same count.
                onResultListener(curQty)
            }
        }
    }
}
