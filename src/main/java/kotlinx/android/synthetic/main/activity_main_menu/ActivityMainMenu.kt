/*
 * Shortcuts to the main menu's grid and its title bar with the left icon and title. Each read
 * repeats findViewById, so a screen should call them after setContentView.
 */
package kotlinx.android.synthetic.main.activity_main_menu

import android.app.Activity
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.menu_gv: GridView get() = findViewById(R.id.menu_gv)
val Activity.title_bar: View get() = findViewById(R.id.title_bar)
val Activity.left_iv: ImageView get() = findViewById(R.id.left_iv)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
