package cn.valririo.www.android_phone_pos.activity.setting;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class CardReadTypeActivity extends BaseActivity {
    // The devices screen re-reads the card read type when a result comes back under this code.
    public static final int REQUEST_CODE = 214;
}
