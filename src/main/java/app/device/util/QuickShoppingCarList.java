package app.device.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.otto.RefreshEvent;

/**
 * The quick cart of a scan page: it hands the sale's changes, and the result of the sale's full
 * line list (ActivityNavigator.openQuickShoppingCarList, request 176), on to the page that hosts it.
 */
public class QuickShoppingCarList {
    private static final int REQUEST_QUICK_LIST = 176;

    private final BaseActivity baseActivity;

    public QuickShoppingCarList(BaseActivity baseActivity, View rootView) {
        this.baseActivity = baseActivity;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void initViews() {
    }

    /** The sale changed; the hosting page shows it again. */
    public void refreshMainActivity() {
    }

    public void onDismiss() {
    }

    public void handleResultCode(int resultCode) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_QUICK_LIST) {
            handleResultCode(resultCode);
        }
    }

    public void onCaculateEvent(RefreshEvent event) {
        refreshMainActivity();
    }
}
