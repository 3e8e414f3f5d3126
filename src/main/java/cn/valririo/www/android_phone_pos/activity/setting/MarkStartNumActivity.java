package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class MarkStartNumActivity extends BaseActivity {
    public static final String EXTRA_TICKET = "ticket";

    // The intent that opens this screen for the ticket's mark number.
    public static Intent createIntent(Context context, String ticket) {
        Intent intent = new Intent(context, MarkStartNumActivity.class);
        intent.putExtra(EXTRA_TICKET, ticket);
        return intent;
    }
}
