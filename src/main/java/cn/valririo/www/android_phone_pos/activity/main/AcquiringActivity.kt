/*
 * Presents a menu with four acquiring options. Stock position opens its screen directly. The other
 * three options set type (0 for picture, 1 for weight, 3 for min/max stock) and open a category
 * product search with -999L and 1009. A result with request code 19 and RESULT_OK sends the chosen
 * Product and type on to the detail screen. Request code 357 with result 1 replays a click on the
 * picture or weight entry.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product

class AcquiringActivity : BaseActivity() {
    /**
     * Holds the mode between starting the search and handling its result. It defaults to 0.
     */
    private var type = 0

    private fun onStockPositionClick(view: View?) {
        ActivityNavigator.openStockPositionAcquiring(this)
    }

    private fun onPictureClick(view: View?) {
        type = 0
        ActivityNavigator.openProductSearchByCategory(this, -999L, 1009)
    }

    private fun onWeightClick(view: View?) {
        type = 1
        ActivityNavigator.openProductSearchByCategory(this, -999L, 1009)
    }

    private fun onMinMaxStockClick(view: View?) {
        type = 3
        ActivityNavigator.openProductSearchByCategory(this, -999L, 1009)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 19) {
            // 单个商品信息
            if (resultCode == RESULT_OK) {
                val product = data?.getSerializableExtra("product")
                ActivityNavigator.startAcquiringDetail(this, product as Product, type)
            }
        } else if (requestCode == 357 && resultCode == 1) {
            // Type 3 has no branch, so this result does nothing for min/max stock.
            when (type) {
                0 -> findViewById<View>(R.id.picture_acquiring_ll).performClick()
                1 -> findViewById<View>(R.id.weight_acquiring_ll).performClick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acquiring)
        findViewById<View>(R.id.stock_position_acquiring_ll).setOnClickListener { v: View -> onStockPositionClick(v) }
        findViewById<View>(R.id.picture_acquiring_ll).setOnClickListener { v: View -> onPictureClick(v) }
        findViewById<View>(R.id.weight_acquiring_ll).setOnClickListener { v: View -> onWeightClick(v) }
        findViewById<View>(R.id.min_max_stock_ll).setOnClickListener { v: View -> onMinMaxStockClick(v) }
    }
}
