package cn.valririo.www.android_phone_pos.base;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    public void closeActivity() {
        finish();
    }
}
