package cn.valririo.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ClickUtil {

    /** Clicks closer together than this are one click. */
    private static final long CLICK_GAP_MS = 500;
    private static final long TAG_GAP_MS = 1000;
    private static long lastClickTime;
    private static boolean clickLocked;
    private static final Map<String, Long> lastTagClickTimes = new HashMap<>();

    /** Whether the device's locale writes the day before the month, as in dd-MM-yyyy. */
    public static boolean isDayFirstDateFormat() {
        String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
        return pattern.indexOf('d') < pattern.indexOf('M');
    }

    // ---- click guards ----

    /** True when this click follows the last one too closely; else records it. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_GAP_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastClick(String tag) {
        return isFastClickTagged(tag, CLICK_GAP_MS);
    }

    public static boolean isFastClickTag(String tag) {
        return isFastClickTagged(tag, CLICK_GAP_MS);
    }

    public static boolean isDuplicateClick(String tag) {
        return isFastClickTagged(tag, TAG_GAP_MS);
    }

    public static boolean isRepeatClick(String tag) {
        return isFastClickTagged(tag, TAG_GAP_MS);
    }

    /** True when the last click with this tag came less than gapMs ago; else records this one. */
    public static synchronized boolean isFastClickTagged(String tag, long gapMs) {
        long now = System.currentTimeMillis();
        Long last = lastTagClickTimes.get(tag);
        if (last != null && now - last < gapMs) {
            return true;
        }
        lastTagClickTimes.put(tag, now);
        return false;
    }

    public static synchronized void recordClick() {
        lastClickTime = System.currentTimeMillis();
    }

    /** Forgets the last click, so the next one passes. */
    public static synchronized void resetGuard() {
        lastClickTime = 0;
    }

    public static void onInvalidClick() {
        resetGuard();
    }

    public static synchronized boolean isClickLocked() {
        return clickLocked;
    }

    /** Locks clicks (a scan found its product) until reset. */
    public static synchronized void block() {
        clickLocked = true;
        lastClickTime = System.currentTimeMillis();
    }

    public static void markFound() {
        block();
    }

    public static void markDone() {
        block();
    }

    public static synchronized void reset() {
        clickLocked = false;
        lastClickTime = 0;
    }

    public static void markNotFound() {
        reset();
    }

    // ---- discounts ----

    public static BigDecimal normalize(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value.stripTrailingZeros();
    }

    /** A discount percent as the percent taken off (90 -> 10), and back. */
    public static BigDecimal handleDiscountOff(BigDecimal discount) {
        return NumberUtil2.HUNDRED.subtract(discount == null ? NumberUtil2.HUNDRED : discount);
    }

    /** A discount percent; no discount (100) when none is given. */
    public static BigDecimal toDiscount(BigDecimal discount) {
        return discount == null ? NumberUtil2.FULL_DISCOUNT : discount;
    }

    // ---- what receipts and screens leave out (DeviceUtil's profile flags) ----

    public static boolean isCompactReceipt() {
        return DeviceUtil.flag("isCompactReceipt");
    }

    public static boolean isDiscountHidden() {
        return DeviceUtil.flag("isDiscountHidden");
    }

    public static boolean isHideDiscount() {
        return isDiscountHidden();
    }

    public static boolean isOriginalPriceHidden() {
        return DeviceUtil.flag("isOriginalPriceHidden");
    }

    // ---- keyboard ----

    /** Puts the soft keyboard away from the view's window; a screen without a view (null) has none to put away. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The field keeps its focus and cursor but no longer opens the system keyboard. */
    public static void hideSystemKeyboard(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        hideKeyboard(editText);
    }

    public static void showSystemKeyboard(EditText editText) {
        editText.setShowSoftInputOnFocus(true);
        showKeyboard(editText);
    }

    // ---- sound and vibration ----

    public static void playBeep() {
        tone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public static void playWarning() {
        tone(ToneGenerator.TONE_PROP_NACK, 300);
    }

    public static void playWarnSound() {
        playWarning();
    }

    public static void feedbackSuccess() {
        playBeep();
    }

    public static void feedbackDuplicate() {
        playWarning();
        vibrate();
    }

    public static void notifyTagFound() {
        playBeep();
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) ManagerApp.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    private static void tone(int tone, int durationMs) {
        try {
            ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            generator.startTone(tone, durationMs);
            ManagerApp.getInstance().getHandler().postDelayed(generator::release, durationMs);
        } catch (RuntimeException e) {
            // no audio on this device
        }
    }

    // ---- the app and the device ----

    private static PackageInfo packageInfo() {
        Context context = ManagerApp.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getPackageName() {
        return ManagerApp.getContext().getPackageName();
    }

    public static String getAppPackage() {
        return getPackageName();
    }

    public static String getAppVersionName() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    public static String getVersionName() {
        return getAppVersionName();
    }

    /** The version name sent as clientVersion and compared with SdkVersion.number. */
    public static String getClientVersion() {
        return getVersionName();
    }

    public static String getAppVersionCode() {
        return String.valueOf(packageInfo().versionCode);
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceUid() {
        return Settings.Secure.getString(ManagerApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /** What a request's remark says of the sender: device model and app version. */
    public static String getRemark() {
        return getDeviceModel() + " " + getAppVersionName();
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String nowDatetime() {
        return getCurrentDateTime();
    }

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /** A stock take's default start: today at 00:00:00. */
    public static String defaultStartTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 00:00:00";
    }

    /** A stock take's default end: today at 23:59:59. */
    public static String defaultEndTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 23:59:59";
    }

    /** How long the self-service screen waits without input before it starts over, in ms (0: it waits on). */
    public static int getIdleTimeout() {
        return app.data.SettingsLoader.idleTimeout;
    }

    /** The printer address used before one is saved: this machine. */
    public static String getDefaultPrinterIp() {
        return "127.0.0.1";
    }

    public static String getDownloadDir() {
        File dir = ManagerApp.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(ManagerApp.getContext().getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean isEnLocalVersion() {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    /** This device's first IPv4 address that is not the loopback, or "". */
    public static String getLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network
        }
        return "";
    }

    public static String getLocalIpAddress() {
        return getLocalIp();
    }

    public static boolean isIpAddress(String text) {
        return text != null && text.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public static void countCameras(CountListener listener) {
        listener.onCount(getCameraCount());
    }

    /** The listener hears how many cameras can scan. */
    public static void setScanCountListener(Function1<Integer, Unit> listener) {
        listener.invoke(getCameraCount());
    }

    public static boolean hasFlash() {
        return ManagerApp.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static ResolveInfo queryResolveInfo(String action) {
        return ManagerApp.getContext().getPackageManager().resolveActivity(new Intent(action), 0);
    }

    public static ResolveInfo resolveActivityInfo(String action) {
        return queryResolveInfo(action);
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getStatusBarHeight(Activity activity) {
        return systemDimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return systemDimen(activity, "navigation_bar_height");
    }

    private static int systemDimen(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** Whether the shop works with restaurant areas and tables (hung orders are kept by table then). */
    public static boolean isAreaSearchMode(java.util.List<cn.valririo.www.vo.SdkRestaurantArea> areas) {
        return areas != null && !areas.isEmpty();
    }

    /** A payment-announcement device is attached to this terminal. */
    public static boolean isDeviceSupported() {
        return payment.PaymentManager.getInstance().isSupported();
    }
    /** Turns a camera view by the given degrees, mirrored when the camera faces the customer. */
    public static void adjustView(android.view.View view, int rotation, boolean mirror) {
        view.setRotation(rotation);
        view.setScaleX(mirror ? -1f : 1f);
    }
}
