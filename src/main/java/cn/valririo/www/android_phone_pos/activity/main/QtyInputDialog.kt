package cn.valririo.www.android_phone_pos.activity.main

import android.app.AlertDialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * Asks for a quantity above zero and at most maxQty, starting from qty. A valid entry is handed
 * to onInput when OK is pressed; anything else closes the dialog with no change.
 */
class QtyInputDialog(
    private val anchor: View,
    private val qty: BigDecimal,
    private val maxQty: BigDecimal,
    private val onInput: (BigDecimal) -> Unit
) {
    fun show() {
        val editText = EditText(anchor.context)
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.setText(NumberUtil2.format(qty))
        AlertDialog.Builder(anchor.context)
            .setTitle(R.string.qty)
            .setView(editText)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val input = editText.text.toString().toBigDecimalOrNull()
                if (input != null && input.signum() > 0 && input <= maxQty) {
                    onInput(input)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
