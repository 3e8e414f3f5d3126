/*
 * Builds a PopDeliverPackageFragment titled by the delivery type's getType and shows it on the
 * given activity, passing the quantity and listener straight through.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.app.Activity;

import java.math.BigDecimal;

import cn.valririo.www.vo.DeliverType;

/** Opens the package dialog for a delivery by the delivery way. */
public class DeliverPackageDialog {

    public static void show(Activity activity, BigDecimal totalQuantity, DeliverType deliverType,
                            PopDeliverPackageFragment.OnPackageConfirmListener listener) {
        // A null delivery type gives an empty title instead of failing.
        String title = deliverType == null ? "" : deliverType.getType();
        PopDeliverPackageFragment.newInstance(title, totalQuantity, listener).show(activity);
    }
}
