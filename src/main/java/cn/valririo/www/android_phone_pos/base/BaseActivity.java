package cn.valririo.www.android_phone_pos.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.data.SessionState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import logging.Logger;

/**
 * Base of the app's screens: toasts, a loading dialog, one-button warnings, title bar clicks,
 * fragments, and the tags of the network requests that it started, which are cancelled when it
 * is destroyed. It listens on the event bus while it lives; the loading tags name the loading
 * dialogs whose answers it takes.
 */
public class BaseActivity extends FragmentActivity {
    /** The tags of the requests that this screen started; answers with other tags are not its own. */
    protected final List<String> requestTags = new ArrayList<>();
    /** The same list under the names the screens read. */
    protected final List<String> tags = requestTags;
    protected final List<String> pendingTags = requestTags;
    /** Prefix of this screen's request tags (read by the helpers that send requests for the screen). */
    public String tag = getClass().getSimpleName() + "-";
    /** The same prefix under the name the screens read. */
    protected String tagPrefix = tag;
    /** How the screen shows itself; the welcome page is 5. */
    protected int activityMode;
    /** True while the screen is in front (resumed). */
    protected boolean isActive;
    /** The screen that shows this screen's dialogs. */
    protected BaseActivity hostActivity = this;
    /** This screen, under the name its listeners read. */
    protected BaseActivity activity = this;
    /** This screen, for code inside its listeners and adapters. */
    protected final BaseActivity this_ = this;
    protected BaseActivity currentActivity = this;
    /** True when onCreate stopped early; a subclass then leaves its views alone. */
    protected boolean createAborted;
    /** Whether a failed request tells the cashier that the network can't be reached. */
    protected boolean showNetWarning = true;
    /** Set when the screen found the session lost (the process was recycled) and restarts the app. */
    protected boolean appRecycled;
    /** Whether the screen warns before it takes over another cashier's local counts. */
    protected boolean cashierWarningEnabled = true;
    /** Whether the screen takes keyboard and scanner input; off until the screen is set up. */
    protected boolean keyboardEventsEnabled;
    private ProgressDialog loadingDialog;
    private final List<String> loadingTags = new ArrayList<>();
    /** Set once initData ran, so a screen that runs it in its onCreate does not run it twice. */
    private boolean dataInitialized;
    /** Whether the chosen RFID reader is ready, and whether this screen is reading with it. */
    protected boolean deviceReady;
    protected boolean rfidReading;
    /** Whether the screen counts by RFID tags at all, and how it reads them (1: continuously). */
    protected boolean rfidSupported;
    protected int rfidReadMode;
    /** The screen reads NFC cards (set by screens that take a customer's card). */
    protected boolean nfcEnabledFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    /**
     * Runs once the screen's views are laid out and what its onCreate posted to them (a ready flag)
     * has run: loads what the screen shows (not when onCreate closed it).
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View decor = getWindow().getDecorView();
        decor.post(() -> decor.post(() -> {
            if (!dataInitialized && !isFinishing()) {
                initData();
            }
        }));
    }

    /**
     * A screen loads its data here; true when it has what it needs. The base runs it after onCreate
     * unless the screen ran it already.
     */
    protected boolean initData() {
        dataInitialized = true;
        return checkAndRefreshData();
    }

    /** A screen whose data may be stale fetches it again here (it may show the sync's progress). */
    protected boolean checkAndRefreshData() {
        return prepareSync();
    }

    /** A screen clears what a fresh download replaces and starts it here. */
    protected boolean prepareSync() {
        return loadKdsBakeList();
    }

    /** A screen that offers the bake KDS list loads it here. */
    protected boolean loadKdsBakeList() {
        return onPageEnter();
    }

    /** A screen does what it does once its page is shown (the kiosk opens its first category) here. */
    protected boolean onPageEnter() {
        return prepareCustomerPay();
    }

    /** A pay screen checks the sale's customer (the balance to pay with) here. */
    protected boolean prepareCustomerPay() {
        return startPayFlow();
    }

    /** A pay screen asks for its pay codes and starts its countdown here. */
    protected boolean startPayFlow() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        refreshOnResume();
        setRfidReading(isRfidReady());
    }

    @Override
    protected void onPause() {
        isActive = false;
        setRfidReading(false);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            adjustLayout();
        }
    }

    /** Runs once the views are bound (ButterKnife.bind), before the screen fills them. */
    protected void initAfterBind() {
    }

    /** Places views that need the laid-out sizes; runs once the window has focus. */
    protected boolean adjustLayout() {
        return false;
    }

    /** The common title bar (the name some screens call setupViews by). */
    protected void initTitleBar() {
        setupViews();
    }

    /** Whether the screen may close now; a screen with unsaved work says no. */
    protected boolean canExit() {
        return true;
    }

    /** A screen checks what was typed before it sends it; true when it may go on. */
    protected boolean validateInput() {
        return true;
    }

    /** Whether the screen is in front (between onResume and onPause). */
    public boolean isActive() {
        return isActive;
    }

    /** A screen sets up its views here, after setContentView; the common title bar by default. */
    protected void initView() {
        setupViews();
    }

    /** Starts the app over from its launcher screen, dropping this task's screens. */
    protected void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /** True while the device has no network connection, so a failed request is a network error. */
    public boolean isNetworkError() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    /** The common title bar: its left icon goes back. */
    protected void setupViews() {
        afterSetContentView();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        afterSetContentView();
    }

    /**
     * Once the content view is set: the common title bar's left icon goes back, and its right icon
     * or text runs onTitleRightClick unless the screen gave it a click of its own.
     */
    protected void afterSetContentView() {
        View leftIv = findViewById(R.id.left_iv);
        if (leftIv != null) {
            leftIv.setOnClickListener(this::onTitleLeftClick);
        }
        for (int id : new int[]{R.id.right_iv, R.id.right_tv}) {
            View right = findViewById(id);
            if (right != null && !right.hasOnClickListeners()) {
                right.setOnClickListener(this::onTitleRightClick);
            }
        }
    }

    protected void initWindowStyle() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Hides the status and navigation bars. */
    protected void enterFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void addLoadingTag(String tag) {
        loadingTags.add(tag);
    }

    public List<String> getLoadingTags() {
        return loadingTags;
    }

    public void onLoadingEvent(LoadingEvent event) {
    }

    public void onRefreshEvent(RefreshEvent event) {
    }

    /** The prefix of this screen's request tags. */
    public String getPageTag() {
        return tag;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    /** The screen's context, which screens use to build views and start the next screen. */
    public android.content.Context getAppContext() {
        return this;
    }

    /** Reloads the screen's data each time it comes to the front; true when it did. */
    protected boolean refreshOnResume() {
        return true;
    }

    /** Binds the title bar's back button (left_iv), where the layout has one, to close the screen. */
    protected void initBaseViews() {
        View back = findViewById(R.id.left_iv);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    protected void initActivity() {
        initBaseViews();
    }

    public BaseActivity getActivity() {
        return this;
    }

    /** A screen that handles the back key itself returns true; else the screen closes. */
    protected boolean onBackKeyHandled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onBackKeyHandled() && isBackEnabled()) {
            super.onBackPressed();
        }
    }

    /** The screen's back button: as the back key. */
    protected void goBack() {
        onBackPressed();
    }

    public void closeActivity() {
        finish();
    }

    public void onTitleLeftClick(View v) {
        closeActivity();
    }

    public void onTitleRightClick(View v) {
    }

    public void showToast(String text) {
        ManagerApp.getInstance().showToast(text);
    }

    public void showToast(int resId) {
        ManagerApp.getInstance().showToast(resId);
    }

    public void showToastText(String text) {
        showToast(text);
    }

    public void showToastRes(int resId) {
        showToast(resId);
    }

    public void showLoading() {
        showLoading(null);
    }

    /** True while the loading dialog is on screen. */
    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    public void showLoading(String text) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    /** True while the loading dialog shows, so the screen takes no new input. */
    public boolean isBusy() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /** A toast of the string; duration 1 shows it long, else short. */
    public void showToastDuration(int resId, int duration) {
        android.widget.Toast.makeText(this, resId, duration == 1 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }

    public void showLoadingText(int resId) {
        showLoading(resId);
    }

    public void showLoadingText(String text) {
        showLoading(text);
    }

    public void showProgress() {
        showLoading();
    }

    public void showProgress(int resId) {
        showLoading(resId);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    /** The sync's progress is over (done or failed). */
    public void dismissSyncDialog() {
        hideLoading();
    }

    /** A screen that can't work without the failed sync's data closes. */
    protected void finishSyncFailure() {
        finish();
    }

    /** Dims the screen (below 1) while a pop-up stands over it. */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /** The loading dialog's title: what the screen waits for while it shows. */
    public void setTitleRes(int resId) {
        if (loadingDialog != null) {
            loadingDialog.setTitle(resId);
        }
    }

    /** Shows the message in the app's warning dialog with one button. */
    public void showMessage(String message) {
        if (isFinishing()) {
            return;
        }
        WarningDialogFragment dialog = WarningDialogFragment.newWithMessage(message);
        dialog.setSingleButton(true);
        dialog.show(this);
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void showError(String message) {
        showMessage(message);
    }

    public void showError(int resId) {
        showMessage(resId);
    }

    public void showErrorMessage(String message) {
        showMessage(message);
    }

    public void showWarning(String message) {
        showMessage(message);
    }

    public void showWarning(int resId) {
        showMessage(resId);
    }

    public void addRequestTag(String tag) {
        requestTags.add(tag);
    }

    /** The tags whose answers this screen takes. */
    public List<String> getActiveTags() {
        return requestTags;
    }

    /** Keeps the tag so that its requests are cancelled when the screen is destroyed. */
    public void cancelRequests(String tag) {
        addRequestTag(tag);
    }

    /** True when no account is signed in any more. */
    public boolean isSessionExpired() {
        return SessionState.account == null;
    }

    public void showErrorToast(int resId) {
        showToast(resId);
    }

    public void trackRequest(String tag) {
        addRequestTag(tag);
    }

    public void registerTag(String tag) {
        addRequestTag(tag);
    }

    public void addTag(String tag) {
        addRequestTag(tag);
    }

    public void showLoadingRes(int resId) {
        showLoading(resId);
    }

    /** The screen's action for the device's enter key; true when it handled the key. */
    protected boolean onDefaultAction() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && onDefaultAction()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void addFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Whether this screen reads RFID tags now; screens that read tags answer their reader's state. */
    protected boolean isRfidReady() {
        return false;
    }

    /** Shows and follows rfidReading; screens that read tags override it. */
    protected void updateRfidState() {
    }

    /** Stops reading tags until the screen comes to the front again. */
    protected void pauseRfid() {
        setRfidReading(false);
    }

    /** A tag or code that matches nothing on the screen; screens that read tags tell the cashier. */
    protected void onRfidNotFound(String code) {
        Logger.log("rfid not found: " + code);
    }

    /** Hides the soft keyboard of the focused view. */
    protected void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            ClickUtil.hideKeyboard(focused);
        }
    }

    /** A screen whose reader is ready reads tags while it is in front (onResume to onPause). */
    private void setRfidReading(boolean reading) {
        if (rfidReading != reading) {
            rfidReading = reading;
            updateRfidState();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        for (String tag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        requestTags.clear();
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /** Drops the requests still waiting that this screen sent through HttpClient. */
    protected void releaseResources() {
        app.callback.HttpClient.cancelAll(this);
    }

    /** Set by the search screens. */
    protected boolean isSearchScreen;

    /** A screen's own check before it goes on to finish its job; true when nothing holds it back. */
    protected boolean checkBeforeExit() {
        return true;
    }

    /** Set when onCreate stopped early, under the name the kiosk reads. */
    protected boolean finishing;
    /** Set once the screen's views are in place. */
    protected boolean created;
    /** The fragment the screen shows now, when it shows one. */
    protected androidx.fragment.app.Fragment currentFragment;

    /** Sets up the screen once its views are bound (initAfterBind under the kiosk's name). */
    protected void initLayout() {
        initAfterBind();
    }

    /** The kiosk (fiscal mode 4) shows its screens full screen whenever they come to the front. */
    protected void refreshUserState() {
        enterFullScreen();
    }

    protected void applyScreenMode() {
        enterFullScreen();
    }

    /** A screen's own step when the cashier signs out; the caller then opens the start. */
    protected void onLogout() {
        SessionState.appReady = false;
    }

    /** Whether the back key closes the screen. */
    protected boolean isBackEnabled() {
        return true;
    }

    /** Every screen is on the bus from its onCreate on (see onCreate); asking again changes nothing. */
    protected void registerBus() {
    }

    /** Starts the chosen RFID reader for this screen. */
    protected void initRfidDevice() {
        SessionState.rfidReader.setScanning(true);
        setRfidReading(true);
    }

    public void showWaitDialog(int resId) {
        showLoading(resId);
    }
}
