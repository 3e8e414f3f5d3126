/*
 * Activity properties for the fifteen views of the activity_wk_setting layout, each a fresh
 * findViewById with its own R.id on every read. Nothing is stored, so code that touches a view
 * many times should hold it in a local, and a read finds the view only while that layout is the
 * activity's content.
 */
package kotlinx.android.synthetic.main.activity_wk_setting

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.about_ll: LinearLayout get() = findViewById(R.id.about_ll)
val Activity.account_logout_btn: Button get() = findViewById(R.id.account_logout_btn)
val Activity.account_name_tv: TextView get() = findViewById(R.id.account_name_tv)
val Activity.account_num_tv: TextView get() = findViewById(R.id.account_num_tv)
val Activity.auto_adjust_cb: CheckBox get() = findViewById(R.id.auto_adjust_cb)
val Activity.barcode_length_et: EditText get() = findViewById(R.id.barcode_length_et)
val Activity.cashier_logout_btn: Button get() = findViewById(R.id.cashier_logout_btn)
val Activity.cashier_name_tv: TextView get() = findViewById(R.id.cashier_name_tv)
val Activity.cashier_num_tv: TextView get() = findViewById(R.id.cashier_num_tv)
val Activity.data_upload_btn: Button get() = findViewById(R.id.data_upload_btn)
val Activity.epc_position_et: EditText get() = findViewById(R.id.epc_position_et)
val Activity.printer_ll: LinearLayout get() = findViewById(R.id.printer_ll)
val Activity.rfid_ll: LinearLayout get() = findViewById(R.id.rfid_ll)
/**
 * Typed as plain View, unlike its neighbours, so only View members such as visibility are
 * reachable without a cast.
 */
val Activity.rfid_ll_2: View get() = findViewById(R.id.rfid_ll_2)
val Activity.title_bar: LinearLayout get() = findViewById(R.id.title_bar)
