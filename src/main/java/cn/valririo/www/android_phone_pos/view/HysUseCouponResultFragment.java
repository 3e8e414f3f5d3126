/*
 * Builds a single-button warning dialog with a title and a message passed as arguments. The
 * message depends on whether the coupons were used.
 */
package cn.valririo.www.android_phone_pos.view;

import android.os.Bundle;

import app.data.CurrencySymbols;
import app.data.SessionState;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.NumberUtil2;

/** Tells the kiosk customer whether the chosen coupons apply, and what they take off the sale. */
public class HysUseCouponResultFragment extends WarningDialogFragment {

    /**
     * The message is fixed at creation: when used is true, hys_coupon_used is filled with the
     * currency symbol followed by the formatted couponAmount, read from the session's selling
     * state at this moment. When used is false, the message is hys_coupon_not_used.
     */
    public static HysUseCouponResultFragment newInstance(boolean used) {
        HysUseCouponResultFragment fragment = new HysUseCouponResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", ManagerApp.getInstance().getString(R.string.hint));
        bundle.putString("msg", used
                ? ManagerApp.getInstance().getString(R.string.hys_coupon_used, CurrencySymbols.symbol
                + NumberUtil2.format(SessionState.sellingManager.sellingState.couponAmount))
                : ManagerApp.getInstance().getString(R.string.hys_coupon_not_used));
        fragment.setArguments(bundle);
        // Only one button is shown.
        fragment.setSingleButton(true);
        return fragment;
    }
}
