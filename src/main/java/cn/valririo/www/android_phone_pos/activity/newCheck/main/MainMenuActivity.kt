/*
 * Shows the Wk main menu as a grid built from R.array.system_menu_wk and routes taps to check, the
 * Wk settings screen or cashier logout. Each time it is created it puts a new SellingManager into
 * SessionState and hides the title bar's left icon. The settings screen is opened for result with
 * request 59, and onActivityResult acts on the code it returns. ConfirmCallback serves both the
 * logout dialog and the handover result: it closes this screen and opens cashier login. An Otto
 * @Subscribe method receives InitEvent and initializes AppDatabase for type 0.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.main.adapter.MenuGridAdapter
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.InitEvent
import app.data.SessionState
import app.db.AppDatabase
import app.navigation.ActivityNavigator
import app.pay.CashierHandover
import kotlinx.android.synthetic.main.activity_main_menu.*
import logging.Logger
import app.ticket.calc.SellingManager
import com.squareup.otto.Subscribe

class MainMenuActivity : BaseActivity() {
    /**
     * The default action opens check and then still returns whatever the base class decides.
     */
    override fun onDefaultAction(): Boolean {
        ActivityNavigator.openCheck(this)
        return super.onDefaultAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 59 returning RESULT_FIRST_USER clears the session and restarts at
        // WelcomeActivity with "relogin" set; 2 (cashier handed over) prints the handover receipt,
        // ends the cashier's session and opens cashier login; other result codes leave the menu as it is.
        if (requestCode == 59) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                ManagerApp.session.clear()
                finish()
                val i = Intent(this, WelcomeActivity::class.java)
                i.putExtra("relogin", true)
                startActivity(i)
            } else if (resultCode == 2) {
                CashierHandover.clearCashierSession(true)
                // Passing null runs the same confirm path as the logout dialog, without showing a
                // dialog.
                ConfirmCallback(this).onConfirm(null)
            }
        } else if (requestCode == 194) {
            val menuGv = menu_gv
            if (menuGv.getVisibility() == View.INVISIBLE) {
                menu_gv.setVisibility(View.VISIBLE)
                title_bar.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)

        setupViews()
        // Replaces any earlier SellingManager in SessionState with a fresh one.
        SessionState.sellingManager = SellingManager()

        val leftIv = left_iv
        leftIv.setVisibility(View.INVISIBLE)
        title_tv.setText(com.tencent.bugly.R.string.app_name)

        menu_gv.setOnItemClickListener { parent, view, position, id ->
            Logger.debug("position = $position")
            // Positions follow the order of R.array.system_menu_wk: 0 opens check, 1 opens
            // the Wk settings (whose account logout answers request 59), 2 asks to confirm cashier logout. Any other position does nothing.
            when (position) {
                0 -> ActivityNavigator.openCheck(this@MainMenuActivity)
                1 -> startActivityForResult(Intent(this@MainMenuActivity, WkSettingActivity::class.java), 59)
                2 -> {
                val fragment =
                        SimpleWarningDialogFragment.newInstance(getString(R.string.check_cashier_logout_warning))
                fragment.setCallback(ConfirmCallback(this@MainMenuActivity))
                fragment.show(this@MainMenuActivity)
            }
            }
        }

        val orders = resources.getStringArray(R.array.system_menu_wk)
        menu_gv.setAdapter(MenuGridAdapter(this, orders))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key acts like the logout menu entry
            menu_gv.performItemClick(null, 2, 0L)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        Logger.debug("DDDDDDDDD onSericeInitedOK")
        val type = event.type
        // Only an InitEvent of type 0 triggers database initialization here.
        if (type == 0) {
            AppDatabase.initialize()
        }

        if (type == 1) {
            event.status
        }
    }

    /**
     * Keeps the menu activity so that confirming closes it through closeActivity and then opens
     * cashier login from it; cancel and dismiss leave the menu open.
     */
    class ConfirmCallback(private val activity: MainMenuActivity) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            activity.closeActivity()
            ActivityNavigator.openCashierLogin(activity)
        }

        override fun onCancel() {
        }

        override fun onDismiss() {
        }
    }
}
