package cn.valririo.www.android_phone_pos.util;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.customer.v2.CustomerPassProductUsageActivity;

/** Opens a customer pass's detail: its usage records, with the use button when asked (result 232). */
public class PassProductDetailLauncher {
    public static void open(Activity activity, Long customerPassProductUid, boolean showUseBtn) {
        Intent intent = new Intent(activity, CustomerPassProductUsageActivity.class);
        intent.putExtra("passProducts", customerPassProductUid);
        intent.putExtra("showUseBtn", showUseBtn);
        activity.startActivityForResult(intent, 232);
    }
}
