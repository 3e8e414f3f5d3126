package app.device.util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.db.OuterCouponDao;
import app.settings.AppSettings;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon;

/** The checkout's switches that the settings keep, and the coupon notices that a reverse needs. */
public class SettingsUtils {
    /** Whether coupons were applied to the sale being checked out. */
    public static boolean couponsApplied;
    /** Whether the pay screen's settings may change while a payment is chosen. */
    public static boolean enabled = true;

    public static void setCouponsApplied(boolean applied) {
        PreferenceStore.putString("couponsApplied", applied ? "1" : "0");
        couponsApplied = applied;
    }

    public static void setEnabled(boolean enable) {
        PreferenceStore.putString("checkoutSettingsEnabled", enable ? "1" : "0");
        enabled = enable;
    }

    /** Reads the switches again from the stored settings. */
    public static void refresh() {
        couponsApplied = PreferenceStore.getString("couponsApplied", "0").equals("1");
        enabled = PreferenceStore.getString("checkoutSettingsEnabled", "1").equals("1");
    }

    /** Taiwan mode: the store uploads its invoices to Taiwan's e-invoice platform. */
    public static boolean isTaiwanPayEnabled(Context context) {
        return AppSettings.isUploadTaiwanInvoice();
    }

    /** Tells the cashier which third-party coupons of the ticket must be cancelled first. */
    public static void showOuterCouponDialog(Activity activity, long ticketUid, List<UseOuterCoupon> coupons) {
        StringBuilder codes = new StringBuilder();
        for (UseOuterCoupon coupon : coupons) {
            codes.append('\n').append(coupon.getCode());
        }
        SimpleWarningDialogFragment.newInstance(activity.getString(R.string.outer_coupon_cancel_first, ticketUid + "") + codes).showIn(activity);
    }

    /** True when the ticket still holds used third-party coupons; the cashier is then told about them. */
    public static boolean shouldShowCouponDialog(Activity activity, Ticket ticket) {
        long ticketUid = ticket.getSdkTicket().getUid();
        List<UseOuterCoupon> coupons = OuterCouponDao.INSTANCE.query("ticketUid=? AND state=?", new String[]{ticketUid + "", "1"});
        if (coupons.isEmpty()) {
            return false;
        }
        showOuterCouponDialog(activity, ticketUid, coupons);
        return true;
    }
}
