/*
 * The login button runs loginWithLocalCashier, which matches the cashier in the local database,
 * keeps it in cashier and calls requestUserInfo; that answer, taken in onHttpRespond under
 * getUserTag, sets the session user and sends requestCashierLogin. The answer under
 * cashierLoginTag then picks online, offline or refused, and the first two go on to
 * enterMainScreen. Both requests share the Otto bus, so the two tags are what tell their answers
 * apart, and the progress dialog stays open from the local match until one of these answers ends
 * the chain.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import app.data.PrinterSetup;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.CashierDao;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

/**
 * Cashier login, by TestLoginActivity's steps: the job number and password must match an enabled
 * cashier of the downloaded data (or the account password); the shop's user is read
 * (auth/user/get/info/, else the saved one), then auth/pad/cashier/signin/ confirms the cashier;
 * without a network answer the cashier is let in offline. The cashier's open handover goes on, else
 * a new one starts; the printers are set from the settings, the categories are loaded and the main
 * screen opens next.
 */
public class CashierLoginActivity extends BaseActivity {
    private final String cashierLoginTag = "CashierLoginActivity-cashierLogin";
    private final String getUserTag = "CashierLoginActivity-getUser";
    private EditText jobNumberEt;
    private EditText passwordEt;
    private SdkCashier cashier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_login);
        jobNumberEt = (EditText) findViewById(R.id.job_number_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        findViewById(R.id.login_btn).setOnClickListener(v -> loginWithLocalCashier());
    }

    private void loginWithLocalCashier() {
        String jobNumber = jobNumberEt.getText().toString().trim();
        String cashierPassword = passwordEt.getText().toString();
        // With no account in the session both placeholders get the cashier password, so the query
        // reduces to one password check; for example, typing 1234 then matches only a cashier
        // whose password is 1234.
        String accountPassword = SessionState.account == null ? cashierPassword : SessionState.account.getPassword();
        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("jobNumber=? AND (password=? OR password=?) AND enable=?",
                new String[]{jobNumber, cashierPassword, accountPassword, "1"});
        if (sdkCashiers.size() > 0) {
            // When several enabled cashiers share the job number, the first row returned is the
            // one logged in.
            cashier = sdkCashiers.get(0);
            showProgress();
            requestUserInfo();
        } else {
            showMessage(R.string.cashier_login_error);
        }
    }

    private void requestCashierLogin(String cashierJobNumber, String cashierPassword, String loginDatetime) {
        // A copy of commonParams, so the cashier fields are not added to the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierJobNumber", cashierJobNumber);
        params.put("cashierPassword", cashierPassword);
        params.put("applyErrorReceive", 1);
        params.put("loginDatetime", loginDatetime);
        ApiRequest request = new ApiRequest<>(ApiConfig.buildUrl("auth/pad/cashier/signin/"), params, null, cashierLoginTag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(cashierLoginTag);
    }

    private void requestUserInfo() {
        ApiRequest request = new ApiRequest<>(ApiConfig.buildUrl("auth/user/get/info/"), new HashMap<>(ApiConfig.commonParams), null, getUserTag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(getUserTag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        if (getUserTag.equals(data.getTag())) {
            // Any failed answer, network or server, falls back to the user saved by an earlier
            // login; only when neither exists does the login stop here.
            SessionState.sdkUser = data.isSuccess() ? GsonUtil.getInstance().fromJson(data.getRaw(), SdkUser.class) : AppSettings.getSdkUser();
            if (SessionState.sdkUser == null) {
                dismissProgress();
                showMessage(data.getAllErrorMessage());
                return;
            }
            AppSettings.saveSdkUser(SessionState.sdkUser);
            // The password sent is the field's text at this moment, read again rather than kept
            // from the local check.
            requestCashierLogin(cashier.getJobNumber(), passwordEt.getText().toString(), DateUtil2.getDateTimeStr());
            return;
        }
        if (!cashierLoginTag.equals(data.getTag())) {
            return;
        }
        dismissProgress();
        // Outcome, for example: success enters online; a failure with no VolleyError is a server
        // refusal and stays on this screen; a failure with a VolleyError, such as a timeout or no
        // network, enters offline with success false.
        if (data.isSuccess()) {
            enterMainScreen(true);
        } else if (data.getVolleyError() == null) {
            // The server refused the cashier
            showMessage(data.getAllErrorMessage());
        } else {
            showToast(R.string.cashier_offline_login_success);
            enterMainScreen(false);
        }
    }

    private void enterMainScreen(boolean success) {
        // Passes on whether the server confirmed this login.
        CashierData.openHandover(cashier, success);
        PrinterSetup.initPrinterConfig();
        // The store's categories, as the pickers list them.
        SessionState.sellingManager.loadCategory(false);
        // This Wk edition's main screen; fiscalMode 4 picks HysMainActivity (TestLoginActivity.enterMainScreen).
        Intent intent = new Intent(this, SettingsLoader.fiscalMode == 4 ? HysMainActivity.class : MainMenuActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing instance of the main screen
        // in the task, and finish below removes this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
