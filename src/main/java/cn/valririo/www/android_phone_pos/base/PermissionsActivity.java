/*
 * launch puts the message and permission names into the intent and starts this screen for a result
 * with request code 0. onCreate shows the message and asks for those permissions straight away.
 * The system's answer arrives in onRequestPermissionsResult, which sets the result and closes the
 * screen, so the caller reads it in onActivityResult.
 */
package cn.valririo.www.android_phone_pos.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Asks the system for the permissions that the caller lacks, showing why. Result RESULT_OK when
 * all are granted, 1 (the caller exits the app) when one is refused.
 */
public class PermissionsActivity extends BaseActivity {
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void launch(Activity activity, String message, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        ((TextView) findViewById(R.id.message_tv)).setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = RESULT_OK;
        // Every entry is checked and it does not matter which permission was refused, so grants of
        // [granted, denied] give 1. With an empty grantResults the loop never runs and the result
        // stays RESULT_OK.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = 1;
            }
        }
        setResult(result);
        finish();
    }
}
