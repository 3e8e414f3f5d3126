/*
 * The login button runs requestLogin, which opens the progress dialog and queues the sign-in
 * request under loginTag; the answer arrives on the Otto bus at onHttpRespond, which ignores
 * answers with other tags. On success it fills valririoAccount from the reply, stores it in
 * SessionState and AppSettings and starts AccountSync on its own thread, leaving the dialog up;
 * onProgress then closes it when the download reports 100, after which cashier login follows, or a
 * negative value, which shows the sync error.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import api2.AccountSync;
import api2.ApiConfig;
import api2.ApiRequest;
import app.data.SessionState;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;

/**
 * Store account sign-in: the account goes to auth/user/signin/ with the parameters' JSON encrypted
 * by the password. Once signed in, the account's data is downloaded (AccountSync), the settings are
 * read again with it and the cashier login opens.
 */
public class AccountLoginActivity extends BaseActivity {
    private final String loginTag = "AccountLoginActivity-login";
    private EditText accountEt;
    private EditText passwordEt;
    private ValririoAccount valririoAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        accountEt = (EditText) findViewById(R.id.account_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        findViewById(R.id.login_btn).setOnClickListener(v -> requestLogin());
    }

    private void requestLogin() {
        // The account is trimmed but the password is used exactly as typed, and that same text is
        // the encryption key below.
        String account = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        valririoAccount = new ValririoAccount(account, password, false);
        showProgress();
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("terminalType", 200);
        params.put("clientDeviceUid", ClickUtil.getDeviceUid());
        // The password itself is never put in params; only the JSON of the three params, encrypted
        // with it, goes to the request as its content.
        String content = CryptoUtil.encrypt(GsonUtil.getInstance().toJson(params), password);
        ApiRequest request = new ApiRequest<>(ApiConfig.buildUrl("auth/user/signin/"), params, null, loginTag, content);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(loginTag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        if (!loginTag.equals(data.getTag())) {
            return;
        }
        if (data.isSuccess()) {
            try {
                JSONObject obj = new JSONObject(data.getRaw());
                // optBoolean and optString fall back to false and null, but a missing token or
                // userId throws; fields set before the throw stay set, and the account is still
                // saved and synced below.
                valririoAccount.setIsMaster(obj.optBoolean("isMaster", false));
                valririoAccount.setValririoTocken(GsonUtil.getInstance().fromJson(obj.getString("token"), ValririoTocken.class));
                valririoAccount.setUserId(obj.getLong("userId"));
                valririoAccount.setIndustry(obj.optString("industry", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SessionState.account = valririoAccount;
            AppSettings.saveAccount(valririoAccount);
            // A local copy for the thread, so a later requestLogin that replaces valririoAccount
            // cannot change which account this sync downloads.
            ValririoAccount account = valririoAccount;
            new Thread(() -> AccountSync.sync(account, false, null)).start();
        } else {
            dismissProgress();
            Integer errCode = data.getErrorCode();
            // Error choice, for example: code 1032 shows the fixed account/password text even when
            // a message came; any other code shows the server message, or the sync error text when
            // that message is null or empty.
            String message = data.getRawJson() == null ? null : data.getRawJson().optString("message");
            // 1032: the account or the password is wrong
            if (errCode != null && errCode == 1032) {
                showMessage(R.string.http_error_account_password);
            } else if (StringUtil.isNullOrEmpty(message)) {
                showMessage(R.string.http_error_sync);
            } else {
                showMessage(message);
            }
        }
    }

    @Subscribe
    public void onProgress(ProgressEvent progressEvent) {
        // Progress from 0 to 99 changes nothing here, so the dialog stays until 100 or a negative
        // value arrives.
        if (progressEvent.getProgress() == 100) {
            dismissProgress();
            // The downloaded data is ready: the settings are read again with it (TestLoginActivity.initSessionAndLogin).
            ManagerApp.getInstance().reloadConfig();
            startActivity(new Intent(this, CashierLoginActivity.class));
            // finish removes this screen, so Back from cashier login does not return to account
            // login.
            finish();
        } else if (progressEvent.getProgress() < 0) {
            dismissProgress();
            showMessage(R.string.http_error_sync);
        }
    }
}
