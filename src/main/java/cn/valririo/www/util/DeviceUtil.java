/*
 * Answers device-capability and store-mode questions from two sources. Hardware and locale answers
 * are read live from Android on each call, and the screen class comes from smallestScreenWidthDp.
 * That width gives a phone below 600 dp, a pad from 600 to 719 and a POS device at 720 or more,
 * while tablet means any width from 600 up, so a POS device is also a tablet. Every mode flag and
 * both int settings go through prefs(), which looks up the same private preferences file on each
 * call, so a value stored with setFlag is seen by the next read.
 */
package cn.valririo.www.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.Locale;

import cn.valririo.www.app.ManagerApp;

/**
 * What this device is and which of the store's modes it runs in. The hardware answers come from
 * Android; each mode flag is kept in the "device_profile" preferences under the method's name
 * (off until set) and set with {@link #setFlag}.
 */
public class DeviceUtil {

    /**
     * Every flag read and write uses this file name; changing it starts all flags off again,
     * because values kept under the old name are no longer read.
     */
    public static final String PREFS = "device_profile";

    /**
     * Every answer in the class reads through this application context, so none can be asked
     * before ManagerApp provides it.
     */
    private static Context context() {
        return ManagerApp.getContext();
    }

    /**
     * MODE_PRIVATE keeps the file to this app; Android hands back the same cached instance for the
     * same name, so calling this on every read is cheap and all callers share one set of values.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Every boolean getter reads through this package-private method, and a key never written
     * gives false. If the key was stored as another type, SharedPreferences throws
     * ClassCastException instead of returning the default.
     */
    static boolean flag(String name) {
        return prefs().getBoolean(name, false);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following flag() read already sees the change, though a process kill right after may lose
     * it. The name must match a getter's literal exactly, such as "isKdsEnabled"; any other string
     * is stored but never read here.
     */
    public static void setFlag(String name, boolean on) {
        prefs().edit().putBoolean(name, on).apply();
    }

    /**
     * This is the smallest width across both orientations, so rotating the device does not move it
     * between the phone, pad and POS classes.
     */
    private static int smallestWidthDp() {
        return context().getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static boolean filterCashierTag() {
        return flag("filterCashierTag");
    }

    /**
     * This value is stored as an int, unlike the flags, so setFlag cannot set it; writing a
     * boolean under this key would make this getInt call throw ClassCastException. An absent key
     * gives 0.
     */
    public static int getDeviceFlag() {
        return prefs().getInt("getDeviceFlag", 0);
    }

    /**
     * Same int storage and 0 default as getDeviceFlag, under its own key.
     */
    public static int getDeviceType() {
        return prefs().getInt("getDeviceType", 0);
    }

    /**
     * In this and each flag getter below, the key is the string literal, not the method name;
     * renaming the method keeps the stored value, while editing the literal leaves the old value
     * unread and gives false.
     */
    public static boolean hasOrderGoodsPermission() {
        return flag("hasOrderGoodsPermission");
    }

    public static boolean hasPrinter() {
        return flag("hasPrinter");
    }

    public static boolean includeNoStockInCheck() {
        return flag("includeNoStockInCheck");
    }

    public static boolean isAllStockMode() {
        return flag("isAllStockMode");
    }

    public static boolean isBarcodeScanMode() {
        return flag("isBarcodeScanMode");
    }

    /**
     * isBarcodeVisible and isHideBarcode read separate keys that both start false, so an unset
     * device reports the barcode as neither visible nor hidden until one of them is set.
     */
    public static boolean isBarcodeVisible() {
        return flag("isBarcodeVisible");
    }

    public static boolean isBatchFirstEnabled() {
        return flag("isBatchFirstEnabled");
    }

    public static boolean isBluetooth() {
        return flag("isBluetooth");
    }

    public static boolean isClothingIndustry() {
        return flag("isClothingIndustry");
    }

    public static boolean isCodeSearchFirst() {
        return flag("isCodeSearchFirst");
    }

    public static boolean isCollectFoodMode() {
        return flag("isCollectFoodMode");
    }

    public static boolean isConvenienceStore() {
        return flag("isConvenienceStore");
    }

    public static boolean isCreditEnabled() {
        return flag("isCreditEnabled");
    }

    public static boolean isCurrentBatchEnabled() {
        return flag("isCurrentBatchEnabled");
    }

    public static boolean isDedicatedScanner() {
        return flag("isDedicatedScanner");
    }

    /**
     * The answer follows the default locale's region code, not where the device is; an unset
     * region (empty country) or any other code such as "TW" gives false.
     */
    public static boolean isDomestic() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public static boolean isElectronic() {
        return flag("isElectronic");
    }

    public static boolean isEnabled() {
        return flag("isEnabled");
    }

    public static boolean isExchangeSupported() {
        return flag("isExchangeSupported");
    }

    public static boolean isFoodMode() {
        return flag("isFoodMode");
    }

    public static boolean isFuzzyExtBarcodeDevice() {
        return flag("isFuzzyExtBarcodeDevice");
    }

    public static boolean isFuzzyExtBarcodeModel() {
        return flag("isFuzzyExtBarcodeModel");
    }

    public static boolean isGoodsNumberIndustry() {
        return flag("isGoodsNumberIndustry");
    }

    public static boolean isGuiderIndustry() {
        return flag("isGuiderIndustry");
    }

    /**
     * Same answer as isPhone: true only below 600 dp smallest width.
     */
    public static boolean isHandheld() {
        return isPhone();
    }

    public static boolean isHandheldDevice() {
        return isPhone();
    }

    /**
     * Any keyboard value other than KEYBOARD_NOKEYS gives true, so KEYBOARD_UNDEFINED also counts
     * as having one; this is the hardware setting, not whether the keyboard is currently exposed.
     */
    public static boolean isHardwareKeyboard() {
        return context().getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    public static boolean isHideBarcode() {
        return flag("isHideBarcode");
    }

    /**
     * DENSITY_XHIGH is 320 dpi; an xxhdpi phone (480) passes, while an hdpi one (240) does not.
     */
    public static boolean isHighResDevice() {
        return context().getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isHostPrinterSupported() {
        return flag("isHostPrinterSupported");
    }

    public static boolean isIngredientMode() {
        return flag("isIngredientMode");
    }

    public static boolean isKdsBakeEnabled() {
        return flag("isKdsBakeEnabled");
    }

    public static boolean isKdsEnabled() {
        return flag("isKdsEnabled");
    }

    public static boolean isKdsSupported() {
        return flag("isKdsSupported");
    }

    public static boolean isKioskModel() {
        return flag("isKioskModel");
    }

    public static boolean isLabelPriceMode() {
        return flag("isLabelPriceMode");
    }

    public static boolean isLegacyMode() {
        return flag("isLegacyMode");
    }

    public static boolean isLimitedStorageDevice() {
        return flag("isLimitedStorageDevice");
    }

    public static boolean isLimitedStorageModel() {
        return flag("isLimitedStorageModel");
    }

    /**
     * The answer relies on Android's low-RAM classification of the device, not on a measure of
     * free memory at call time.
     */
    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as not low-end.
        return am != null && am.isLowRamDevice();
    }

    public static boolean isMainStore() {
        return flag("isMainStore");
    }

    public static boolean isMenuSwitchEnabled() {
        return flag("isMenuSwitchEnabled");
    }

    public static boolean isMenuSwitchIndustry() {
        return flag("isMenuSwitchIndustry");
    }

    public static boolean isMergeEnabled() {
        return flag("isMergeEnabled");
    }

    public static boolean isMultiStore() {
        return flag("isMultiStore");
    }

    public static boolean isMultiUnitEnabled() {
        return flag("isMultiUnitEnabled");
    }

    /**
     * Reports only that the active network is connected, not that any server is reachable.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null info, and a missing ConnectivityManager is handled the same
        // way; both end in false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNumberKeyboardSupported() {
        return flag("isNumberKeyboardSupported");
    }

    /**
     * isOfflineMode and isOnlineMode read separate keys, so both can be false, or both true, at
     * the same moment.
     */
    public static boolean isOfflineMode() {
        return flag("isOfflineMode");
    }

    public static boolean isOnlineMode() {
        return flag("isOnlineMode");
    }

    public static boolean isOrderSeqSupported() {
        return flag("isOrderSeqSupported");
    }

    /**
     * Example: a smallest width of 600 or 719 dp is a pad, while 599 is a phone and 720 is a POS
     * device, so pad, phone and POS never overlap.
     */
    public static boolean isPad() {
        return smallestWidthDp() >= 600 && smallestWidthDp() < 720;
    }

    public static boolean isPadDevice() {
        return isPad();
    }

    /**
     * The complement of isTablet: every width is exactly one of phone or tablet.
     */
    public static boolean isPhone() {
        return smallestWidthDp() < 600;
    }

    /**
     * A POS device also passes isTablet, since 720 dp is above 600.
     */
    public static boolean isPosDevice() {
        return smallestWidthDp() >= 720;
    }

    public static boolean isPosOnlyMode() {
        return flag("isPosOnlyMode");
    }

    public static boolean isPriceLabelEdition() {
        return flag("isPriceLabelEdition");
    }

    public static boolean isPriceLabelIndustry() {
        return flag("isPriceLabelIndustry");
    }

    public static boolean isPriceLabelMode() {
        return flag("isPriceLabelMode");
    }

    public static boolean isPrinterOnly() {
        return flag("isPrinterOnly");
    }

    public static boolean isProductAreaEnabled() {
        return flag("isProductAreaEnabled");
    }

    public static boolean isRecoveryToStock() {
        return flag("isRecoveryToStock");
    }

    public static boolean isRestaurantDevice() {
        return flag("isRestaurantDevice");
    }

    public static boolean isRestaurantMode() {
        return flag("isRestaurantMode");
    }

    public static boolean isRetailMode() {
        return flag("isRetailMode");
    }

    /**
     * isScaleDevice, isScaleSupported and the weighing flags below each read their own key;
     * setting one never turns on another.
     */
    public static boolean isScaleDevice() {
        return flag("isScaleDevice");
    }

    public static boolean isScaleSupported() {
        return flag("isScaleSupported");
    }

    public static boolean isSelfServiceDevice() {
        return flag("isSelfServiceDevice");
    }

    public static boolean isSelfServiceMode() {
        return flag("isSelfServiceMode");
    }

    public static boolean isShoppingCardSupported() {
        return flag("isShoppingCardSupported");
    }

    public static boolean isShowArtNo() {
        return flag("isShowArtNo");
    }

    public static boolean isShowTableNameOnCombine() {
        return flag("isShowTableNameOnCombine");
    }

    public static boolean isShowTableNo() {
        return flag("isShowTableNo");
    }

    public static boolean isSnEnabled() {
        return flag("isSnEnabled");
    }

    public static boolean isSnLookupEnabled() {
        return flag("isSnLookupEnabled");
    }

    public static boolean isSnQtyCheckEnabled() {
        return flag("isSnQtyCheckEnabled");
    }

    public static boolean isSnSupported() {
        return flag("isSnSupported");
    }

    public static boolean isStandardMenuIndustry() {
        return flag("isStandardMenuIndustry");
    }

    public static boolean isStockFlowEnabled() {
        return flag("isStockFlowEnabled");
    }

    public static boolean isStockRecoverable() {
        return flag("isStockRecoverable");
    }

    public static boolean isStockShown() {
        return flag("isStockShown");
    }

    public static boolean isStoreQueryEnabled() {
        return flag("isStoreQueryEnabled");
    }

    public static boolean isStyleNumberIndustry() {
        return flag("isStyleNumberIndustry");
    }

    public static boolean isSubsidyEnabled() {
        return flag("isSubsidyEnabled");
    }

    public static boolean isSupportAudit() {
        return flag("isSupportAudit");
    }

    public static boolean isSupportedDevice() {
        return flag("isSupportedDevice");
    }

    public static boolean isTableMode() {
        return flag("isTableMode");
    }

    /**
     * Covers both the pad band and POS widths; callers that want only the 600 to 719 band use
     * isPad.
     */
    public static boolean isTablet() {
        return smallestWidthDp() >= 600;
    }

    /**
     * This method and the two below all return isTablet's answer unchanged.
     */
    public static boolean isTabletDevice() {
        return isTablet();
    }

    public static boolean isTabletMode() {
        return isTablet();
    }

    public static boolean isTabletModel() {
        return isTablet();
    }

    /**
     * Asks the package manager whether the system declares a touchscreen feature, not whether
     * touch input is in use.
     */
    public static boolean isTouch() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    public static boolean isTraceCodeEnabled() {
        return flag("isTraceCodeEnabled");
    }

    public static boolean isTraceCodeSupported() {
        return flag("isTraceCodeSupported");
    }

    public static boolean isUnitEnabled() {
        return flag("isUnitEnabled");
    }

    public static boolean isUrlScanEnabled() {
        return flag("isUrlScanEnabled");
    }

    public static boolean isUsb() {
        return flag("isUsb");
    }

    public static boolean isWeighingEnabled() {
        return flag("isWeighingEnabled");
    }

    public static boolean isWeighingIndustry() {
        return flag("isWeighingIndustry");
    }

    public static boolean isWeighingScaleEnabled() {
        return flag("isWeighingScaleEnabled");
    }

    public static boolean isWeightModeEnabled() {
        return flag("isWeightModeEnabled");
    }

    public static boolean isWeightScale() {
        return flag("isWeightScale");
    }

    /**
     * isWholesale and isWholesaleEnabled read separate keys, so setting one leaves the other
     * false.
     */
    public static boolean isWholesale() {
        return flag("isWholesale");
    }

    public static boolean isWholesaleEnabled() {
        return flag("isWholesaleEnabled");
    }

    public static boolean searchAttribute4() {
        return flag("searchAttribute4");
    }

    public static boolean searchDisplayName() {
        return flag("searchDisplayName");
    }

    public static boolean showGoodsNumber() {
        return flag("showGoodsNumber");
    }

    public static boolean showProductAttributes() {
        return flag("showProductAttributes");
    }

    public static boolean showStockPosition() {
        return flag("showStockPosition");
    }

    public static boolean supportsExtendedKeyboard() {
        return flag("supportsExtendedKeyboard");
    }

    public static boolean supportsPieceBarcode() {
        return flag("supportsPieceBarcode");
    }

    public static boolean supportsTraceCode() {
        return flag("supportsTraceCode");
    }

    public static boolean supportsUniqueBarcode() {
        return flag("supportsUniqueBarcode");
    }

    public static boolean useAppointmentTime() {
        return flag("useAppointmentTime");
    }

    public static boolean useAttribute5AsBarcode() {
        return flag("useAttribute5AsBarcode");
    }

    public static boolean useOldProductAdd() {
        return flag("useOldProductAdd");
    }

    public static boolean usePlainPrices() {
        return flag("usePlainPrices");
    }

    public static boolean useRawProductSearch() {
        return flag("useRawProductSearch");
    }

    public static boolean useSellPrice2() {
        return flag("useSellPrice2");
    }

    /**
     * useStockOnRecovery, isRecoveryToStock and isStockRecoverable each read their own key, so
     * each one must be set separately.
     */
    public static boolean useStockOnRecovery() {
        return flag("useStockOnRecovery");
    }

}
