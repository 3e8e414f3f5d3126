/*
 * Runs a test sign-in with fixed account and cashier credentials. A click goes straight to the
 * local cashier lookup when SessionState already holds a valid account; otherwise it asks
 * DispatchRequester first and then posts the encrypted account sign-in. Every HTTP reply arrives
 * in onHttpRespond, which picks the next step from the action name in the tag. The account login
 * saves the account and starts a background sync, the user-info reply leads to the cashier
 * sign-in, and the cashier reply opens a handover and enters the main screen. After an account
 * login, the chain resumes only when a ProgressEvent with progress 100 arrives.
 */
package cn.valririo.www.android_phone_pos.activity.buglyTest;

import tracking.AccountTracker;

import logging.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import api2.AccountSync;
import api2.ApiConfig;
import api2.ApiRequest;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.CashierDao;
import app.db.DatabaseHelper;
import app.settings.AppSettings;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

import com.tencent.bugly.crashreport.CrashReport;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import dispatch.DispatchRequester;

public class TestLoginActivity extends BaseActivity {
    @Bind(R.id.test_btn)
    Button testBtn;
    private String account = "test_account";
    private String password = "ACCOUNT_PASSWORD_PLACEHOLDER";
    private boolean master;
    private ValririoTocken valririoToken;

    private SdkCashier cashier;


    /**
     * Action names are appended to the activity's tag to form request tags. onHttpRespond matches
     * them with a case-sensitive contains, and "cashierLogin" on its own does not contain "login".
     */
    private final String loginAction = "login";
    private String jobNumber = "1001";
    private String cashierPassword = "CASHIER_PASSWORD_PLACEHOLDER";
    private String loginDatetime;
    /**
     * Read once when the activity is constructed, so the setFirstCashierLogin(true) call in
     * initSessionAndLogin does not change this value later.
     */
    private boolean isFirstLogin = AppSettings.isFirstCashierLogin();
    private final String messageAction = "message";
    private final String handoverAction = "handover";
    private final String getUserAction = "getUser";
    private final String cashierLoginAction = "cashierLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_login);
        initView();
        ButterKnife.bind(this);
    }

    @Override
    protected boolean canExit() {
        return super.canExit();
    }

    @OnClick(R.id.test_btn)
    public void onClick() {
        // When this returns false, the click ends before the progress indicator is shown.
        if (!validateInput()) {
            return;
        }

        showProgress();
        ValririoAccount popAccont = SessionState.account;
        // A stored account that reports itself correct skips the dispatch and the account sign-in
        // and goes straight to the cashier steps.
        if (popAccont != null && popAccont.isCorrect()) {
            loginWithLocalCashier();
        }else {
            dispatchLogin(account);
        }
    }

    private void loginWithLocalCashier() {
        // The password column may match either the cashier password or the account password, and
        // only rows with enable "1" count. When several rows match, the first one returned is
        // used.
        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("jobNumber=? AND (password=? OR password=?) AND enable=?", new String[]{jobNumber, cashierPassword, password, "1"});
        if (sdkCashiers.size() > 0) {
            cashier = sdkCashiers.get(0);
            requestUserInfo();
        } else {
            showError(R.string.cashier_login_error);
        }
    }

    private void requestCashierLogin(String cashierJobNumber, String cashierPassword, String loginDatetime) {
        String url = ApiConfig.buildUrl("auth/pad/cashier/signin/");
        // Built from a copy of ApiConfig.commonParams, so the cashier fields below are not added
        // to the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("edition", SessionState.getEdition());
        params.put("cashierJobNumber", cashierJobNumber);
        params.put("cashierPassword", cashierPassword);
        params.put("applyErrorReceive", 1);
        params.put("loginDatetime", loginDatetime);
        ApiRequest request = new ApiRequest<>(url, params, null, tag + cashierLoginAction);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag + cashierLoginAction);
    }

    private void handleCashierLoginSuccess(boolean success) {
        // success is false on the offline path, so the handover is opened and the main screen
        // entered in both cases.
        CashierData.openHandover(cashier, success);
        enterMainScreen();
    }

    private void requestLogin() {
        Logger.info("xxxx checkLogin");
        String url = ApiConfig.buildUrl("auth/user/signin/");
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("terminalType", 200);
        params.put("clientDeviceUid", ClickUtil.getDeviceUid());
        String tag = this.tag + loginAction;
        // The JSON of the params is encrypted with the account password as the key and sent as the
        // request content alongside the plain params.
        String content = CryptoUtil.encrypt(GsonUtil.getInstance().toJson(params), password);
        ApiRequest apiRequest = new ApiRequest<>(url, params, null, tag, content);
        ManagerApp.getRequestQueue().add(apiRequest);
        Logger.info("xxxx checkLogin end");
        addRequestTag(tag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        String tag = data.getTag();
        // Replies whose tag is not in requestTags are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.contains(loginAction)) {
            if (data.isSuccess()) {
                // If parsing fails, userId stays 0 and valririoToken keeps its previous value. The
                // account is still saved.
                long userId = 0;
                try {
                    JSONObject obj = new JSONObject(data.getRaw());
                    master = obj.optBoolean("isMaster", false);
                    String token = obj.getString("token");
                    userId = obj.getLong("userId");
                    valririoToken = GsonUtil.getInstance().fromJson(token, ValririoTocken.class);
                    Logger.debug("TestLogin", "login get accesstoken");
                    Logger.debug("TestLogin", "login get refreshtoken");

                    Logger.info("XXXX isMaster = " + master);
                    Logger.debug("TestLogin", "login get userId == " + userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Progress is not dismissed on success, because the flow continues later in
                // onProgress.
                ValririoAccount valririoAccount = new ValririoAccount(account, password, master);
                valririoAccount.setValririoTocken(valririoToken);
                valririoAccount.setUserId(userId);
                AppSettings.saveAccount(valririoAccount);
                SessionState.account = valririoAccount;

                // The sync runs off the main thread on a plain Thread, and the activity keeps no
                // handle to it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AccountSync.sync(valririoAccount, false, null);
                    }
                }).start();

            } else {
                dismissProgress();
                try {
                    String dataStr = data.getRaw();
                    // The error text is chosen in order: an empty body, or a body without a
                    // message, gives the generic sync error; error code 1032 gives the
                    // account/password text; anything else shows the server's message. For
                    // example, {"message":"x"} with code 1032 shows the account/password text, not
                    // "x".
                    if (StringUtil.isNullOrEmpty(dataStr)) {
                        showError(R.string.http_error_sync);
                    } else {
                        JSONObject rtnObj = new JSONObject(dataStr);
                        // 服务器返回数据出错并且没有具体错误消息返回
                        if (StringUtil.isNullOrEmpty(rtnObj.optString("message"))) {
                            showError(R.string.http_error_sync);
                        } else {
                            Integer errCode = data.getErrorCode();
                            if (errCode == null) {
                                showError(rtnObj.optString("message"));
                            } else {
                                // errCode is unboxed only after the null check above.
                                if (errCode == 1032) {
                                    showError(R.string.http_error_account_password);
                                } else {
                                    showError(rtnObj.optString("message"));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON also falls back to the generic sync error.
                    e.printStackTrace();
                    showError(R.string.http_error_sync);
                }
            }

        } else if (tag.contains(cashierLoginAction)) {
            if (data.isSuccess()) {
                // cashier was set in loginWithLocalCashier before requestUserInfo, and that is the
                // only path that leads to this request.
                Logger.info("onHttpRespond sdkCashier = " + cashier.getName());
                handleCashierLoginSuccess(true);
            } else {
                dismissProgress();
                // No Volley error means the server answered with a failure, so its message is
                // shown and the user stays here. A Volley error shows the offline message and
                // still continues with success false.
                if (data.getVolleyError() == null) {
                    showError(data.getAllErrorMessage());
                } else {
                    showError(R.string.cashier_offline_login_success);
                    handleCashierLoginSuccess(false);
                }
            }
        } else if (tag.contains(getUserAction)) {
            if (data.isSuccess()) {
                SessionState.sdkUser = GsonUtil.getInstance().fromJson(data.getRaw(), SdkUser.class);
                AppSettings.saveSdkUser(SessionState.sdkUser);
                loginDatetime = DateUtil2.getDateTimeStr();
                requestCashierLogin(jobNumber, cashierPassword, loginDatetime);
            } else {
                // If the user-info request fails, the previously saved SdkUser is used and the
                // cashier sign-in still goes ahead. The chain stops with an error only when
                // nothing was saved.
                SessionState.sdkUser = AppSettings.getSdkUser();
                if (SessionState.sdkUser == null) {
                    dismissProgress();
                    showError(data.getAllErrorMessage());
                } else {
                    loginDatetime = DateUtil2.getDateTimeStr();
                    requestCashierLogin(jobNumber, cashierPassword, loginDatetime);
                }
            }
        }
    }

    private void requestUserInfo() {
        String url = ApiConfig.buildUrl("auth/user/get/info/");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Sends only a copy of commonParams, and the reply is handled under the getUser action
        // tag.
        ApiRequest request = new ApiRequest<>(url, params, null, tag + getUserAction);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag + getUserAction);
    }

    @Subscribe
    public void onProgress(ProgressEvent progressEvent) {
        int progress = progressEvent.getProgress();
        Logger.info("XXXXXX progress = " + progress);

        // Account data is ready once progress reaches 100
        if (progress == 100) {
            initSessionAndLogin();
        }
    }

    private void initSessionAndLogin() {
        // Dereferences SessionState.account, so it must already be set, as the account-login reply
        // does.
        CrashReport.setUserId(SessionState.account.getAccount());
        AccountTracker.setAccount(SessionState.account.getAccount());
        // The database version and both sync markers are set before reloadConfig runs, so anything
        // reloadConfig reads from these statics sees the new values.
        DatabaseHelper.setVersion(58);
        ApiConfig.commonParams.put("account", SessionState.account.getAccount());
        DatabaseHelper.syncFlag = 0L;
        AppSettings.setNeedSyncVersion(0L);
        ManagerApp.getInstance().reloadConfig();
        // Marks the next cashier login as a first one. enterMainScreen clears it again only when
        // isFirstLogin was true at construction.
        AppSettings.setFirstCashierLogin(true);
        loginWithLocalCashier();
    }

    private void enterMainScreen() {
        dismissProgress();
        SettingsLoader.deviceType = 1;
        if (isFirstLogin) {
            AppSettings.setFirstCashierLogin(false);
        }
        Intent intent;
        // fiscalMode 4 opens HysMainActivity, and every other value opens MainActivity.
        if (SettingsLoader.fiscalMode == 4) {
            intent = new Intent(ManagerApp.getAppContext(), HysMainActivity.class);
        } else {
            intent = new Intent(ManagerApp.getAppContext(), MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // finish() removes this screen, so Back does not return to the test login.
        startActivity(intent);
        finish();
    }

    /**
     * Callback for DispatchRequester. Code 0 goes on to the account sign-in. Any other code
     * dismisses progress and shows url as the message when it is non-empty, and a generic dispatch
     * error otherwise. It returns null where the callback type expects a Unit.
     */
    private Unit onDispatchResult(Integer localCode, String url) {
        if (localCode == 0) {
            requestLogin();
        } else {
            dismissProgress();
            if (!TextUtils.isEmpty(url)) {
                showError(url);
            } else {
                showError(R.string.get_dispatch_error);
            }
        }
        return null;
    }

    private void dispatchLogin(String account) {
        // Only the account name is sent here, and the password is used later in requestLogin.
        DispatchRequester.requestDispatch(account, this::onDispatchResult);
    }


}
