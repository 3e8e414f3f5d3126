package kotlinx.android.synthetic.main.dialog_product_price_stock

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
val Activity.gross_margin_et: EditText get() = findViewById(R.id.gross_margin_et)
val Activity.gross_margin_ll: LinearLayout get() = findViewById(R.id.gross_margin_ll)
val Activity.multiple_et: EditText get() = findViewById(R.id.multiple_et)
val Activity.multiple_ll: LinearLayout get() = findViewById(R.id.multiple_ll)
val Activity.sell_price_ll: LinearLayout get() = findViewById(R.id.sell_price_ll)
val Activity.sellprice_et: EditText get() = findViewById(R.id.sellprice_et)
