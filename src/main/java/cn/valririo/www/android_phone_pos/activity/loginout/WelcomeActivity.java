/*
 * Runs the phone POS launch screen. It shows a default or a stored splash image, gets runtime
 * permissions and sets up storage once, then goes through account verification, login, the version
 * check and USB printer permission before handing off to a login or entry screen. Network replies
 * arrive through the Otto-subscribed onHttpRespond, which dispatches on tag suffixes and continues
 * the chain: startAccountFlow, then verifyAccount or checkUpdate, then proceedAfterSplash,
 * checkUsbPrinter and enterApp. While a stored splash image is on screen, splashLogoShown stops
 * the printer paths from calling enterApp. The delayed skipSplashRunnable or a tap on the image
 * moves on instead.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import logging.Logger;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import update.UpdateDownloader;

import tracking.AccountTracker;

import api2.AccountSync;
import api2.ApiConfig;
import api2.ApiRequest;

import app.data.PermissionChecker;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.settings.AppSettings;
import app.settings.CompressMode;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PermissionsActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.service.ClosingService;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.VersionResponseListener;
import cn.valririo.www.vo.ClientSplashScreen;
import cn.valririo.www.vo.SdkVersion;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.bugly.crashreport.CrashReport;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLogger;

import dispatch.DispatchRequester;

/**
 * PHONE POS 的欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * ButterKnife fills these four fields through the generated view binder when onCreate calls
     * ButterKnife.bind.
     */
    @Bind(R.id.logo_iv)
    NetworkImageView logoIv;

    @Bind(R.id.logo_default)
    ImageView logo_default;

    @Bind(R.id.full_screen_logo_default)
    ImageView full_screen_logo_default;

    @Bind(R.id.bg_rl)
    RelativeLayout bgRl;

    /**
     * Logo默认图片的显示时长，单位为毫秒
     */
    private int splashDelayMs = 3000;

    /**
     * True when this instance is the root of its task or was opened with the relogin extra. Any
     * other instance finishes in onCreate, and onResume skips all its work.
     */
    private boolean isRootLaunch;

    /**
     * Web page opened when the splash image is tapped. It is set from stored settings in
     * showSplashLogo or from a splash reply, and a tap does nothing while it is empty.
     */
    private String splashTargetUrl;
    /**
     * Time the version request was queued. proceedAfterSplash measures the minimum splash time
     * from it, and while it stays 0 (no version request) that time has already passed.
     */
    private long startTime;
    private UpdateDownloader downloader;
    /**
     * Progress dialog of a running download. onResume and the download error path replace it with
     * the version prompt.
     */
    private UpdateDialogFragment updateDialog;

    /**
     * 请求权限的标志
     */
    private boolean permissionRequested = false;

    /**
     * 需要得到的权限有哪些
     */
    static String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /**
     * Read in onResume; while false, the permission and initialization steps are skipped.
     */
    private boolean fullScreenMode = true;

    /**
     * Version info from the last successful update reply, read by showUpdateDialog and its
     * callbacks.
     */
    private SdkVersion sdkVersion;

    private boolean pendingFlag = false;

    /**
     * 是否正在展示启动页图片
     */
    private boolean splashLogoShown = false;

    /**
     * app 的基础初始化动作是否完成
     */
    private boolean appInitialized = false;

    /**
     * Configured printer whose permission is being requested. The receiver compares the answering
     * device against its vendor and product ids.
     */
    private SdkUsbInfo printerUsbInfo;
    /**
     * Created and registered on the first permission request only, and unregistered in onDestroy.
     */
    private UsbPermissionReceiver usbPermissionReceiver;

    public WelcomeActivity() {
        activityMode = 5;
    }

    /**
     * 重写 onCreate 方法
     *
     * @param savedInstanceState 保存了的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy opened on top of an already running task is not the task root and finishes at
        // once, so the startup chain runs a single time. A true relogin extra overrides this and
        // runs the full flow again.
        isRootLaunch = isTaskRoot();
        Intent intent = getIntent();
        if (intent != null) {
            boolean relogin = intent.getBooleanExtra("relogin", false);
            if (relogin) {
                isRootLaunch = true;
            }
        }
        if (!isRootLaunch) {
            finish();
            return;
        }
        // prepare runs here, before the layout; the matching start call happens in onResume once
        // permissions are granted.
        ManagerApp.startupTask.prepare();
        setContentView(R.layout.activity_welcome_new);
        // Binding must come before showSplashLogo, which touches the bound image views.
        ButterKnife.bind(this);

        //显示启动页面
        showSplashLogo();

        initWindowStyle();

        // For one app name the background gets a fixed light color instead of the layout's.
        if ("restaurant".equals(SettingsLoader.appName)) {
            bgRl.setBackgroundColor(Color.parseColor("#F2F5F9"));
        }

        // Two self-service retail app names also need microphone access. The static array is
        // rebuilt one slot longer with it appended, so three permissions become four.
        if ("selfRetail".equals(SettingsLoader.appName) || "abcpSelfRetail".equals(SettingsLoader.appName)) {
            String[] tmp = new String[requiredPermissions.length + 1];
            for (int i = 0; i < requiredPermissions.length; i++) {
                tmp[i] = requiredPermissions[i];
            }
            tmp[tmp.length - 1] = Manifest.permission.RECORD_AUDIO;
            requiredPermissions = tmp;
        }

        SessionState.appReady = true;

        startService(new Intent(this, ClosingService.class));

        AppLogger.getInstance().log(tag, "-onCreate");

    }

    /**
     * 重写 onResume 方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRootLaunch) {
            enterFullScreen();

            if (!fullScreenMode) {
                return;
            }
            Logger.info("WelcomeActivity enterFullScreenMode");
            // Permissions are checked again on each resume, so returning from the permission
            // screen lands here again.
            if (PermissionChecker.lacksPermissions(requiredPermissions)) {
                Logger.info("lacksPermissions");
                logo_default.setVisibility(View.VISIBLE);
                // permissionRequested stops the permission screen from opening on every resume
                // while the grant is pending. It also marks that the next resume with all
                // permissions is the first one after a grant.
                if (!permissionRequested) {
                    permissionRequested = true;
                    PermissionsActivity.launch(this, getString(R.string.request_permission_msg), requiredPermissions);
                }
            } else {
                Logger.info("hasPermissions");
                if (permissionRequested) {
                    // After a fresh grant the configuration is reloaded, and the working directory
                    // is created if absent before anything writes to it.
                    ManagerApp.getInstance().reloadConfig();
                    permissionRequested = false;
                    File toDir = new File(CompressMode.workDir);
                    if (!toDir.exists()) {
                        toDir.mkdirs();
                    }

                    // If the directory is still not writable, the app schedules its own relaunch
                    // 100 ms ahead through AlarmManager and exits the process. The next start
                    // therefore begins in a new process.
                    if (!CompressMode.isWritable(CompressMode.workDir)) {
                        Intent relaunchIntent = new Intent(this, WelcomeActivity.class);
                        PendingIntent restartIntent = PendingIntent.getActivity(this, 123456, relaunchIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
                        System.exit(0);
                        return;
                    }
                    // appInitialized keeps storage setup, the startup task and the account flow to
                    // one run per activity, even though onResume repeats. Both branches take the
                    // same steps; the granted branch just does the reload first.
                    if (!appInitialized) {
                        initDataStorage();
                        ManagerApp.startupTask.start();
                        appInitialized = true;
                        startAccountFlow();
                    }
                } else {
                    if (!appInitialized) {
                        initDataStorage();
                        ManagerApp.startupTask.start();
                        appInitialized = true;
                        startAccountFlow();
                    }
                }
            }
            // If the download progress dialog is still attached on resume, for instance after a
            // failed download while the activity was in the background, it is dismissed and the
            // version prompt is shown again.
            if (sdkVersion != null && updateDialog != null) {
                if (updateDialog.isAdded()) {
                    updateDialog.dismissAllowingStateLoss();
                    showUpdateDialog();
                }
            }
        }
    }

    /**
     * 调整默认 logo 的上边距
     */
    @Override
    protected boolean adjustLayout() {
        // Every app name except one has the default logo shifted vertically.
        if (!SettingsLoader.appName.equals("ump")) {
            int bitmapHeight = logo_default.getHeight();
            int screenHeight = ClickUtil.getScreenSize(this).y;

            // logo 中心置于屏幕高度 32.8% 处
            int marginTop = (int) (screenHeight * 0.328f - bitmapHeight / 2);

            Logger.info("bitmapHeight = " + bitmapHeight);
            Logger.info("screenHeight = " + screenHeight);
            Logger.info("marginTop = " + marginTop);

            // Worked example for the margin above: with a 1920 px screen and a 201 px logo, 201/2
            // is 100 in integer math, and 629.76 - 100 = 529.76 is truncated to a 529 px top
            // margin.
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) logo_default.getLayoutParams();
            rllp.topMargin = marginTop;
            logo_default.setLayoutParams(rllp);
        }
        return super.adjustLayout();
    }

    /**
     * 重写 onActivityResult 方法
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity returning result code 1, whatever the request code, ends this
        // activity and exits the app.
        if (resultCode == 1) {
            finish();
            ManagerApp.exitApp();
        }
    }

    /**
     * 只有启动页展示并能够链接跳转的情况下才能用
     *
     */
    @OnClick({R.id.logo_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logo_iv:
                // The tap is ignored unless a target URL is set. When the page opens, the pending
                // skip callback is removed so enterApp does not also run when the delay ends.
                if (!TextUtils.isEmpty(splashTargetUrl)) {
                    ActivityNavigator.openSplashWeb(this, splashTargetUrl);
                    logoIv.removeCallbacks(skipSplashRunnable);
                    finish();
                }
                break;
        }
    }

    /**
     * Handles the answer to the USB permission request made in checkUsbPrinter, then either
     * continues the printer check or enters the app.
     */
    class UsbPermissionReceiver extends BroadcastReceiver {

        /**
         * 重写 onReceive 方法
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("cn.valririo.www.action.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    // Without a remembered printer there is nothing to match, so the flow goes
                    // straight on.
                    if (printerUsbInfo != null) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        Logger.debug("btnBar......", usbDevice.getProductId() + "...VendorId...." + usbDevice.getVendorId() + "..");
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // A grant for the remembered printer reruns checkUsbPrinter. That call
                            // asks for the next configured printer still lacking permission, or
                            // enters the app when none is left.
                            if (usbDevice.getVendorId() == printerUsbInfo.getVendorId() &&
                                    usbDevice.getProductId() == printerUsbInfo.getProductId()) {
                                showToast(R.string.printer_permise_success);
                                checkUsbPrinter();
                            } else {
                                // A grant for a different device is reported as the printer not
                                // being found.
                                showToast(R.string.printer_not_found);
                                // While the stored splash image is shown, skipSplashRunnable
                                // enters the app instead, so each of these branches leaves it
                                // alone.
                                if (!splashLogoShown) {
                                    enterApp();
                                }
                            }
                        } else {
                            UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                            // A denial is reported only if the device still lacks permission; if
                            // permission is already held, nothing happens.
                            if (!usbManager.hasPermission(usbDevice)) {
                                showToast(R.string.printer_permise_fail);

                                if (!splashLogoShown) {
                                    enterApp();
                                }
                            }
                        }
                    } else {
                        if (!splashLogoShown) {
                            enterApp();
                        }
                    }
                }
            }
        }
    }


    /**
     * 重写 onDestroy 方法
     */
    @Override
    protected void onDestroy() {
        // Removing the skip callback stops enterApp from firing after the activity is gone.
        // Nulling the receiver field means it is unregistered only once.
        if (logoIv != null) {
            logoIv.removeCallbacks(skipSplashRunnable);
        }
        if (usbPermissionReceiver != null) {
            unregisterReceiver(usbPermissionReceiver);
            usbPermissionReceiver = null;
        }
        super.onDestroy();
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData httpRespond) {
        // Otto delivers every ApiRespondData posted on the bus. Only replies whose tag this
        // activity registered through addRequestTag are handled, and each tag is the activity tag
        // plus a suffix.
        if (!requestTags.contains(httpRespond.getTag())) {
            return;
        }
        // Version reply: a newer server number shows the update prompt. An equal or older number,
        // or a failed request, continues without an update.
        if (httpRespond.getTag().equals(tag + "update")) {
            if (httpRespond.isSuccess()) {
                sdkVersion = (SdkVersion) httpRespond.getResult();

                if (VersionResponseListener.compareVersions(sdkVersion.getNumber(), ClickUtil.getClientVersion()) > 0) {
                    showUpdateDialog();
                } else {
                    proceedAfterSplash();
                }
            } else {
                proceedAfterSplash();
            }
        }

        // Domain reply: a successful list is applied to the request config and saved for later
        // launches. Unlike the other branches, this one returns.
        if (httpRespond.getTag().equals(tag + "domain")) {
            if (httpRespond.isSuccess()) {
                List<AreaDomainConfig> data = Arrays.asList((AreaDomainConfig[]) httpRespond.getResult());
                ApiConfig.setDomainConfigs(data);
                AppSettings.saveDispatchConfigs(data);
            }
            return;
        }

        // Login reply: on success the token and user id are saved to settings and to the session
        // account before the version check. A malformed body is only printed, and the version
        // check still runs.
        if (httpRespond.getTag().equals(tag + "login")) {
            if (httpRespond.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(httpRespond.getRaw());
                    // The "token" field is itself a JSON string, parsed a second time into
                    // ValririoTocken.
                    String token = jsonObject.getString("token");

                    ValririoTocken valririoTocken = GsonUtil.getGson().fromJson(token, ValririoTocken.class);
                    long userId = jsonObject.getLong("userId");

                    Logger.log("dev", "login get accesstoken");
                    Logger.log("dev", "login get refreshtoken");

                    AppSettings.saveToken(valririoTocken);
                    AppSettings.setSyncUserId(userId);

                    SessionState.account.setUserId(userId);
                    SessionState.account.setValririoTocken(valririoTocken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                checkUpdate();
            } else {
                // On failure the server's messages are shown, falling back to a generic
                // token-failure text. With the activity in front a dialog offers exit or retry;
                // otherwise only a toast appears.
                String msg = httpRespond.getAllErrorMessage();
                String failMsg = ResourceUtil.getString(R.string.update_token_fail);

                if (msg == null) {
                    msg = failMsg;
                }

                if (isActive) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithTitleAndMessage(ResourceUtil.getString(R.string.warning), msg);
                    warningDialogFragment.setCancelText(getString(R.string.exit_app));
                    warningDialogFragment.setOkText(getString(R.string.retry));
                    warningDialogFragment.setShowClose(false);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                            showMessage(R.string.exit_app);
                            ManagerApp.exitApp();
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onConfirm(Intent data) {
                            requestLogin();
                        }
                    });
                    warningDialogFragment.show(this);
                } else {
                    showToast(msg);
                }
            }
        }

        // Splash reply: the first screen whose edition contains "phone" and whose time window
        // encloses now is stored for the next launch and its image requested. Later matches are
        // ignored, and the current screen does not change.
        if (httpRespond.getTag().equals(tag + "splash")) {
            if (httpRespond.isSuccess()) {
                ClientSplashScreen[] screens = (ClientSplashScreen[]) httpRespond.getResult();
                if (screens != null) {
                    List<ClientSplashScreen> screenList = Arrays.asList(screens);
                    l:
                    for (ClientSplashScreen screen : screenList) {
                        if (screen.getEdition().contains("phone")) {
                            // 根据时间确认是否在展示期内
                            Date date = new Date();
                            if (date.getTime() >= screen.getStartDateTime().getTime() && date.getTime() <= screen.getEndDateTime().getTime()) {
                                splashTargetUrl = screen.getUrl();
                                loadSplashImage(screen);
                                break l;
                            }
                        }
                    }
                } else {
                    // A null list resets the stored window to 0, and a window ending at 0 keeps
                    // showSplashLogo from showing a stored image.
                    AppSettings.setSplashStartTime(0);
                    AppSettings.setSplashEndTime(0);
                }
            } else {
                Logger.info("xxx ----->splash status error");
            }
        }

    }

    /**
     * Runnable 回调
     * 如果在启动页展示 3s 后没有跳转则会自动触发这个回调
     */
    Runnable skipSplashRunnable = new Runnable() {
        @Override
        public void run() {
            enterApp();
        }
    };

    /**
     * Starts the chain that follows initialization. Special editions fetch splash data for a later
     * launch, while others keep the default logo visible. A valid stored account is verified
     * first; without one the version check runs directly, and enterApp later sends the user to
     * login.
     */
    private void startAccountFlow() {
        if (isSpecialEdition()) {
            requestSplashScreen();
        } else {
            logo_default.setVisibility(View.VISIBLE);
        }

        ValririoAccount valririoAccount = SessionState.account;
        if (valririoAccount != null && valririoAccount.isCorrect()) {
            verifyAccount(SessionState.account.getAccount());
        } else {
            checkUpdate();
        }
    }

    private void verifyAccount(String account) {
        // DispatchRequester calls back with a user id and a server URL, and onAccountVerified
        // reads neither.
        DispatchRequester.request(account, (userId, serverUrl) -> onAccountVerified(userId, serverUrl));
    }

    /**
     * Returns null where the Kotlin function type expects Unit. Without a stored token a fresh
     * login is requested, and its reply goes on to checkUpdate; with a token the version check
     * runs at once.
     */
    private Unit onAccountVerified(Integer userId, String serverUrl) {
        if (SessionState.account.getValririoTocken() == null) {
            requestLogin();
        } else {
            checkUpdate();
        }
        return null;
    }

    /**
     * Stores the link, image URL and display window so showSplashLogo can use them on a later
     * start, then requests the image through the shared Volley loader. Both listener outcomes are
     * only logged.
     */
    private void loadSplashImage(ClientSplashScreen screen) {
        AppSettings.setSplashWebUrl(screen.getUrl());
        AppSettings.setSplashUrl(screen.getImageUrl());
        AppSettings.setSplashStartTime(screen.getStartDateTime().getTime());
        AppSettings.setSplashEndTime(screen.getEndDateTime().getTime());

        ImageLoader imageLoader = ManagerApp.getImageLoader();
        imageLoader.get(screen.getImageUrl(), new ImageLoader.ImageListener() {
            // 图片加载成功
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Logger.info("xxx splash success--->");
            }

            // 图片加载失败
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info("xxx splash error--->" + error.getMessage());
            }
        });
    }

    /**
     * True for two exact app names and for any name containing a given substring. These editions
     * show a splash image supplied by the server.
     */
    private boolean isSpecialEdition() {
        if ("Valririo".equals(SettingsLoader.appName) || "landi".equals(SettingsLoader.appName) || SettingsLoader.appName.contains("sunmi")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new local prompt each time, separate from the updateDialog field. Declining a
     * version whose quiet flag is 1 exits the app, any other value lets startup continue, and
     * confirming starts the download.
     */
    private void showUpdateDialog() {
        BaseDialogFragment updateDialog = UpdateDialog.newInstance(sdkVersion);
        updateDialog.show(WelcomeActivity.this);
        updateDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                if (sdkVersion.getQuiet() == 1) {
                    ManagerApp.exitApp();
                } else {
                    proceedAfterSplash();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onConfirm(Intent data) {
                downloadUpdate(sdkVersion);
            }
        });
    }

    /**
     * Saves the installer in the download directory under the base name of getNews(). Progress
     * uses a long product so large byte counts do not overflow: 512000 of 2048000 bytes gives
     * 51200000 / 2048000 = 25 percent. The dialog closes at 100 percent, and success asks the
     * downloader to install.
     */
    private void downloadUpdate(SdkVersion sdkVersion) {
        downloader = new UpdateDownloader(this);
        downloader.prepare(sdkVersion.getUrl(), sdkVersion.getNumber(), ClickUtil.getDownloadDir() + baseFileName(sdkVersion.getNews()), ClickUtil.getDownloadDir());
        updateDialog = UpdateDialogFragment.newInstance();
        updateDialog.show(WelcomeActivity.this);
        downloader.setProgressListener(new UpdateDownloader.ProgressListener() {
            @Override
            public void onProgress(int currentBytes, int totalBytes) {
                long progress = currentBytes * 100L / totalBytes;
                Logger.info("下载进度>>>>>" + progress + "%");
                updateDialog.setProgress((int) progress);
                if (progress == 100) {
                    updateDialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void success() {
                updateDialog.setProgress(100);
                downloader.install();
            }

            @Override
            public void error() {
                // The version prompt comes back to retry or decline; out of front, onResume brings it.
                if (isActive) {
                    updateDialog.dismissAllowingStateLoss();
                    showUpdateDialog();
                }
            }
        });
    }

    /**
     * Keeps only the last path segment and treats backslashes as separators, so "a\b\app.apk"
     * becomes "app.apk". Null gives null.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name.replace('\\', '/')).getName();
    }

    /**
     * The auto_update boolean resource decides whether the server is asked for a newer version at
     * all.
     */
    private void checkUpdate() {
        if (getResources().getBoolean(R.bool.auto_update)) {
            requestVersionUpdate();
        } else {
            proceedAfterSplash();
        }
    }

    /**
     * 在闪屏页面结束后继续
     */
    private void proceedAfterSplash() {
        // Keeps the splash on screen for at least splashDelayMs, counted from the version request.
        // A reply after 1200 ms makes the thread sleep 1800 ms before the printer check. An
        // interrupted sleep is printed and the check runs early, and the delayed check runs on the
        // new thread rather than the main thread.
        long delta = System.currentTimeMillis() - startTime;
        if (delta < splashDelayMs) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(splashDelayMs - delta);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    checkUsbPrinter();
                }
            }).start();
        } else {
            checkUsbPrinter();
        }
    }

    private void checkUsbPrinter() {
        // Configured printers are copied from the session, and a null list counts as empty.
        List<SdkUsbInfo> usbInfos = new ArrayList<>();
        if (SessionState.usbInfoList != null) {
            usbInfos.addAll(SessionState.usbInfoList);
        }

        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Set<String> ks = deviceList.keySet();
            for (String k : ks) {
                UsbDevice usbDevice = deviceList.get(k);
                Logger.debug("usbDevice......", usbDevice.getProductId() + "...VendorId...." + usbDevice.getVendorId() + "..");
            }
            // With no configured printers there is nothing to ask permission for.
            if (usbInfos.size() == 0) {
                if (!splashLogoShown) {
                    enterApp();
                }
                return;
            }

            // For each configured printer in order, the first attached device with the same vendor
            // and product id that lacks permission triggers a request and ends the method; the
            // receiver resumes the flow. Devices that already have permission are passed over.
            for (SdkUsbInfo usbInfo : usbInfos) {
                for (String k : ks) {
                    UsbDevice usbDevice = deviceList.get(k);

                    if (usbInfo.getVendorId() == usbDevice.getVendorId() && usbInfo.getProductId() == usbDevice.getProductId()) {
                        if (!usbManager.hasPermission(usbDevice)) {
                            printerUsbInfo = usbInfo;
                            // The receiver is created and registered on the first request only, so
                            // later requests made from the receiver reuse it.
                            if (usbPermissionReceiver == null) {
                                usbPermissionReceiver = new UsbPermissionReceiver();
                                IntentFilter filter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
                                registerReceiver(usbPermissionReceiver, filter);
                            }
                            Intent i = new Intent("cn.valririo.www.action.USB_PERMISSION");
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(WelcomeActivity.this, 0, i, 0);
                            usbManager.requestPermission(usbDevice, pendingIntent);
                            return;
                        }
                    }
                }
            }
        }

        // Reached when every matching printer already has permission, none is attached, or there
        // is no USB service.
        if (!splashLogoShown) {
            enterApp();
        }
    }

    /**
     * Chooses the first image on screen. Non-special editions show a default logo, full-screen for
     * one app name. Special editions read the image URL and display window saved by an earlier
     * splash reply.
     */
    private void showSplashLogo() {
        if (!isSpecialEdition()) {
            if ("honeyMiFood".equals(SettingsLoader.appName)) {
                full_screen_logo_default.setVisibility(View.VISIBLE);
            } else {
                logo_default.setVisibility(View.VISIBLE);
            }
        } else {
            Date nowDate = new Date();
            long startSplashTime = Long.parseLong(AppSettings.getSplashStartTime());
            long endSplashTime = Long.parseLong(AppSettings.getSplashEndTime());

            // With no stored URL, or with the current time outside the window, the default logo is
            // shown and entering the app is left to the rest of the chain.
            if (TextUtils.isEmpty(AppSettings.getSplashUrl()) || nowDate.getTime() < startSplashTime || nowDate.getTime() > endSplashTime) {
                splashLogoShown = false;
                logo_default.setVisibility(View.VISIBLE);
                logoIv.setVisibility(View.INVISIBLE);
            } else {
                // Showing the stored image sets splashLogoShown, which keeps the printer paths
                // from entering the app. skipSplashRunnable does that after splashDelayMs, 3000 ms
                // by default, and the bundled logo covers loading and errors.
                splashLogoShown = true;
                splashTargetUrl = AppSettings.getSplashWebUrl();
                logoIv.setVisibility(View.VISIBLE);
                logo_default.setVisibility(View.INVISIBLE);
                logoIv.setDefaultImageResId(R.drawable.welcome_logo);
                logoIv.setErrorImageResId(R.drawable.welcome_logo);
                if (ManagerApp.getImageLoader() != null) {
                    logoIv.setImageUrl(AppSettings.getSplashUrl(), ManagerApp.getImageLoader());
                }
                logoIv.postDelayed(skipSplashRunnable, splashDelayMs);

            }
        }
    }

    /**
     * 请求闪屏页面
     */
    private void requestSplashScreen() {
        // The tag is registered after queuing so onHttpRespond accepts the reply, which is parsed
        // as an array of splash screens.
        ApiRequest request = new ApiRequest<>(ApiConfig.splashEndpoint, ApiConfig.commonParams,
                ClientSplashScreen[].class, tag + "splash", (String) null);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag + "splash");
    }

    /**
     * 请求登录
     */
    private void requestLogin() {
        // The JSON of the parameters is encrypted with the account password to form the request
        // body, and the reply is handled under the login tag.
        String url = ApiConfig.buildUrl("auth/user/signin/");
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", SessionState.account.getAccount());
        params.put("terminalType", 200);
        params.put("clientDeviceUid", ClickUtil.getDeviceUid());
        String loginTag = tag + "login";
        String body = CryptoUtil.encrypt(GsonUtil.getGson().toJson(params), SessionState.account.getPassword());
        ApiRequest request = new ApiRequest<String>(url, params, null, loginTag, body);
        ManagerApp.getRequestQueue().add(request);
        Logger.info("xxxx checkLogin end");
        addRequestTag(loginTag);
    }

    /**
     * 获得版本信息
     */
    private void requestVersionUpdate() {
        // The edition names this phone build for the version service, and the client version is
        // sent alongside it for comparison.
        Map<String, Object> params = new HashMap<>(4);
        char[] chars = "valririoWk".toCharArray();
        // Subtracting 32 upper-cases an ASCII lowercase letter, so only the first character
        // changes: "valririoWk" becomes "ValririoWk".
        chars[0] -= 32;
        String s = "android_pos_phone_" + String.valueOf(chars);
        Logger.info("xxxx-->edition=====" + s);
        params.put("edition", s);
        params.put("clientVersion", ClickUtil.getClientVersion());
        ApiRequest request = new ApiRequest<SdkVersion>(ApiConfig.buildUrl("version/get/"), params,
                SdkVersion.class, tag + "update");
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // startTime is taken here, so the minimum splash time in proceedAfterSplash counts from
        // this request.
        startTime = System.currentTimeMillis();
        addRequestTag(tag + "update");
    }

    private void enterApp() {
        // If the last data sync did not succeed, a daemon thread clears local data and restarts
        // the app. enterApp then runs again on the UI thread and checks the flag anew. The early
        // return skips finish, so the screen stays up meanwhile. The outer runOnUiThread is needed
        // because enterApp can be reached from the sleeping thread in proceedAfterSplash.
        if (!AppSettings.isSyncDataSuccess()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(R.string.restored_data);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseHelper.clearAllData();
                            ManagerApp.restart(0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    enterApp();
                                }
                            });
                        }
                    });
                    thread.setDaemon(true);
                    thread.start();
                }
            });
            return;
        }


        // One app name hands off to a separate entry activity in the app package when the system
        // resolves it.
        ResolveInfo resolveInfo = ClickUtil.resolveActivityInfo(ClickUtil.getAppPackage() + ".entry");
        if (resolveInfo != null && "Holiland".equals(SettingsLoader.appName)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            startActivity(intent);
        } else {

            ValririoAccount valririoAccount = SessionState.account;
            // Without a valid account the user goes to account login, using the quick variant for
            // one app name.
            if (valririoAccount == null || !valririoAccount.isCorrect()) {
                if ("warehouseJob".equals(SettingsLoader.appName)) {
                    ActivityNavigator.startAccountLoginQuick(this);
                } else {
                    ActivityNavigator.openAccountLogin(this);
                }
            } else {
                // With a valid account the crash reporter and tracker receive the account name,
                // and the cashier login or an H5 login screen opens.
                CrashReport.setUserId(SessionState.account.getAccount());
                AccountTracker.track(SessionState.account.getAccount());
                // The pay methods, printers and areas that only the session holds come again.
                new Thread(() -> AccountSync.reload(valririoAccount)).start();
                if ("selfhelpH5".equals(SettingsLoader.appName)) {
                    startActivity(new Intent(this, H5LoginActivity.class));
                } else {
                    ActivityNavigator.openCashierLogin(this);

                }
            }
        }
        // Every path that reaches this point leaves the welcome screen.
        finish();
    }

    private void initDataStorage() {
        // Storage setup failures are printed and swallowed, so startup continues.
        try {
            CompressMode.init(ManagerApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
