/*
 * Offers three exits from collecting. Leaving without saving finishes with result code 1, and
 * saving before leaving finishes with RESULT_OK. Continuing calls closePop without setting any
 * result here, so the caller can tell the three choices apart.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class PopCollectExit : PopBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_collect_exit)

        // 不保存并退出
        findViewById<TextView>(ViewIds.direct_exit_tv).setOnClickListener { v ->
            setResult(1)
            finish()
        }

        // 保存并退出
        findViewById<TextView>(ViewIds.save_exit_tv).setOnClickListener { v ->
            setResult(RESULT_OK)
            finish()
        }

        // 继续盘点
        findViewById<TextView>(ViewIds.continue_tv).setOnClickListener { v ->
            closePop()
        }
    }
}
