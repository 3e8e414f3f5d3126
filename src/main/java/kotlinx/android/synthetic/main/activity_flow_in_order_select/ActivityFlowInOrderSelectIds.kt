/*
 * Typed shortcuts to the views of the flow-in order selection layout: the product row fields, the
 * check icon, the select-all row, the list, and the confirm and cancel texts. The types are
 * written fully qualified instead of imported, and each read is a new findViewById search.
 */
package kotlinx.android.synthetic.main.activity_flow_in_order_select

import cn.valririo.www.android_phone_pos.valririoWk.R

val android.app.Activity.barcode_tv: android.widget.TextView get() = findViewById(R.id.barcode_tv)
val android.app.Activity.cancel_tv: android.widget.TextView get() = findViewById(R.id.cancel_tv)
val android.app.Activity.category_tv: android.widget.TextView get() = findViewById(R.id.category_tv)
val android.app.Activity.check_iv: android.widget.ImageView get() = findViewById(R.id.check_iv)
val android.app.Activity.confirm_tv: android.widget.TextView get() = findViewById(R.id.confirm_tv)
val android.app.Activity.flag_tv: android.widget.TextView get() = findViewById(R.id.flag_tv)
/**
 * A local or member named list in a calling screen hides this extension, so such code has to reach
 * the view some other way.
 */
val android.app.Activity.list: android.widget.ListView get() = findViewById(R.id.list)
val android.app.Activity.name_tv: android.widget.TextView get() = findViewById(R.id.name_tv)
val android.app.Activity.price_tv: android.widget.TextView get() = findViewById(R.id.price_tv)
val android.app.Activity.select_all_ll: android.widget.LinearLayout get() = findViewById(R.id.select_all_ll)
val android.app.Activity.sellprice_tv: android.widget.TextView get() = findViewById(R.id.sellprice_tv)
