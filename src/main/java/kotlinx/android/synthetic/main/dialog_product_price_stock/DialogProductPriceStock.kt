/*
 * Activity properties for the views of the dialog_product_price_stock layout: input fields with
 * their enclosing layouts, label TextViews, RelativeLayout rows and plain Views. Every read calls
 * findViewById over the activity's content view again, so a view is found only while this layout
 * is part of that content.
 */
package kotlinx.android.synthetic.main.dialog_product_price_stock

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.RelativeLayout
import android.view.View
import cn.valririo.www.android_phone_pos.valririoWk.R

/**
 * close_ib is also declared with the same receiver and id in the dialog_people_cnt_input package,
 * so a file importing both packages must alias one of them.
 */
val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
val Activity.gross_margin_et: EditText get() = findViewById(R.id.gross_margin_et)
val Activity.gross_margin_ll: LinearLayout get() = findViewById(R.id.gross_margin_ll)
val Activity.multiple_et: EditText get() = findViewById(R.id.multiple_et)
val Activity.multiple_ll: LinearLayout get() = findViewById(R.id.multiple_ll)
val Activity.sell_price_ll: LinearLayout get() = findViewById(R.id.sell_price_ll)
val Activity.sellprice_et: EditText get() = findViewById(R.id.sellprice_et)
val Activity.buyPriceInputTv: TextView get() = findViewById(R.id.buyPriceInputTv)
val Activity.stockInputTv: TextView get() = findViewById(R.id.stockInputTv)
val Activity.extBarcodeInputTv: TextView get() = findViewById(R.id.extBarcodeInputTv)
val Activity.sizeTv: TextView get() = findViewById(R.id.sizeTv)
val Activity.sellPriceTv: TextView get() = findViewById(R.id.sellPriceTv)
val Activity.nameTv: TextView get() = findViewById(R.id.nameTv)
val Activity.colorTv: TextView get() = findViewById(R.id.colorTv)
val Activity.buyPriceTv: TextView get() = findViewById(R.id.buyPriceTv)
val Activity.sizeRl: RelativeLayout get() = findViewById(R.id.sizeRl)
val Activity.colorRl: RelativeLayout get() = findViewById(R.id.colorRl)
val Activity.sellPriceRl: RelativeLayout get() = findViewById(R.id.sellPriceRl)
val Activity.buyPriceRl: RelativeLayout get() = findViewById(R.id.buyPriceRl)
val Activity.stockRl: RelativeLayout get() = findViewById(R.id.stockRl)
val Activity.extBarcodeRl: RelativeLayout get() = findViewById(R.id.extBarcodeRl)
/**
 * The four properties ending in Dv are typed as plain View, so only View members, such as
 * visibility, are reachable without a cast.
 */
val Activity.sizeDv: View get() = findViewById(R.id.sizeDv)
val Activity.colorDv: View get() = findViewById(R.id.colorDv)
val Activity.sellPriceDv: View get() = findViewById(R.id.sellPriceDv)
val Activity.buyPriceDv: View get() = findViewById(R.id.buyPriceDv)
val Activity.stockInputLl: LinearLayout get() = findViewById(R.id.stockInputLl)
val Activity.buyPriceInputLl: LinearLayout get() = findViewById(R.id.buyPriceInputLl)
