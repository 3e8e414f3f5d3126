/*
 * View properties for the views of the item_flow_in_order_select layout, written with fully
 * qualified types; each searches the receiver view and its descendants afresh on every read.
 */
package kotlinx.android.synthetic.main.item_flow_in_order_select.view

import cn.valririo.www.android_phone_pos.valririoWk.R

val android.view.View.barcode_tv: android.widget.TextView get() = findViewById(R.id.barcode_tv)
val android.view.View.cancel_tv: android.widget.TextView get() = findViewById(R.id.cancel_tv)
val android.view.View.category_tv: android.widget.TextView get() = findViewById(R.id.category_tv)
val android.view.View.check_iv: android.widget.ImageView get() = findViewById(R.id.check_iv)
val android.view.View.confirm_tv: android.widget.TextView get() = findViewById(R.id.confirm_tv)
val android.view.View.flag_tv: android.widget.TextView get() = findViewById(R.id.flag_tv)
/**
 * Same name, receiver and id as name_tv in the adapter_store_daily_item.view package, so a file
 * importing both needs an alias.
 */
val android.view.View.name_tv: android.widget.TextView get() = findViewById(R.id.name_tv)
val android.view.View.price_tv: android.widget.TextView get() = findViewById(R.id.price_tv)
val android.view.View.select_all_ll: android.widget.LinearLayout get() = findViewById(R.id.select_all_ll)
val android.view.View.sellprice_tv: android.widget.TextView get() = findViewById(R.id.sellprice_tv)
