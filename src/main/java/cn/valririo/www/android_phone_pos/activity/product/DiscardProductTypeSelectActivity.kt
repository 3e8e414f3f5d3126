/*
 * Asks a yes-or-no question and returns the answer to the caller as a RESULT_OK intent with a
 * boolean extra named "bool".
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityProductDiscardTypeSelectBinding

class DiscardProductTypeSelectActivity : BaseActivity() {
    private lateinit var binding: ActivityProductDiscardTypeSelectBinding

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductDiscardTypeSelectBinding.inflate(layoutInflater,null,false)
        setContentView(binding.root)
        // Both buttons return RESULT_OK; leaving by back returns RESULT_CANCELED with no "bool"
        // extra.
        binding.btnNo.setOnClickListener {
            val data = Intent()
            data.putExtra("bool",false)
            setResult(Activity.RESULT_OK,data)
            finish()
        }
        binding.btnYes.setOnClickListener {
            val data = Intent()
            data.putExtra("bool",true)
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }

}
