/*
 * Keeps the app's persisted settings as static accessors over PreferenceStore, storing every value
 * as a string under a fixed key: flags as "1" or "0", numbers as decimal text, and objects or
 * lists as Gson JSON. Getters pass a default for an absent key, sometimes computed from
 * SettingsLoader build flags, device checks, string resources or another setting, and most parse
 * the stored text on each call, so text that doesn't parse makes that parse call throw.
 * saveAccount and loadAccount move credentials, the encrypted password and the token as a unit. A
 * few methods reach beyond preferences: clearLoginCashier empties caches and drops a table, and
 * setShowAiAd and saveSdkUser also update static flags elsewhere.
 */
package app.settings;

import android.hardware.Camera;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.ComboShowType;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.appointment.SaveAppointmentNoData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ai.sync.AiAdConfig;

import app.crypto.CryptoUtils;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;

import app.db.CashIncomeExpenseRecordDao;
import app.db.CashierCache;
import app.db.CashierDao;
import app.db.CustomerCache;
import app.db.DatabaseHelper;
import app.db.OrderCache;
import app.db.PrintTaskRepository;
import app.db.TicketDao;
import app.db.UserBrandNoRuleDao;

import app.face.GpuSupport;
import cn.valririo.www.util.JsonUtil;
import logging.Logger;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.ui.ThemeHelper;

/**
 * Every member is static and the only field shared between calls is the Gson instance, so all
 * screens read the same stored values. Each getter and setter pair must use the identical key
 * string, spelling mistakes included: a key changed on one side leaves the other side on its
 * default, and values already stored under the old key become unreachable.
 */
public class AppSettings {
    /**
     * Fixed once at class load from SettingsLoader.isPlaceholderMode(). It is the fallback for
     * getOldVersion and one of the values saveOldVersion can store, so a later change of mode does
     * not change it.
     */
    public static final String defaultVersion = SettingsLoader.isPlaceholderMode() ? "3.0.2" : "0.00";

    /**
     * Shared Gson from GsonUtil, used by most JSON getters and setters. saveDispatchConfigs and
     * getDispatchConfigs instead build a plain new Gson() on both sides, so those two stay
     * consistent with each other.
     */
    protected static final Gson gson = GsonUtil.getGson();

    /**
     * Returns "0" when DeviceUtil reports a standard-menu industry, or a menu-switch industry
     * whose switch is enabled; every other case returns "1". It is the default for
     * isMaternalSupplyMenuMode, so after removeMaternalSupplyMenuMode that getter goes back to
     * this computation.
     */
    public static String getDefaultMenuMode() {
        return !DeviceUtil.isStandardMenuIndustry() && (!DeviceUtil.isMenuSwitchIndustry() || !DeviceUtil.isMenuSwitchEnabled()) ? "1" : "0";
    }

    /**
     * Writes the account name, the encrypted password, the master flag and the industry, then the
     * user id, the token and the login time, in that order. The master flag is stored as Boolean
     * text through string concatenation, not as "1"/"0", and loadAccount reads it back with
     * Boolean.valueOf.
     */
    public static void saveAccount(ValririoAccount account) {
        PreferenceStore.putString(
                "sync_account",
                account.getAccount()
        );
        // encrypt runs inside the try, so an exception here or in the write below reaches the
        // catch, which clears the password key.
        try {
            String encrypt = CryptoUtils.encrypt(account.getPassword());
            // If the first call returns null, encryption is tried once more with the same
            // password. Whatever the second call returns, null included, is written.
            if (encrypt == null) {
                encrypt = CryptoUtils.encrypt(account.getPassword());
            }
            PreferenceStore.putString(
                    "sync_password",
                    encrypt
            );
        } catch (Exception e) {
            // On failure the password key is overwritten with null, so the password stored by an
            // earlier login does not survive beside the new account name.
            Logger.logError(e);
            PreferenceStore.putString(
                    "sync_password",
                    null
            );
        }
        // account.getIsMaster() + "" gives "true" or "false", and loadAccount parses that text
        // back.
        PreferenceStore.putString(
                "sync_isMaster",
                account.getIsMaster() + ""
        );
        // The industry is stored as given; loadAccount reads it back with null as its default.
        PreferenceStore.putString("sync_industry", account.getIndustry());

        // setSyncUserId skips values that are not positive, so an account with user id 0 leaves
        // the previously stored id in place.
        AppSettings.setSyncUserId(account.getUserId());
        // saveToken writes nothing for a null token, so in that case the token keys from the
        // previous login remain.
        saveToken(account.getValririoTocken());
        // Records the current time through saveAccountLoginTime, with minute precision.
        saveAccountLoginTime();
    }

    /**
     * Rebuilds a ValririoAccount from the keys saveAccount writes. The password is decrypted only
     * when a non-empty value is stored, a missing or empty master flag becomes false, and the
     * token is whatever loadToken returns, which is null unless both token strings are stored.
     */
    public static ValririoAccount loadAccount() {
        ValririoAccount account = new ValririoAccount();
        account.setAccount(
                PreferenceStore.getString(
                        "sync_account",
                        null
                )
        );
        String encyrpted = PreferenceStore.getString(
                "sync_password",
                null
        );
        // Decryption is skipped for null or empty text, so an account that was never saved comes
        // back with a null password.
        if (encyrpted != null && !encyrpted.equals("")) {
            try {
                // If decrypt throws, the error is logged and the stored text is set on the account
                // as it was read.
                encyrpted = CryptoUtils.decrypt(encyrpted);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        account.setPassword(encyrpted);
        String isMaster = PreferenceStore.getString(
                "sync_isMaster",
                null
        );
        // Boolean.valueOf gives true only for "true" in any case; any other non-empty text reads
        // as false.
        if (isMaster != null && !isMaster.equals("")) {
            account.setIsMaster(Boolean.valueOf(isMaster));
        } else {
            account.setIsMaster(false);
        }
        account.setUserId(AppSettings.getSyncUserId());
        account.setIndustry(PreferenceStore.getString("sync_industry", null));
        // loadToken may return null, so callers must check the token before using it.
        account.setValririoTocken(loadToken());

        return account;
    }


    /**
     * Does nothing for a null token. Otherwise the expiry is written even when it is null, but the
     * access and refresh tokens are written only when non-null, so a token carrying only a new
     * access token keeps the stored refresh token.
     */
    public static void saveToken(ValririoTocken tocken) {
        if (tocken != null) {
            PreferenceStore.putString(
                    "sync_accessTokenExpiresAt",
                    tocken.getAccessTokenExpiresAt()
            );
            // The log line is written before the access token is stored, each time a non-null
            // access token arrives.
            if (tocken.getAccessToken() != null) {
                Logger.logWithTag("dev", "encrypt accesstoken saved");
                PreferenceStore.putString(
                        "sync_accessToken",
                        tocken.getAccessToken()
                );
            }

            // Skipped for a null refresh token, which leaves the previously stored refresh token
            // under its key.
            if (tocken.getRefreshToken() != null) {
                PreferenceStore.putString(
                        "sync_refreshToken",
                        tocken.getRefreshToken()
                );
            }
        }
    }

    /**
     * Builds the token from the three sync_ keys and the sync user id, but returns null unless
     * both the access token and the refresh token are non-empty; an expiry with no tokens never
     * makes a token. After clearLoginInfo removes the keys, this returns null.
     */
    public static ValririoTocken loadToken() {
        ValririoTocken tocken = new ValririoTocken();
        tocken.setAccessTokenExpiresAt(
                PreferenceStore.getValue("sync_accessTokenExpiresAt")
        );

        String accessToken = PreferenceStore.getValue("sync_accessToken");
        String refreshToken = PreferenceStore.getValue("sync_refreshToken");
        // The user id comes from getSyncUserId and is 0 when none was saved.
        tocken.setUserId(AppSettings.getSyncUserId());
        // Both strings are required: a stored access token with an empty refresh token still
        // yields null.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
            return null;
        }
        tocken.setAccessToken(accessToken);
        tocken.setRefreshToken(refreshToken);

        return tocken;
    }

    /**
     * @return the oldVersion
     */
    public static final String getOldVersion() {
        // Falls back to defaultVersion, whose value was fixed by the placeholder mode at class
        // load.
        return PreferenceStore.getString("oldVersion", defaultVersion);
    }

    /**
     * @param oldVersion the oldVersion to set
     */
    public static final void saveOldVersion(String oldVersion) {
        // Outside placeholder mode the argument is stored as given.
        if (!SettingsLoader.isPlaceholderMode()) {
            PreferenceStore.putString("oldVersion", oldVersion);
        } else {
            // In placeholder mode the argument is ignored: SessionState.oldVersionName is stored,
            // or defaultVersion when that is null.
            PreferenceStore.putString("oldVersion", SessionState.oldVersionName == null ? AppSettings.defaultVersion : SessionState.oldVersionName);
        }
    }


    /**
     * Returns the text stored by setLastAutoBackUpTime, whose parameter is named fileName; empty
     * when nothing was stored.
     */
    public static String getLastAutoBackUpTime() {
        return PreferenceStore.getString("lastAutoBackUpTime", "");
    }

    public static void setLastAutoBackUpTime(String fileName) {
        PreferenceStore.putString("lastAutoBackUpTime", fileName);
    }

    /*
     * 盒子参数设置
     * start
     */
    public static String getDeviceName() {
        // Read through getValue with no default. setDeviceName writes this deviceName key, while
        // setDeviceNameValue and getDeviceNameValue use the separate DeviceNameValue key.
        return PreferenceStore.getValue("deviceName");
    }

    // ip
    public static String getServerIpInfo() {
        // Empty string when unset, so callers can test for emptiness rather than null.
        return PreferenceStore.getString("server_ip_info", "");
    }

    public static void setServerIpInfo(String info) {
        PreferenceStore.putString("server_ip_info", info);
    }

    // port
    public static String getServerPortInfo() {
        // The port is returned as text with default "9315". getHostPortInfo uses the same default
        // under its own key, and setting one key does not change the other.
        return PreferenceStore.getString("server_port_info", "9315");
    }

    public static void setServerPortInfo(String info) {
        PreferenceStore.putString("server_port_info", info);
    }

    /**
     * Read through getValue with no default, unlike the port getter below, which has one.
     */
    public static String getNewWsHost() {
        return PreferenceStore.getValue("newWsHost");
    }

    public static void setNewWsHost(String host) {
        PreferenceStore.putString("newWsHost", host);
    }

    public static int getNewWsPort() {
        // Parsed on every call with default 9606; a non-numeric stored value throws
        // NumberFormatException to the caller. setNewWsPort stores the int as decimal text, so
        // values it writes always parse.
        return Integer.parseInt(PreferenceStore.getString("newWsPort", "9606"));
    }

    public static void setNewWsPort(int info) {
        PreferenceStore.putString("newWsPort", "" + info);
    }

    /**
     * Separate host_port_info key with the same "9315" default as getServerPortInfo.
     */
    public static String getHostPortInfo() {
        return PreferenceStore.getString("host_port_info", "9315");
    }

    public static void setHostPortInfo(String info) {
        PreferenceStore.putString("host_port_info", info);
    }

    // host端同步时间戳
    public static String getHostClientSyncTimeStamp() {
        // Null rather than an empty string when never set, which callers can use to recognise the
        // first sync.
        return PreferenceStore.getString("HostClientSyncTimeStamp", null);
    }

    public static void setHostClientSyncTimeStamp(String lastSyncTimeStamp) {
        PreferenceStore.putString("HostClientSyncTimeStamp", lastSyncTimeStamp);
    }

    // 是否使用主机作为其他客户端的打印
    public static void setUseHostPrinter(int type) {
        // Stored as the decimal text of the int; getUseHostPrinter parses it back with default 0.
        PreferenceStore.putString("UseHostPrinter", type + "");
    }

    public static int getUseHostPrinter() {
        return Integer.parseInt(PreferenceStore.getString("UseHostPrinter", "0"));
    }

    public static final boolean isClientCheckout() {
        // Parsed with Integer.parseInt rather than compared to "1", so stored text such as ""
        // throws instead of reading as false; setClientCheckout only ever writes "1" or "0".
        return Integer.parseInt(PreferenceStore.getString("client_checkout", "0")) == 1;
    }

    public static final void setClientCheckout(boolean checkout) {
        PreferenceStore.putString("client_checkout", (checkout ? "1" : "0"));
    }

    /**
     * 是否打印挂单
     */
    public static boolean isHangKitchenPrint() {
        // Default "1", so kitchen printing of held orders is on until setHangKitchenPrint(false)
        // is stored.
        return PreferenceStore.getString("HangKitchenPrint", "1").equals("1");
    }

    public static void setHangKitchenPrint(boolean hangKitchenPrint) {
        PreferenceStore.putString("HangKitchenPrint", hangKitchenPrint ? "1" : "0");
    }

    public static final boolean isHostPrintClientHangTableReceipt() {
        // Default 1 (on), parsed with Integer.parseInt.
        return Integer.parseInt(PreferenceStore.getString("hostPrintClientHangTableReceipt", "1")) == 1;
    }

    public static final void setHostPrintClientHangTableReceipt(boolean b) {
        PreferenceStore.putString("hostPrintClientHangTableReceipt", (b ? "1" : "0"));
    }

    /**
     * @param useExternalScan the useExternalScan to set
     */
    public static void setUseExternalScan(boolean useExternalScan) {
        PreferenceStore.putString("useExternalScan", useExternalScan ? "1" : "0");
    }

    public static int getFrushTime() {
        // Defaults to 0 and is parsed on each read; the setter stores decimal text.
        return Integer.parseInt(PreferenceStore.getString("frush_time", "0"));
    }

    public static void setFrushTime(int frushTime) {
        PreferenceStore.putString("frush_time", "" + frushTime);
    }

    public static int getWaitTime() {
        // Defaults to 5 when unset.
        return Integer.parseInt(PreferenceStore.getString("wait_time", "5"));
    }

    public static void setWaitTime(int waitTime) {
        PreferenceStore.putString("wait_time", "" + waitTime);
    }

    /*
     * 盒子参数设置
     * end
     */

    // 已同步数据
    public static boolean isSyncDataSuccess() {
        // Default "1", so a device that has never synced reports success until
        // setSyncDataSuccess(false) is stored.
        return PreferenceStore.getString("SyncDataSuccess", "1").equals("1");
    }

    // 同步数据成功否
    public static void setSyncDataSuccess(boolean succ) {
        PreferenceStore.putString("SyncDataSuccess", succ ? "1" : "0");
    }

    /*
     * 缓存最新版本Apk下载完毕与否
     */
    public static void setApkDownloadSuccess(boolean isDownloadSuccess) {
        // Stores "1" or "0"; isApkDownloadSuccess defaults to "1", so an unset key reads as
        // downloaded.
        PreferenceStore.putString("ApkDownloadSuccess", isDownloadSuccess ? "1" : "0");
    }

    public static boolean isApkDownloadSuccess() {
        return PreferenceStore.getString("ApkDownloadSuccess", "1").equals("1");
    }

    /**
     * Only positive ids are written; 0 or a negative value leaves the stored id unchanged rather
     * than clearing it. clearAccount and clearAccountInfo are the methods that drop the key.
     */
    public static void setSyncUserId(long num) {
        if (num > 0) {
            PreferenceStore.putString("sync_userId", num + "");
        }
    }

    public static long getSyncUserId() {
        // Long.parseLong with default "0", so this returns 0 when no id was ever saved.
        return Long.parseLong(PreferenceStore.getString("sync_userId", "0"));
    }

    /**
     * Serialized with the shared Gson. A null argument writes null under the key instead of
     * removing the key.
     */
    public static void saveSdkConfiguration(SdkConfiguration config) {
        if (config != null) {
            PreferenceStore.putString("sdkConfiguration", gson.toJson(config));
        } else {
            PreferenceStore.putString("sdkConfiguration", null);
        }
    }

    public static SdkConfiguration getSdkConfiguration() {
        // Read with default ""; Gson returns null for empty input, so an unset configuration reads
        // as null.
        return gson.fromJson(PreferenceStore.getString("sdkConfiguration", ""), SdkConfiguration.class);
    }

    /**
     * Stores the user as JSON. In a guider industry it also turns the guider on, but only the
     * first time: use_guider is set and copied into SettingsLoader.useGuider only while that key
     * holds no value, so saving the user again does not undo an explicit setUseGuider(false).
     */
    public static void saveSdkUser(SdkUser user) {
        if (user != null) {
            PreferenceStore.putString("sdkUser", gson.toJson(user));
            // DeviceUtil.isGuiderIndustry() gates the first-time guider default; other industries
            // only store the user.
            if (DeviceUtil.isGuiderIndustry()) {
                String oldValue = PreferenceStore.getValue("use_guider");
                // getValue with no default tells an unset key from a stored "0"; TextUtils.isEmpty
                // treats null and "" alike.
                if (TextUtils.isEmpty(oldValue)) {
                    AppSettings.setUseGuider(true);
                    // Reads the value back through isUseGuider so the static flag matches what was
                    // just stored.
                    SettingsLoader.useGuider = AppSettings.isUseGuider();
                }
            }
        } else {
            PreferenceStore.putString("sdkUser", null);
        }
    }

    /**
     * Returns null when the key holds null; otherwise the JSON is parsed into SdkUser with the
     * shared Gson.
     */
    public static SdkUser getSdkUser() {
        String sdkUserValue = PreferenceStore.getString("sdkUser", null);
        if (sdkUserValue != null) {
            return gson.fromJson(sdkUserValue, SdkUser.class);
        }

        return null;
    }

    public static boolean isMulSortingModel() {

        // Default "0"; only an exact "1" reads as true.
        return PreferenceStore.getString("MulSortingModel", "0").equals("1");
    }

    public static final boolean isChildStore() {
        // Stored as "1"/"0" by setChildStore; default off.
        return PreferenceStore.getString("isChildStore", "0").equals("1");
    }

    public static final void setChildStore(boolean isChildStore) {
        PreferenceStore.putString("isChildStore", (isChildStore ? "1" : "0"));
    }

    public static boolean isAutoGetOnlyHangReceipt() {
        // Default "0". The setter's parameter is named isShowNum but it writes this
        // autoGetOnlyHangReceipt key.
        return PreferenceStore.getString("autoGetOnlyHangReceipt", "0").equals("1");
    }

    public static void setAutoGetOnlyHangReceipt(boolean isShowNum) {

        PreferenceStore.putString("autoGetOnlyHangReceipt", isShowNum ? "1" : "0");
    }

    /**
     * Null is stored as an empty string rather than null, so readers of last_sdkcashier should
     * treat "" as no cashier.
     */
    public static void setLastSdkCashier(SdkCashier cashier) {
        if (cashier == null) {
            PreferenceStore.putString("last_sdkcashier", "");
        } else {
            PreferenceStore.putString("last_sdkcashier", gson.toJson(cashier));
        }
    }

    // ---start 挂单排号
    public static boolean isHangWait() {
        // Default off; setHangWait writes "1"/"0".
        return PreferenceStore.getString("hangWait", "0").equals("1");
    }

    public static void setHangWait(boolean hangWait) {
        PreferenceStore.putString("hangWait", hangWait ? "1" : "0");
    }

    /**
     * Resolves the lowest mark number: the stored minMarkNo; if empty, the start number of the
     * store rule (with SettingsLoader.useStoreBrandNoRule) or of the default rule from
     * UserBrandNoRuleDao; if still empty, "1". Text that fails to parse also gives 1 after the
     * stack trace is printed. Example: nothing stored and a default rule whose start number is
     * "100" gives 100.
     */
    public static int getMinMarkNo() {
        String markNoStr = PreferenceStore.getValue("minMarkNo");
        if (TextUtils.isEmpty(markNoStr)) {
            // The rule is looked up on every call while no minMarkNo is stored, so a change to the
            // rules shows up at once.
            if (SettingsLoader.useStoreBrandNoRule) {
                SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getStoreRule();
                if (syncUserBrandNoRule != null) {
                    markNoStr = syncUserBrandNoRule.getStartBrandNo();
                }
            } else {
                SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getDefaultRule();
                if (syncUserBrandNoRule != null) {
                    markNoStr = syncUserBrandNoRule.getStartBrandNo();
                }
            }
        }
        // Reached with empty text when no rule exists or the rule's start number is empty.
        if (TextUtils.isEmpty(markNoStr)) {
            markNoStr = "1";
        }
        int markNo = 1;
        // NumberFormatException from text such as "A1" is caught and the result falls back to 1.
        try {
            markNo = Integer.parseInt(markNoStr);
        } catch (NumberFormatException e) {
            markNo = 1;
            e.printStackTrace();
        }
        return markNo;
    }

    /**
     * Same lookup as getMinMarkNo but with the rule's end number and "9999" as the last fallback.
     * Example: nothing stored and no rule gives 9999.
     */
    public static int getMaxMarkNo() {
        String markNoStr = PreferenceStore.getValue("maxMarkNo");
        if (TextUtils.isEmpty(markNoStr)) {
            if (SettingsLoader.useStoreBrandNoRule) {
                SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getStoreRule();
                if (syncUserBrandNoRule != null) {
                    markNoStr = syncUserBrandNoRule.getEndBrandNo();
                }
            } else {
                SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getDefaultRule();
                if (syncUserBrandNoRule != null) {
                    markNoStr = syncUserBrandNoRule.getEndBrandNo();
                }
            }
        }
        // Reached when neither the stored value nor a rule supplies an end number.
        if (TextUtils.isEmpty(markNoStr)) {
            markNoStr = "9999";
        }
        // Parsed without a catch, so a non-numeric stored or rule value throws
        // NumberFormatException to the caller.
        return Integer.parseInt(markNoStr);
    }

    /**
     * Stores the text as given; setMinMarkNoValue writes the same key from an int. Storing an
     * empty string makes getMinMarkNo consult the brand-number rules again.
     */
    public static void setMinMarkNo(String minMarkNo) {
        PreferenceStore.putString("minMarkNo", minMarkNo);
    }

    public static void setMaxMarkNo(String maxMarkNo) {
        PreferenceStore.putString("maxMarkNo", maxMarkNo);
    }

    public static boolean isHangGenerateMarkNo() {
        // Default "1", so held orders get a mark number unless this is turned off.
        return PreferenceStore.getString("hangGenerateMarkNo", "1").equals("1");
    }

    public static void setHangGenerateMarkNo(boolean hangGenerateMarkNo) {
        PreferenceStore.putString("hangGenerateMarkNo", hangGenerateMarkNo ? "1" : "0");
    }

    public static final boolean isHelpYourselfInitiative() {
        // Default 1 (on), parsed with Integer.parseInt.
        return Integer.parseInt(PreferenceStore.getString("helpYourselfInitiative", "1")) == 1;
    }

    public static final void setHelpYourselfInitiative(boolean helpYourselfInitiative) {
        PreferenceStore.putString("helpYourselfInitiative", (helpYourselfInitiative ? "1" : "0"));
    }
    // ---end

    // 默认挂单取单号
    public static int getDefaultHangMarkNo() {
        // Default "0", parsed as an int. saveDefaultHangMarkNo copies SessionState.hangMarkNo, so
        // the stored number lags the session value until that method runs.
        String markNoStr = PreferenceStore.getString("defaultHangMarkNo", "0");
        return Integer.parseInt(markNoStr);
    }

    /**
     * Takes no argument: it persists the current SessionState.hangMarkNo.
     */
    public static void saveDefaultHangMarkNo() {
        PreferenceStore.putString("defaultHangMarkNo", "" + SessionState.hangMarkNo);
    }

    // 打印各分类打印机
    public static boolean isPrintSeparateProduct() {
        return PreferenceStore.getString("printSeparateProduct", "0").equals("1");
    }

    public static void setPrintSeparateProduct(boolean printSeparateProduct) {
        PreferenceStore.putString("printSeparateProduct", printSeparateProduct ? "1" : "0");
    }

    public static final int getHysStartPort() {
        // Stored as decimal text; default 0.
        return Integer.parseInt(PreferenceStore.getString("hysStartPort", "0"));
    }

    public static final void setHysStartPort(int hysStartPort) {
        PreferenceStore.putString("hysStartPort", "" + hysStartPort);
    }

    public static final boolean isHysShowDetail() {
        return Integer.parseInt(PreferenceStore.getString("hysShowDetail", "1")) == 1;
    }

    public static final void setHysShowDetail(boolean hysShowDetail) {
        PreferenceStore.putString("hysShowDetail", (hysShowDetail ? "1" : "0"));
    }

    public static final int getHysTableNoType() {
        // When the key is unset, the default is 1 if isHysNoInput is on and 0 otherwise. Once
        // setHysTableNoType stores a value, hysNoInput no longer affects the result.
        return Integer.parseInt(PreferenceStore.getString("HysTableNoType", isHysNoInput() ? "1" : "0"));
    }

    public static final void setHysTableNoType(int hysTableNoType) {
        PreferenceStore.putString("HysTableNoType", "" + hysTableNoType);
    }

    public static final boolean isHysExitStillPlayMusic() {
        return Integer.parseInt(PreferenceStore.getString("hysExitStillPlayMusic", "1")) == 1;
    }

    public static final void setHysExitStillPlayMusic(boolean hysExitStillPlayMusic) {
        PreferenceStore.putString("hysExitStillPlayMusic", (hysExitStillPlayMusic ? "1" : "0"));
    }

    public static final boolean isHysNoInput() {
        return Integer.parseInt(PreferenceStore.getString("hysNoInput", "0")) == 1;
    }

    public static final boolean isHysNoDwdh() {
        return Integer.parseInt(PreferenceStore.getString("HysNoDWDH", "1")) == 1;
    }

    public static final void setHysNoDwdh(boolean noDwdh) {
        PreferenceStore.putString("HysNoDWDH", (noDwdh ? "1" : "0"));
    }

    /**
     * Returns the number prefix. With ManualConfigStartNum off and the store brand rule enabled,
     * the store rule replaces the stored value, using getPosPrefix when its prefix type is 1 and
     * getPrefix otherwise. With the store rule off, an empty stored value is filled from the
     * default rule's prefix, but only when that rule's prefix status is 1. With manual config on,
     * the stored hysStartNum is returned as is.
     */
    public static final String getHysStartNum() {
        String prefix = PreferenceStore.getString("hysStartNum", "");
        // In this branch even a non-empty stored prefix is replaced, as long as a store rule
        // exists; with no rule the stored prefix stays.
        if (!isManualConfigStartNum() && SettingsLoader.useStoreBrandNoRule) {
            SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getStoreRule();
            if (syncUserBrandNoRule != null) {
                if (syncUserBrandNoRule.getPrefixType() == 1) {
                    prefix = syncUserBrandNoRule.getPosPrefix();
                } else {
                    prefix = syncUserBrandNoRule.getPrefix();
                }
            }
        } else if (!isManualConfigStartNum() && TextUtils.isEmpty(prefix)) {
            SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getDefaultRule();
            if (syncUserBrandNoRule != null) {
                // A default rule whose prefix status is not 1 leaves the prefix empty.
                if (syncUserBrandNoRule.getPrefixStatus() == 1) {
                    prefix = syncUserBrandNoRule.getPrefix();
                }
            }
        }
        return prefix;
    }

    public static final void setHysStartNum(String hysStartNum) {
        PreferenceStore.putString("hysStartNum", hysStartNum);
    }

    /**
     * Parsed with Integer.parseInt; default 0, which lets the brand-number rules decide the prefix
     * in getHysStartNum.
     */
    public static final boolean isManualConfigStartNum() {
        return Integer.parseInt(PreferenceStore.getString("ManualConfigStartNum", "0")) == 1;
    }

    public static final void setManualConfigStartNum(boolean manualConfigStartNum) {
        PreferenceStore.putString("ManualConfigStartNum", (manualConfigStartNum ? "1" : "0"));
    }

    /**
     * The key is spelled hysPrintBasedClound and the setter writes the same spelling; changing
     * either side loses stored values.
     */
    public static boolean isHysPrintBasedCloud() {
        return PreferenceStore.getString("hysPrintBasedClound", "0").equals("1");
    }

    public static void setHysPrintBasedCloud(boolean hysPrintBasedCloud) {
        PreferenceStore.putString("hysPrintBasedClound", (hysPrintBasedCloud ? "1" : "0"));
    }

    /**
     * Returned as text with default "0"; the caller parses it.
     */
    public static String getHysTakeOutCost() {
        return PreferenceStore.getString("HysTakeOutCost", "0");
    }

    public static void setHysTakeOutCost(String takeOutCost) {
        PreferenceStore.putString("HysTakeOutCost", takeOutCost);
    }

    public static void setHysNetsCreditPay(boolean creditPay) {
        PreferenceStore.putString("hysNetsCreditPay", (creditPay ? "1" : "0"));
    }

    public static final boolean isHysSupportCustomerPay() {
        return Integer.parseInt(PreferenceStore.getString("hysSupportCustomerPay", "0")) == 1;
    }

    public static final void setHysSupportCustomerPay(boolean hysSupportCustomerPay) {
        PreferenceStore.putString("hysSupportCustomerPay", (hysSupportCustomerPay ? "1" : "0"));
    }

    public static void setHysNetsPay(boolean netsPay) {
        PreferenceStore.putString("hysNetsPay", (netsPay ? "1" : "0"));
    }

    public static boolean isHysShengsidaPay() {
        return PreferenceStore.getString("hysShengsidaPay", "0").equals("1");
    }

    public static void setHysShengsidaPay(boolean setHysShengsidaPay) {
        PreferenceStore.putString("hysShengsidaPay", (setHysShengsidaPay ? "1" : "0"));
    }

    public static boolean isHysWeeBoPay() {
        return PreferenceStore.getString("hysWeeBoPay", "0").equals("1");
    }

    public static void setHysWeeBoPay(boolean setHysWeeBoPay) {
        PreferenceStore.putString("hysWeeBoPay", (setHysWeeBoPay ? "1" : "0"));
    }

    /**
     * Default is a fixed serial device path; the stored value overrides it.
     */
    public static final String getShengsidaPort() {
        return PreferenceStore.getString("shengsidaPort", "/dev/ttyUSB0");
    }

    public static final void setShengsidaPort(String port) {
        // "" + port turns a null argument into the text "null", which is stored as is.
        // setNetsSerial does the same.
        PreferenceStore.putString("shengsidaPort", "" + port);
    }

    public static void setHysDiscountPay(boolean discountPay) {
        PreferenceStore.putString("hysDiscountPay", (discountPay ? "1" : "0"));
    }

    public static boolean isHysDiscountPay() {
        return PreferenceStore.getString("hysDiscountPay", "0").equals("1");
    }

    public static void setHysUseFoodCard(boolean hysUseFoodCard) {
        PreferenceStore.putString("hysUseFoodCard", (hysUseFoodCard ? "1" : "0"));
    }

    /**
     * Default on, unlike the neighbouring pay flags, which default off.
     */
    public static boolean isHysUseFoodCard() {
        return PreferenceStore.getString("hysUseFoodCard", "1").equals("1");
    }

    public static void setHysUseCustomer(boolean hysUseCustomer) {
        PreferenceStore.putString("hysUseCustomer", (hysUseCustomer ? "1" : "0"));
    }

    public static boolean isHysUseCustomer() {
        return PreferenceStore.getString("hysUseCustomer", "1").equals("1");
    }

    public static void setHysUseDelivery(boolean delivery) {
        PreferenceStore.putString("hysUseDelivery", (delivery ? "1" : "0"));
    }

    public static boolean isHysUseDelivery() {
        return PreferenceStore.getString("hysUseDelivery", "0").equals("1");
    }

    public static boolean isNetPrinterDisablePing() {
        return Integer.parseInt(PreferenceStore.getString("net_printer_disable_ping", "0")) == 1;
    }

    public static boolean isShowReturnVisit() {
        return PreferenceStore.getString("showReturnVisit", "0").equals("1");
    }

    public static void setShowReturnVisit(boolean showReturnVisit) {
        PreferenceStore.putString("showReturnVisit", showReturnVisit ? "1" : "0");
    }

    public static boolean isUsePicture() {
        return Integer.parseInt(PreferenceStore.getString("use_picture", "1")) == 1;
    }

    public static void setUsePicture(boolean usePicture) {
        PreferenceStore.putString("use_picture", (usePicture ? "1" : "0"));
    }

    public static boolean isUseVoice() {
        return Integer.parseInt(PreferenceStore.getString("use_voice", "1")) == 1;
    }

    public static void setUseVoice(boolean useVoice) {
        PreferenceStore.putString("use_voice", (useVoice ? "1" : "0"));
    }

    public static boolean isUseVideo() {
        return Integer.parseInt(PreferenceStore.getString("use_video", "0")) == 1;
    }

    public static void setUseVideo(boolean useVideo) {
        PreferenceStore.putString("use_video", (useVideo ? "1" : "0"));
    }

    public static boolean isUseNum() {
        return PreferenceStore.getString("use_num", "0").equals("1");
    }

    public static void setUseNum(boolean useNum) {
        PreferenceStore.putString("use_num", useNum ? "1" : "0");
    }

    /**
     * Default "0". saveSdkUser may set it to "1" the first time in a guider industry, and
     * removeUseGuider deletes the key so that first-time rule can apply again.
     */
    public static boolean isUseGuider() {
        return PreferenceStore.getString("use_guider", "0").equals("1");
    }

    public static void setUseGuider(boolean useGuider) {
        PreferenceStore.putString("use_guider", useGuider ? "1" : "0");
    }

    /**
     * Removes the key instead of writing "0", which makes saveSdkUser treat the guider as never
     * configured.
     */
    public static void removeUseGuider() {
        PreferenceStore.remove("use_guider");
    }

    public static boolean isShowGuider() {
        return PreferenceStore.getString("show_guider", "1").equals("1");
    }

    public static void setShowGuider(boolean show_guider) {
        PreferenceStore.putString("show_guider", show_guider ? "1" : "0");
    }

    public static boolean isGuiderNotice() {
        return PreferenceStore.getString("guider_notice", "0").equals("1");
    }

    public static void setGuiderNotice(boolean guider_notice) {
        PreferenceStore.putString("guider_notice", guider_notice ? "1" : "0");
    }

    public static boolean isKitchenBeep() {
        return PreferenceStore.getString("kitchen_beep", "1").equals("1");
    }

    public static boolean isReverseKitchenPrint() {
        return PreferenceStore.getString("reverse_kitchen_print", "0").equals("1");
    }

    public static boolean isKitchenPrintAgain() {
        // When kitchenPrintAgain was never written, it follows the current reverse_kitchen_print
        // value. Example: reverse printing on and no kitchenPrintAgain key gives true; once
        // kitchenPrintAgain is stored, the reverse flag no longer matters.
        return PreferenceStore.getString("kitchenPrintAgain", PreferenceStore.getString("reverse_kitchen_print", "0")).equals("1");
    }

    public static boolean isShowSubProductPic() {
        return PreferenceStore.getString("showSubProductPic", "1").equals("1");
    }

    public static boolean isShowTableSunCodeImage() {
        return PreferenceStore.getString("ShowTableSunCodeImage", "0").equals("1");
    }

    public static void setShowTableSunCodeImage(boolean showTableSunCodeImage) {
        PreferenceStore.putString("ShowTableSunCodeImage", showTableSunCodeImage ? "1" : "0");
    }

    public static boolean isShowRemark() {
        return PreferenceStore.getString("show_remark", "1").equals("1");
    }

    public static void setShowRemark(boolean show_remark) {
        PreferenceStore.putString("show_remark", show_remark ? "1" : "0");
    }

    public static final boolean isBootAutoLogin() {
        return Integer.parseInt(PreferenceStore.getString("boot_auto_login", "1")) == 1;
    }

    public static final void setBootAutoLogin(boolean bootAutoLogin) {
        PreferenceStore.putString("boot_auto_login", (bootAutoLogin ? "1" : "0"));
    }

    public static boolean isClearTable() {
        return PreferenceStore.getString("clearTable", "0").equals("1");
    }

    public static void setClearTable(boolean clearTable) {
        PreferenceStore.putString("clearTable", clearTable ? "1" : "0");
    }

    public static boolean isAutoCheckOut() {
        return Integer.parseInt(PreferenceStore.getString("autoCheckOut", "0")) == 1;
    }

    public static void setAutoCheckOut(boolean autoCheckOut) {
        PreferenceStore.putString("autoCheckOut", (autoCheckOut ? "1" : "0"));
    }

    /**
     * Default comes from defaultSelfOrderReceiveSwitch and is computed on each call while the key
     * is unset.
     */
    public static boolean isSelfOrderReceiveSwitch() {
        return PreferenceStore.getString("selfOrderReceiveSwitch", defaultSelfOrderReceiveSwitch()).equals("1");
    }

    /**
     * "0" (off) for a branded build or when SettingsLoader.isFoodFlavor() holds, "1" (on)
     * otherwise.
     */
    private static String defaultSelfOrderReceiveSwitch() {
        return SettingsLoader.brandedBuild || SettingsLoader.isFoodFlavor() ? "0" : "1";
    }

    public static void setSelfOrderReceiveSwitch(boolean selfOrderReceiveSwitch) {
        PreferenceStore.putString("selfOrderReceiveSwitch", selfOrderReceiveSwitch ? "1" : "0");
    }

    public static boolean isAutoReceive() {
        return Integer.parseInt(PreferenceStore.getString("autoReceive", "0")) == 1;
    }

    public static void setAutoReceive(boolean autoReceive) {
        PreferenceStore.putString("autoReceive", (autoReceive ? "1" : "0"));
    }

    public static boolean isAutoDelivery() {
        return Integer.parseInt(PreferenceStore.getString("autoDelivery", "0")) == 1;
    }

    public static void setAutoDelivery(boolean autoDelivery) {
        PreferenceStore.putString("autoDelivery", (autoDelivery ? "1" : "0"));
    }

    public static boolean isSelfOrderAutoHang() {
        return PreferenceStore.getString("selfOrderAutoHang", "0").equals("1");
    }

    public static void setSelfOrderAutoHang(boolean selfOrderAutoHang) {
        PreferenceStore.putString("selfOrderAutoHang", selfOrderAutoHang ? "1" : "0");
    }

    public static boolean isSelfOrderAutoHangAdd() {
        return PreferenceStore.getString("selfOrderAutoHangAdd", "0").equals("1");
    }

    public static void setSelfOrderAutoHangAdd(boolean selfOrderAutoHangAdd) {
        PreferenceStore.putString("selfOrderAutoHangAdd", selfOrderAutoHangAdd ? "1" : "0");
    }

    public static boolean isSelfOrderCleanDirtyData() {
        return PreferenceStore.getString("selfOrderCleanDirtyData", "0").equals("1");
    }

    public static void setSelfOrderCleanDirtyData(boolean selfOrderCleanDirtyData) {
        PreferenceStore.putString("selfOrderCleanDirtyData", selfOrderCleanDirtyData ? "1" : "0");
    }

    public static boolean isAutoKds() {
        // The key is autoKDS; each call logs the parsed result through Logger.logFlag before
        // returning it.
        boolean result = Integer.parseInt(PreferenceStore.getString("autoKDS", "0")) == 1;
        Logger.logFlag("dev autoKds=", result);
        return result;
    }

    public static void setAutoKds(boolean autoKds) {
        PreferenceStore.putString("autoKDS", autoKds ? "1" : "0");
    }

    public static void setFirstEnterSetting(boolean firstEnterSetting) {
        PreferenceStore.putString("firstEnterSetting", firstEnterSetting ? "1" : "0");
    }

    public static boolean isFirstCashierLogin() {
        return PreferenceStore.getString("firstCashierLogin", "1").equals("1");
    }

    /**
     * Writing true also sets KdsSelectProcessTypeNeed to "1"; writing false leaves that flag as it
     * was.
     */
    public static void setFirstCashierLogin(boolean firstCashierLogin) {
        PreferenceStore.putString("firstCashierLogin", firstCashierLogin ? "1" : "0");
        // Only the true case touches KdsSelectProcessTypeNeed.
        if (firstCashierLogin) {
            setKdsSelectProcessTypeNeed(true);
        }
    }

    public static void setKdsSelectProcessTypeNeed(boolean kdsSelectProcessTypeNeed) {
        PreferenceStore.putString("KdsSelectProcessTypeNeed", kdsSelectProcessTypeNeed ? "1" : "0");
    }

    /**
     * Default 1 (on). isPrintReceipt delegates here, so both names read this printCheckout key.
     */
    public static boolean isPrintCheckout() {
        return Integer.parseInt(PreferenceStore.getString("printCheckout", "1")) == 1;
    }

    public static void setPrintCheckout(boolean printCheckout) {
        PreferenceStore.putString("printCheckout", (printCheckout ? "1" : "0"));
    }

    public static boolean isPrintLogo() {
        return PreferenceStore.getString("printLogo", "1").equals("1");
    }

    public static void setPrintLogo(boolean printLogo) {
        PreferenceStore.putString("printLogo", printLogo ? "1" : "0");
    }

    public static boolean isBeepVoice() {
        return PreferenceStore.getString("BeepVoice", "0").equals("1");
    }

    public static boolean isRevolving() {
        // Anything other than exactly "1" reads as false, which includes the empty string
        // setRevolving writes for false.
        return PreferenceStore.getString("revolving", "0").equals("1");
    }

    public static void setRevolving(boolean revolving) {
        // False is stored as "" rather than "0"; isRevolving reads both the same.
        PreferenceStore.putString("revolving", revolving ? "1" : "");
    }

    public static BigDecimal getClerkRevolving() {
        // Parsed into a BigDecimal with default "-1"; non-numeric text throws
        // NumberFormatException.
        return new BigDecimal(PreferenceStore.getString("clerk_revolving", "-1"));
    }

    public static void setScaleContinueMode(boolean isScaleContinueMode) {
        PreferenceStore.putString("ScaleContinueMode", isScaleContinueMode ? "1" : "0");
    }

    public static boolean isScaleContinueMode() {
        return PreferenceStore.getString("ScaleContinueMode", "0").equals("1");
    }

    public static String getClerkLast() {
        return PreferenceStore.getString("clerk_last", "");
    }

    public static void setSaleListCombine(boolean order) {
        PreferenceStore.putString("sale_list_combine", order ? "1" : "0");
    }

    public static boolean isSaleListCombine() {
        return PreferenceStore.getString("sale_list_combine", "1").equals("1");
    }

    /**
     * barcode_accurate_search and accurate_barcode_search are separate keys with opposite
     * defaults, "1" and "0". setBarcodeAccurateSearch and setAccurateBarcodeSearch each write only
     * their own key, and the parameter of both is named order.
     */
    public static void setBarcodeAccurateSearch(boolean order) {
        PreferenceStore.putString("barcode_accurate_search", order ? "1" : "0");
    }

    public static boolean isBarcodeAccurateSearch() {
        return PreferenceStore.getString("barcode_accurate_search", "1").equals("1");
    }

    public static void setAccurateBarcodeSearch(boolean order) {
        PreferenceStore.putString("accurate_barcode_search", order ? "1" : "0");
    }

    public static boolean isAccurateBarcodeSearch() {
        return PreferenceStore.getString("accurate_barcode_search", "0").equals("1");
    }

    public static boolean isAutoSetting() {
        return Integer.parseInt(PreferenceStore.getString("autoSetting", "0")) == 1;
    }

    public static void setAutoSetting(boolean autoSetting) {
        PreferenceStore.putString("autoSetting", (autoSetting ? "1" : "0"));
    }

    public static boolean isDefaultMarkNo() {
        return PreferenceStore.getString("default_markno", "1").equals("1");
    }

    public static void setDefaultMarkNo(boolean default_markno) {
        PreferenceStore.putString("default_markno", (default_markno ? "1" : "0"));
    }

    public static boolean isOneByOneKitchen() {
        return PreferenceStore.getString("one_by_one_kitchen", "0").equals("1");
    }

    public static void setOneByOneKitchen(boolean one_by_one_kitchen) {
        PreferenceStore.putString("one_by_one_kitchen", one_by_one_kitchen ? "1" : "0");
    }

    /**
     * one_by_one_kitchen_0 is a separate key from one_by_one_kitchen; the two flags are stored and
     * read independently.
     */
    public static boolean isOneByOneKitchen0() {
        return PreferenceStore.getString("one_by_one_kitchen_0", "0").equals("1");
    }

    public static void setOneByOneKitchen0(boolean one_by_one_kitchen_0) {
        PreferenceStore.putString("one_by_one_kitchen_0", one_by_one_kitchen_0 ? "1" : "0");
    }

    public static void setStandardPrice(boolean isStandardPrice) {
        PreferenceStore.putString("standardPrice", isStandardPrice ? "1" : "0");
    }

    public static boolean isStandardPrice() {
        return PreferenceStore.getString("standardPrice", "0").equals("1");
    }

    /**
     * The key is spelled PosTernimalConnectionAddress in both getter and setter; empty when unset.
     */
    public static String getPosTerminalConnectionAddress() {
        return PreferenceStore.getString("PosTernimalConnectionAddress", "");
    }

    public static void setPosTerminalConnectionAddress(String serverUri) {
        PreferenceStore.putString("PosTernimalConnectionAddress", serverUri);
    }

    public static boolean isAutoDetect() {
        return PreferenceStore.getString("AutoDetect", "1").equals("1");// 1是自动识别
    }

    public static int getSimilarNum() {
        // Default 4 on compact devices per CurrencySymbols.isCompactDevice(), 6 otherwise; a
        // stored SimilarNum overrides either.
        return Integer.parseInt(PreferenceStore.getString("SimilarNum", (CurrencySymbols.isCompactDevice() ? "4" : "6")));
    }

    /**
     * The key is spelled checkTableOccopyStatus on both sides.
     */
    public static boolean isCheckTableOccupyStatus() {
        return PreferenceStore.getString("checkTableOccopyStatus", "0").equals("1");
    }

    public static void setCheckTableOccupyStatus(boolean checkTableOccopyStatus) {
        PreferenceStore.putString("checkTableOccopyStatus", checkTableOccopyStatus ? "1" : "0");
    }

    /**
     * Null when unset, not an empty string.
     */
    public static String getDomain() {
        return PreferenceStore.getString("domain", null);
    }

    public static void setDomain(String domain) {
        PreferenceStore.putString("domain", domain);
    }

    /**
     * Minutes, default 20; setServingTimeOutTime stores the int as text.
     */
    public static int getServingTimeOutTime() {
        return Integer.parseInt(PreferenceStore.getString("ServingTimeOutTime", "20"));
    }

    public static void setServingTimeOutTime(int minute) {
        PreferenceStore.putString("ServingTimeOutTime", "" + minute);
    }

    public static boolean isServingTimeOutSetting() {
        return PreferenceStore.getString("ServingTimeOutSetting", "1").equals("1");
    }

    /**
     * Takes a boolean named minute but stores it as the "1"/"0" ServingTimeOutSetting flag, read
     * by isServingTimeOutSetting with default on.
     */
    public static void setServingTimeOutSetting(boolean minute) {
        PreferenceStore.putString("ServingTimeOutSetting", minute ? "1" : "0");
    }

    public static boolean isUseDelivery() {
        return PreferenceStore.getString("useDelivery", "0").equals("1");
    }

    public static void setUseDelivery(boolean useDelivery) {
        PreferenceStore.putString("useDelivery", (useDelivery ? "1" : "0"));
    }

    /**
     * SettingsLoader.takeOutOrderDisabled forces false without reading the key; otherwise the
     * parsed receiverTakeOut flag decides, default 1. Each per-platform receive getter below
     * checks the same override first.
     */
    public static boolean isReceiverTakeOut() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return Integer.parseInt(PreferenceStore.getString("receiverTakeOut", "1")) == 1;
    }

    /**
     * The parameter is named useDelivery but the method writes the receiverTakeOut key.
     */
    public static void setReceiverTakeOut(boolean useDelivery) {
        PreferenceStore.putString("receiverTakeOut", (useDelivery ? "1" : "0"));
    }

    public static boolean isWebOrderAppointmentSpeech() {
        return PreferenceStore.getString("webOrderAppointmentSpeech", "0").equals("1");
    }

    public static int getWebOrderAppointmentSpeechTimes() {
        return Integer.parseInt(PreferenceStore.getString("webOrderAppointmentSpeechTimes", "1"));
    }

    /**
     * Same takeOutOrderDisabled override as isReceiverTakeOut, then an exact "1" check with
     * default on.
     */
    public static boolean isReceiveMeituanOrder() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return PreferenceStore.getString("receiveMeituanOrder", "1").equals("1");
    }

    public static void setReceiveMeituanOrder(boolean receiveMeituanOrder) {
        PreferenceStore.putString("receiveMeituanOrder", receiveMeituanOrder ? "1" : "0");
    }

    public static boolean isReceiveEleOrder() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return PreferenceStore.getString("receiveEleOrder", "1").equals("1");
    }

    public static void setReceiveEleOrder(boolean receiveEleOrder) {
        PreferenceStore.putString("receiveEleOrder", receiveEleOrder ? "1" : "0");
    }

    /**
     * The same override, then the stored flag with default on; this key and the next one are read
     * independently, so turning one off leaves the other as it was.
     */
    public static boolean isReceiveDouyinOrder() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return PreferenceStore.getString("receiveDouyinOrder", "1").equals("1");
    }

    public static boolean isReceiveDouyinHourOrder() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return PreferenceStore.getString("receiveDouyinHourOrder", "1").equals("1");
    }

    public static void setReceiveDouyinHourOrder(boolean b) {
        PreferenceStore.putString("receiveDouyinHourOrder", b ? "1" : "0");
    }

    public static boolean isReceiveZiyingOrder() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return PreferenceStore.getString("receiveZiyingOrder", "1").equals("1");
    }

    public static void setReceiveZiyingOrder(boolean receiveZiyingOrder) {
        PreferenceStore.putString("receiveZiyingOrder", receiveZiyingOrder ? "1" : "0");
    }

    /**
     * Same override and default-on rule as the other platform receive flags.
     */
    public static boolean isReceiveEleBeOrder() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return PreferenceStore.getString("receiveEleBeOrder", "1").equals("1");
    }

    public static boolean isReceiveJingdongOrder() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return PreferenceStore.getString("receiveJingdongOrder", "1").equals("1");
    }

    public static void setReceiveJingdongOrder(boolean receiveJingdongOrder) {
        PreferenceStore.putString("receiveJingdongOrder", receiveJingdongOrder ? "1" : "0");
    }

    public static boolean isReceiveKoubeiOrder() {
        if (SettingsLoader.takeOutOrderDisabled) {
            return false;
        }
        return PreferenceStore.getString("receiveKoubeiOrder", "1").equals("1");
    }

    public static void setReceiveKoubeiOrder(boolean receiveKoubeiOrder) {
        PreferenceStore.putString("receiveKoubeiOrder", receiveKoubeiOrder ? "1" : "0");
    }

    public static boolean isUseMode() {
        return PreferenceStore.getString("useMode", "0").equals("1");
    }

    public static void setUseMode(boolean useMode) {
        PreferenceStore.putString("useMode", useMode ? "1" : "0");
    }

    public static boolean isAdAtSelling() {
        return Integer.parseInt(PreferenceStore.getString("ad_at_selling", "0")) == 1;
    }

    public static void setAdAtSelling(boolean ad_at_selling) {
        PreferenceStore.putString("ad_at_selling", (ad_at_selling ? "1" : "0"));
    }

    /**
     * Compares with "1".equals, which gives false instead of throwing if the store hands back
     * null; default on.
     */
    public static boolean isCsVersionUpdate() {
        return "1".equals(PreferenceStore.getString("CSVersionUpdate", "1"));
    }

    public static void setCsVersionUpdate(boolean isNotify) {
        PreferenceStore.putString("CSVersionUpdate", isNotify ? "1" : "0");
    }

    public static boolean isCloseMyStoreAd() {
        return "1".equals(PreferenceStore.getString("closeMyStoreAd", "0"));
    }

    public static void setCloseMyStoreAd(boolean closeMyStoreAd) {
        PreferenceStore.putString("closeMyStoreAd", (closeMyStoreAd ? "1" : "0"));
    }

    public static void setInnerPrinterType(int innerPrinterType) {
        PreferenceStore.putString("inner_printer_type", innerPrinterType + "");
    }

    /**
     * Parsed as a long with default 1; the setter stores String.valueOf of the long.
     */
    public static long getImageRecognitionRemainingTimes() {
        return Long.parseLong(PreferenceStore.getString("ImageRecognitionRemainingTimes", "1"));
    }

    public static void setImageRecognitionRemainingTimes(long num) {
        PreferenceStore.putString("ImageRecognitionRemainingTimes", String.valueOf(num));
    }

    public static int getAnkValue() {
        return Integer.parseInt(PreferenceStore.getString("ankValue", "0"));
    }

    public static void setAnkValue(int num) {
        PreferenceStore.putString("ankValue", "" + num);
    }

    /**
     * The eight flags from here to isFlowInGiftQty all default off and read true only for an exact
     * "1".
     */
    public static boolean isFlowInMfd() {
        return PreferenceStore.getString("flowInMfd", "0").equals("1");
    }

    public static boolean isFlowInSupplier() {
        return PreferenceStore.getString("flowInSupplier", "0").equals("1");
    }

    public static boolean isFlowInExpiry() {
        return PreferenceStore.getString("flowInExpiry", "0").equals("1");
    }

    public static boolean isFlowInUnit() {
        return PreferenceStore.getString("flowInUnit", "0").equals("1");
    }

    public static boolean isFlowInSubtotal() {
        return PreferenceStore.getString("flowInSubtotal", "0").equals("1");
    }

    public static boolean isFlowInLastPrice() {
        return PreferenceStore.getString("flowInLastPrice", "0").equals("1");
    }

    public static boolean isFlowInCategory() {
        return PreferenceStore.getString("flowInCategory", "0").equals("1");
    }

    public static boolean isFlowInGiftQty() {
        return PreferenceStore.getString("flowInGiftQty", "0").equals("1");
    }

    /**
     * Default on; setComboShowPicture writes "1"/"0".
     */
    public static boolean isComboShowPicture() {
        return PreferenceStore.getString("comboShowPicture", "1").equals("1");
    }

    public static void setComboShowPicture(boolean comboShowPicture) {
        PreferenceStore.putString("comboShowPicture", comboShowPicture ? "1" : "0");
    }

    /**
     * Default on, unlike the flowIn flags above it.
     */
    public static boolean isFlowInPrint() {
        return PreferenceStore.getString("flowInPrint", "1").equals("1");
    }

    public static boolean isOrderTake() {
        return PreferenceStore.getString("orderTake", "1").equals("1");
    }

    public static boolean isOrderSend() {
        return PreferenceStore.getString("orderSend", "1").equals("1");
    }

    /**
     * Takes no argument: writes "1" for a branded build whose app name differs from the one
     * compared here, and "0" otherwise.
     */
    public static void setW58() {
        PreferenceStore.putString("w58", (SettingsLoader.brandedBuild && !SettingsLoader.appName.equals("Valririo") ? "1" : "0"));
    }

    public static boolean isW58Kitchen() {
        return PreferenceStore.getString("w58_kitchen", "0").equals("1");
    }

    public static void setW58Kitchen(boolean w58_kitchen) {
        PreferenceStore.putString("w58_kitchen", (w58_kitchen ? "1" : "0"));
    }

    public static boolean isW58Table() {
        return PreferenceStore.getString("w58_table", "0").equals("1");
    }

    public static void setW58Table(boolean w58_table) {
        PreferenceStore.putString("w58_table", (w58_table ? "1" : "0"));
    }

    public static boolean isW58Delivery() {
        return PreferenceStore.getString("w58_delivery", "0").equals("1");
    }

    public static int getModelType() {
        return Integer.parseInt(PreferenceStore.getString("ModelType", "0"));
    }

    /**
     * The epoch-style long is stored as text; getSplashEndTime returns that text, default "0", and
     * the caller parses it.
     */
    public static void setSplashEndTime(long splashEndTime) {
        PreferenceStore.putString("splashEndTime", splashEndTime + "");
    }

    public static String getSplashEndTime() {
        return PreferenceStore.getString("splashEndTime", "0");
    }

    public static void setSplashStartTime(long splashStartTime) {
        PreferenceStore.putString("splashStartTime", splashStartTime + "");
    }

    public static String getSplashStartTime() {
        return PreferenceStore.getString("splashStartTime", "0");
    }

    public static void setSplashUrl(String splashUrl) {
        PreferenceStore.putString("splashUrl", splashUrl);
    }

    public static String getSplashUrl() {
        return PreferenceStore.getString("splashUrl", "");
    }

    public static void setSplashWebUrl(String splashWebUrl) {
        PreferenceStore.putString("splashWebUrl", splashWebUrl);
    }

    public static String getSplashWebUrl() {
        return PreferenceStore.getString("splashWebUrl", "");
    }

    /**
     * When payVoiceType was never stored, the default is 1 if isPlayPayVoice is on and 0
     * otherwise.
     */
    public static int getPayVoiceType() {
        return Integer.parseInt(PreferenceStore.getString("payVoiceType", isPlayPayVoice() ? "1" : "0"));
    }

    public static void setPayVoiceType(int payVoiceType) {
        PreferenceStore.putString("payVoiceType", payVoiceType + "");
    }

    /**
     * Default on when the lower-cased app name contains "self", off otherwise; a stored value
     * overrides it.
     */
    public static boolean isPlayRetailVoice() {
        return PreferenceStore.getString("playRetailVoice", SettingsLoader.appName.toLowerCase().contains("self") ? "1" : "0").equals("1");
    }

    public static void setPlayRetailVoice(boolean playRetailVoice) {
        PreferenceStore.putString("playRetailVoice", playRetailVoice ? "1" : "0");
    }

    public static boolean isPlayPayVoice() {
        return PreferenceStore.getString("playPayVoice", "0").equals("1");
    }

    public static void setPlayPayVoice(boolean playPayVoice) {
        PreferenceStore.putString("playPayVoice", playPayVoice ? "1" : "0");
    }

    public static boolean isAllowSwitchWholeSaleMode() {
        return PreferenceStore.getString("allowSwitchWholeSaleMode", "0").equals("1");
    }

    public static void setAllowSwitchWholeSaleMode(boolean allowSwitchWholeSaleMode) {
        PreferenceStore.putString("allowSwitchWholeSaleMode", allowSwitchWholeSaleMode ? "1" : "0");
    }

    public static boolean isWholeSaleMode() {
        return PreferenceStore.getString("isWholeSaleMode", "0").equals("1");
    }

    public static void setWholeSaleMode(boolean isWholeSaleMode) {
        PreferenceStore.putString("isWholeSaleMode", isWholeSaleMode ? "1" : "0");
    }

    public static int getFunInfo() {
        return Integer.parseInt(PreferenceStore.getString("fun_info", "0"));
    }

    public static void setFunInfo(int num) {
        PreferenceStore.putString("fun_info", "" + num);
    }

    public static int getScanType() {
        return Integer.parseInt(PreferenceStore.getString("scan_type", "0"));
    }

    public static void setScanType(int scanType) {
        PreferenceStore.putString("scan_type", scanType + "");
    }

    /**
     * The default starts as SettingsLoader.defaultScaleCode, becomes "11" on the first
     * CurrencySymbols device-model check and "28" on a handheld terminal; a stored scale_type
     * overrides all of these.
     */
    public static int getScaleType() {
        String scale_type = SettingsLoader.defaultScaleCode;
        if (CurrencySymbols.isZhiqiModel()) {
            scale_type = "11";
        }
        // The handheld check runs last, so it wins when both device checks hold.
        if (CurrencySymbols.isHandheldTerminal()) {
            scale_type = "28";
        }
        return Integer.parseInt(PreferenceStore.getString("scale_type", scale_type));
    }

    public static void setScaleType(int scaleType) {
        PreferenceStore.putString("scale_type", scaleType + "");
    }

    public static int getScannerType() {
        return Integer.parseInt(PreferenceStore.getString("ScannerType", "0"));
    }

    /**
     * Default "0" in placeholder mode and "1" otherwise.
     */
    public static int getScaleBarcodeType() {
        return Integer.parseInt(PreferenceStore.getString("scaleBarcodeType", (SettingsLoader.isPlaceholderMode() ? "0" : "1")));
    }

    public static void setScaleBarcodeType(int scaleBarcodeType) {
        PreferenceStore.putString("scaleBarcodeType", scaleBarcodeType + "");
    }

    /**
     * The default starts at SettingsLoader.scaleSerialPort and becomes /dev/ttyS4 on either of two
     * device checks or for one specific app name; a stored serialScalePort overrides the default.
     */
    public static final String getSerialScalePort() {
        String serialScalePort = SettingsLoader.scaleSerialPort;

        if (CurrencySymbols.isZhiqiModel() || CurrencySymbols.isHandheldTerminal()) {
            serialScalePort = "/dev/ttyS4";
        }
        // The app-name check repeats the same port as the device checks, so any one of the three
        // conditions is enough.
        if ("giLongAiWeighing".equals(SettingsLoader.appName)) {
            serialScalePort = "/dev/ttyS4";
        }

        return PreferenceStore.getString("serialScalePort", serialScalePort);
    }

    public static final void setSerialScalePort(String serialPort) {
        PreferenceStore.putString("serialScalePort", serialPort);
    }

    public static final String getSerialLedPort() {
        return PreferenceStore.getString("serialLedPort", SettingsLoader.ledDisplayPort);
    }

    public static final void setSerialLedPort(String ledPort) {
        PreferenceStore.putString("serialLedPort", ledPort);
    }

    public static final String getSerialLabelPrinterPort() {
        return PreferenceStore.getString("serialLabelPrinterPort", SettingsLoader.labelPrinterPort);
    }

    public static final void setSerialLabelPrinterPort(String labelPrinterPort) {
        PreferenceStore.putString("serialLabelPrinterPort", labelPrinterPort);
    }

    public static final String getSerialPrinterPort() {
        return PreferenceStore.getString("serialPrinterPort", SettingsLoader.serialPrinterPort);
    }

    public static final void setSerialPrinterPort(String printerPort) {
        PreferenceStore.putString("serialPrinterPort", printerPort);
    }

    public static final String getNetsSerial() {
        return PreferenceStore.getString("netsSerial", "/dev/ttyUSB0");
    }

    public static final void setNetsSerial(String port) {
        PreferenceStore.putString("netsSerial", "" + port);
    }

    /**
     * The default comes from getDefaultBaudRate and is logged on each call; a stored baudrate wins
     * when present, and the text is parsed as an int.
     */
    public static int getBaudRate() {
        String default_baudrate = getDefaultBaudRate();
        Logger.log("defaultBaudrate defaultBaudrate = " + default_baudrate);
        return Integer.parseInt(PreferenceStore.getString("baudrate", default_baudrate));
    }

    public static void setBaudRate(int baudrate) {
        PreferenceStore.putString("baudrate", baudrate + "");
    }

    /**
     * Starts from the printer_baud_rate string resource, replaced by "3" for one app name and by
     * "4" for another. It reads resources through ManagerApp.getInstance(), so that instance must
     * exist when this runs.
     */
    public static String getDefaultBaudRate() {
        String printerBaudRate = ManagerApp.getInstance().getResources().getString(R.string.printer_baud_rate);
        String default_baudrate = SettingsLoader.appName.equals("HaoShun2") ? "3" : printerBaudRate;
        return SettingsLoader.appName.equals("chinazbc") ? "4" : default_baudrate;
    }

    /**
     * The key is lableBaudrate with default 2; the log line prints 2 whatever value is stored.
     */
    public static int getLabelBaudRate() {
        Logger.log("defaultBaudrate defaultBaudrate = " + "2");
        return Integer.parseInt(PreferenceStore.getString("lableBaudrate", "2"));
    }

    /**
     * lable_gap default 2; the price-label gap uses the separate PriceLabelGap key.
     */
    public static int getLabelGap() {
        String default_label_gap = "2";
        return Integer.parseInt(PreferenceStore.getString("lable_gap", default_label_gap));
    }

    public static void setLabelGap(int gap) {
        PreferenceStore.putString("lable_gap", gap + "");
    }

    public static int getLabelHeight() {
        return Integer.parseInt(PreferenceStore.getString("lable_height", "30"));
    }

    public static void setLabelHeight(int labelHeight) {
        PreferenceStore.putString("lable_height", labelHeight + "");
    }

    /**
     * Stored as int text with default 0, as is the table printer count below.
     */
    public static int getTablePrinterUseType() {
        return Integer.parseInt(PreferenceStore.getString("table_printer_use_type", "0"));
    }

    public static void setTablePrinterUseType(int type) {
        PreferenceStore.putString("table_printer_use_type", "" + type);
    }

    public static int getTablePrinterNumInfo() {
        return Integer.parseInt(PreferenceStore.getString("table_printer_num_info", "0"));
    }

    public static void setTablePrinterNumInfo(int num) {
        PreferenceStore.putString("table_printer_num_info", "" + num);
    }


    /**
     * Default 0. getTicketCopies delegates here, so both names share printer_num_info.
     */
    public static int getPrinterNumInfo() {
        return Integer.parseInt(PreferenceStore.getString("printer_num_info", "0"));
    }

    public static void setPrinterNumInfo(int num) {
        PreferenceStore.putString("printer_num_info", "" + num);
    }

    public static int getPriceLabelConversionUnit() {
        return Integer.parseInt(PreferenceStore.getString("PriceLabelConversionUnit", "0"));
    }

    public static void setPriceLabelConversionUnit(int conversionUnit) {
        PreferenceStore.putString("PriceLabelConversionUnit", String.valueOf(conversionUnit));
    }

    public static int getPriceLabelBlineHeight() {
        return Integer.parseInt(PreferenceStore.getString("PriceLabelBlineHeight", "2"));
    }

    public static void setPriceLabelBlineHeight(int priceLabelBlineHeight) {
        PreferenceStore.putString("PriceLabelBlineHeight", "" + priceLabelBlineHeight);
    }

    public static int getPriceLabelBlineMargin() {
        return Integer.parseInt(PreferenceStore.getString("PriceLabelBlineMargin", "2"));
    }

    public static void setPriceLabelBlineMargin(int priceLabelBlinMargin) {
        PreferenceStore.putString("PriceLabelBlineMargin", "" + priceLabelBlinMargin);
    }

    /**
     * Default "[]" parses to an empty array, so callers get an array, not null, when nothing was
     * saved.
     */
    public static String[] getRemarkQuickInputTags() {
        String json = PreferenceStore.getString("remarkQuickInputTags", "[]");
        return gson.fromJson(json, String[].class);
    }

    /**
     * Null removes the key, which brings the getter back to its empty-array default.
     */
    public static void saveRemarkQuickInputTags(String[] tags) {
        if (tags != null) {
            PreferenceStore.putString("remarkQuickInputTags", gson.toJson(tags));
        } else {
            PreferenceStore.remove("remarkQuickInputTags");
        }
    }

    /**
     * Values above 999 wrap back to 1 on read: stored "1000" returns 1 and "999" returns 999. The
     * stored text stays as it is until saveBysMarkNo writes SessionState.bysMarkNo.
     */
    public static int getBysMarkNo() {
        int bysMarqueNo = Integer.parseInt(PreferenceStore.getString("bysMarkNo", "1"));
        // Only the upper bound is checked; 0 and negative values are returned as stored.
        if (bysMarqueNo > 999) {
            bysMarqueNo = 1;
        }
        return bysMarqueNo;
    }

    /**
     * Persists SessionState.bysMarkNo; the wrap-around happens only on read.
     */
    public static void saveBysMarkNo() {
        PreferenceStore.putString("bysMarkNo", "" + SessionState.bysMarkNo);
    }

    /**
     * Default is the matching_algorithm_three string resource, read through ManagerApp on each
     * call.
     */
    public static String getMatchingAlgorithm() {
        String stringRes = ManagerApp.getInstance().getString(R.string.matching_algorithm_three);
        return PreferenceStore.getString("MatchingAlgorithm", stringRes);
    }

    public static void setMatchingAlgorithm(String matchingAlgorithm) {
        PreferenceStore.putString("MatchingAlgorithm", matchingAlgorithm);
    }

    public static final void setNeedSyncVersion(long needSyncVersion) {
        PreferenceStore.putString("needSyncVersion", "" + needSyncVersion);
    }

    /**
     * The key is spelled VerficationMode in both getter and setter.
     */
    public static int getVerificationMode() {
        return Integer.parseInt(PreferenceStore.getString("VerficationMode", "0"));
    }

    public static void setVerificationMode(int mode) {
        PreferenceStore.putString("VerficationMode", "" + mode);
    }

    public static String getShopTel() {
        return PreferenceStore.getString("ShopTel", "xxxx-xxxx");
    }

    public static void setShopTel(String tel) {
        PreferenceStore.putString("ShopTel", tel);
    }

    public static String getShopName() {
        return PreferenceStore.getString("ShopName", "示例门店");
    }

    public static void setShopName(String ShopName) {
        PreferenceStore.putString("ShopName", ShopName);
    }

    public static String getShopRemark() {
        return PreferenceStore.getValue("ShopRemark");
    }

    public static void setShopRemark(String ShopRemark) {
        PreferenceStore.putString("ShopRemark", ShopRemark);
    }

    /**
     * Default 1 for two specific app names, 0 otherwise; a stored CardDataType overrides it.
     */
    public static int getCardDataType() {
        int defaultType = 0;
        if (SettingsLoader.appName.equals("restaurantQuickCashForCyx") || SettingsLoader.appName.equals("landiA8")) {
            defaultType = 1;
        }
        return Integer.parseInt(PreferenceStore.getString("CardDataType", "" + defaultType));
    }

    public static void setCardDataType(int cardDataType) {
        PreferenceStore.putString("CardDataType", "" + cardDataType);
    }

    public static int getCardType() {
        return Integer.parseInt(PreferenceStore.getString("CardType", "0"));
    }

    public static int getCardKeyType() {
        return Integer.parseInt(PreferenceStore.getString("CardKeyType", "0"));
    }

    /**
     * The default is chosen by app name, one fixed value for each of two listed apps and a general
     * value for the rest; a stored CardPassword always wins.
     */
    public static String getCardPassword() {
        String defaultPassword = "FFFFFFFFFFFF";
        if (SettingsLoader.appName.equals("restaurantQuickCashForCyx")) {
            defaultPassword = "REPLACE_WITH_CARD_KEY_1";
        } else if (SettingsLoader.appName.equals("landiA8")) {
            defaultPassword = "REPLACE_WITH_CARD_KEY_2";
        }
        return PreferenceStore.getString("CardPassword", defaultPassword);
    }

    public static void setCardPassword(String cardPassword) {
        PreferenceStore.putString("CardPassword", cardPassword);
    }

    /**
     * The keys are spelled CardStartSymbel and CardEndSymbel; both default to empty strings.
     */
    public static String getCardStartSymbol() {
        return PreferenceStore.getString("CardStartSymbel", "");
    }

    public static String getCardEndSymbol() {
        return PreferenceStore.getString("CardEndSymbel", "");
    }

    /**
     * Default sector 7 or 2 for the two listed app names, 0 otherwise.
     */
    public static int getCardSector() {
        int defaultSector = 0;
        if (SettingsLoader.appName.equals("restaurantQuickCashForCyx")) {
            defaultSector = 7;
        } else if (SettingsLoader.appName.equals("landiA8")) {
            defaultSector = 2;
        }
        return Integer.parseInt(PreferenceStore.getString("CardSector", "" + defaultSector));
    }

    public static void setCardSector(int cardSector) {
        PreferenceStore.putString("CardSector", "" + cardSector);
    }

    public static int getCardBlock() {
        return Integer.parseInt(PreferenceStore.getString("CardBlock", "0"));
    }

    public static void setCardBlock(int cardBlock) {
        PreferenceStore.putString("CardBlock", "" + cardBlock);
    }

    /**
     * Parsed as an int with default 0; the setter stores text, so non-numeric text written there
     * throws here.
     */
    public static int getCardStart() {
        return Integer.parseInt(PreferenceStore.getString("CardStart", "0"));
    }

    /**
     * An empty or null argument is stored as "0" so getCardStart has something to parse; any other
     * text is stored unchanged.
     */
    public static void setCardStart(String cardStart) {
        cardStart = TextUtils.isEmpty(cardStart) ? "0" : cardStart;
        PreferenceStore.putString("CardStart", cardStart);
    }

    public static int getCardEnd() {
        return Integer.parseInt(PreferenceStore.getString("CardEnd", "0"));
    }

    /**
     * Same empty-to-"0" rule as setCardStart, for the CardEnd key.
     */
    public static void setCardEnd(String cardEnd) {
        cardEnd = TextUtils.isEmpty(cardEnd) ? "0" : cardEnd;
        PreferenceStore.putString("CardEnd", cardEnd);
    }

    public static String getDemoAccount() {
        return PreferenceStore.getString("demoAccount", null);
    }

    public static void setDemoAccount(String demoAccount) {
        PreferenceStore.putString("demoAccount", demoAccount);
    }

    public static final String getLocalDeviceUid() {
        return PreferenceStore.getValue("LocalDeviceUid");
    }

    public static final void setLocalDeviceUid(String localDeviceUid) {
        PreferenceStore.putString("LocalDeviceUid", localDeviceUid);
    }

    /**
     * Builds a language-plus-country code from the current locale: Chinese gives zhTW for country
     * TW and zhCN otherwise, English gives en because Locale.ENGLISH has no country, Russian and
     * Portuguese use the locales held in CurrencySymbols, and any other language falls back to
     * zhCN.
     */
    public static String getLanguage() {
        Locale currentLocale = null;
        String language = null;
        // From API 24 on, the first entry of LocaleList is used; earlier versions use
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= 24) {
            currentLocale = LocaleList.getDefault().get(0);
        } else {
            currentLocale = Locale.getDefault();
        }

        // Starting value: a device in a language not matched below returns zhCN.
        language = Locale.SIMPLIFIED_CHINESE.getLanguage() + Locale.SIMPLIFIED_CHINESE.getCountry();

        // The country test applies only inside Chinese, so zh with any country other than TW gives
        // zhCN.
        if ("zh".equalsIgnoreCase(currentLocale.getLanguage())) {
            if ("TW".equalsIgnoreCase(currentLocale.getCountry())) {
                language = Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry();
            } else {
                language = Locale.SIMPLIFIED_CHINESE.getLanguage() + Locale.SIMPLIFIED_CHINESE.getCountry();
            }
        } else if ("en".equalsIgnoreCase(currentLocale.getLanguage())) {
            language = Locale.ENGLISH.getLanguage() + Locale.ENGLISH.getCountry();
        } else if ("RU".equalsIgnoreCase(currentLocale.getLanguage())) {
            language = CurrencySymbols.russianLocale.getLanguage() + CurrencySymbols.russianLocale.getCountry();
        } else if ("pt".equalsIgnoreCase(currentLocale.getLanguage())) {
            language = CurrencySymbols.portugueseLocale.getLanguage() + CurrencySymbols.portugueseLocale.getCountry();
        }


        // Only unbranded builds, or app names containing selfretail in any case, honour a stored
        // LocalLanguage; other builds always get the locale-derived code.
        if (!SettingsLoader.brandedBuild || SettingsLoader.appName.toLowerCase().contains("selfRetail".toLowerCase())) {
            return PreferenceStore.getString("LocalLanguage", language);
        }

        return language;
    }

    public static final int getCurrencySymbolPosition() {
        return Integer.parseInt(PreferenceStore.getString("currency_symbol_position", "0"));
    }

    public static final void setCurrencySymbolPosition(int currencySymbolPosition) {
        PreferenceStore.putString("currency_symbol_position", "" + currencySymbolPosition);
    }

    public static final int getRoundingTypePosition() {
        return Integer.parseInt(PreferenceStore.getString("rounding_type_position", "0"));
    }

    public static final void setRoundingTypePosition(int roundingTypePosition) {
        PreferenceStore.putString("rounding_type_position", "" + roundingTypePosition);
    }

    public static final boolean isImmersiveMode() {
        return Integer.parseInt(PreferenceStore.getString("immersive_mode", "1")) == 1;
    }

    public static final void setImmersiveMode(boolean immersiveMode) {
        PreferenceStore.putString("immersive_mode", (immersiveMode ? "1" : "0"));
    }

    public static final boolean isCouponLottery() {
        return PreferenceStore.getString("couponLottery", "0").equals("1");
    }

    public static final void setCouponLottery(boolean couponLottery) {
        PreferenceStore.putString("couponLottery", (couponLottery ? "1" : "0"));
    }

    /**
     * Default 100, parsed with Integer.parseInt; the setter stores Integer.toString.
     */
    public static final int getCouponLotteryProbability() {
        return Integer.parseInt(PreferenceStore.getString("couponLotteryProbability", "100"));
    }

    public static final void setCouponLotteryProbability(int couponLotteryProbability) {
        PreferenceStore.putString("couponLotteryProbability", Integer.toString(couponLotteryProbability));
    }

    public static final int getNetType() {
        return Integer.parseInt(PreferenceStore.getString("netType", "0"));
    }

    public static final void setNetType(int netType) {
        PreferenceStore.putString("netType", netType + "");
    }


    /**
     * Returns a boxed Boolean with default on; the local variable's name does not match the key it
     * reads.
     */
    public static Boolean getEvvoVelTurnDishPrintKitchen() {
        String isChineseStyleBaking = PreferenceStore.getString("EvvoVelTurnDishPrintKitchen", "1");
        return isChineseStyleBaking.equals("1");
    }

    public static void setEvvoVelTurnDishPrintKitchen(boolean EvvoVelTurnDishPrintKitchen) {
        PreferenceStore.putString("EvvoVelTurnDishPrintKitchen", EvvoVelTurnDishPrintKitchen ? "1" : "0");
    }

    /**
     * 中西式烘焙
     */
    public static boolean isChineseStyleBaking() {
        String isChineseStyleBaking = PreferenceStore.getString("ChineseStyleBaking", "0");
        return isChineseStyleBaking.equals("1");
    }

    public static void setChineseStyleBaking(boolean ChineseStyleBaking) {
        PreferenceStore.putString("ChineseStyleBaking", ChineseStyleBaking ? "1" : "0");
    }

    /**
     * 中烘组合商品显示方式
     */
    public static void setComboShowType(ComboShowType comboShowType) {
        PreferenceStore.putString("EvvoVelComboShowType", "" + comboShowType.getType());
    }

    /**
     * The default -1 is passed to ComboShowType.getComboShowType, which decides what an unset
     * value maps to.
     */
    public static ComboShowType getComboShowType() {
        int comboShowType = Integer.parseInt(PreferenceStore.getString("EvvoVelComboShowType", "-1"));
        return ComboShowType.getComboShowType(comboShowType);
    }

    /**
     * 点餐页面订单详情显示信息
     */
    public static String getEvvoVelOrderDetailShowInfoSetting() {
        return PreferenceStore.getString("EvvoVelOrderDetailShowInfoSetting", "0");
    }

    public static void setEvvoVelOrderDetailShowInfoSetting(String evvoVelOrderDetailShowInfoSetting) {
        PreferenceStore.putString("EvvoVelOrderDetailShowInfoSetting", evvoVelOrderDetailShowInfoSetting);
    }

    public static boolean isEvvoVelOrderWaitCallSetting() {
        String setting = PreferenceStore.getString("EvvoVelOrderWaitCallSetting", "1");
        return setting.equals("1");
    }

    public static void setEvvoVelOrderWaitCallSetting(boolean EvvoVelOrderWaitCallSetting) {
        PreferenceStore.putString("EvvoVelOrderWaitCallSetting", EvvoVelOrderWaitCallSetting ? "1" : "0");
    }

    /**
     * 点餐页面预约信息是否为必输
     */
    public static boolean isEvvoVelTableBookerRequired() {
        String setting = PreferenceStore.getString("EvvoVelTableBookerRequired", "0");
        return setting.equals("1");
    }

    public static void setEvvoVelTableBookerRequired(boolean EvvoVelTableBookerRequired) {
        PreferenceStore.putString("EvvoVelTableBookerRequired", EvvoVelTableBookerRequired ? "1" : "0");
    }

    /**
     * 餐台是否只读点单
     */
    public static boolean isEvvoVelReadOnly() {
        String setting = PreferenceStore.getString("isEvvoVelReadOnly", "1");
        return setting.equals("1");
    }

    public static void setEvvoVelReadOnly(boolean isEvvoVelReadOnly) {
        PreferenceStore.putString("isEvvoVelReadOnly", isEvvoVelReadOnly ? "1" : "0");
    }

    /**
     * 餐台页面订单详情显示信息
     */
    public static String getEvvoVelTableShowInfoSetting() {
        // The default "0,1" is comma-separated text; the caller splits it, and the setter stores
        // any string unchanged.
        return PreferenceStore.getString("EvvoVelTableShowInfoSetting", "0,1");
    }

    public static void setEvvoVelTableShowInfoSetting(String EvvoVelTableShowInfoSetting) {
        PreferenceStore.putString("EvvoVelTableShowInfoSetting", EvvoVelTableShowInfoSetting);
    }

    public static boolean isOpenTableWithoutChooseStation() {
        return PreferenceStore.getString("OpenTableWithoutChooseStation", "0").equals("1");
    }

    public static void setOpenTableWithoutChooseStation(boolean b) {
        PreferenceStore.putString("OpenTableWithoutChooseStation", b ? "1" : "0");
    }

    public static boolean isShowCameraView() {
        return PreferenceStore.getString("ShowCameraView", "1").equals("1");
    }

    public static void setShowCameraView(boolean showCameraView) {
        PreferenceStore.putString("ShowCameraView", showCameraView ? "1" : "0");
    }

    /**
     * The default is SessionState.defaultMode, read on each call; retail flow-in, check and
     * flow-out modes use the same default.
     */
    public static final int getOutboundMode() {
        return Integer.parseInt(PreferenceStore.getString("outboundMode", "" + SessionState.defaultMode));
    }

    public static final void setOutboundMode(int outboundMode) {
        PreferenceStore.putString("outboundMode", "" + outboundMode);
    }

    /**
     * Default on; both this getter and setClickProductPlaySound log the value on every call.
     */
    public static boolean isClickProductPlaySound() {
        boolean clickProductPlaySound = PreferenceStore.getString("clickProductPlaySound", "1").equals("1");
        Logger.logFlag("dev, saveClickProductPlaySound==", clickProductPlaySound);
        return clickProductPlaySound;
    }

    public static void setClickProductPlaySound(boolean clickProductPlaySound) {
        Logger.logFlag("dev, saveClickProductPlaySound==", clickProductPlaySound);
        PreferenceStore.putString("clickProductPlaySound", clickProductPlaySound ? "1" : "0");
    }

    /**
     * These label printer setters have getters further down, such as getLabelBtAddr,
     * isLabelBtEnable and isLabelPrintShelfLife. Most keys are spelled lable_ and some label_, and
     * each pair uses the same spelling on both sides.
     */
    public static void setLabelBtAddr(String label_bt_addr) {
        PreferenceStore.putString("label_bt_addr", label_bt_addr);
    }

    public static void setLabelBtEnabled(boolean saveLabelBtEnabled) {
        PreferenceStore.putString("label_bt_enable", saveLabelBtEnabled ? "1" : "0");
    }

    public static void setLabelPrintShelfLife(boolean saveLabelPrintShelfLife) {
        PreferenceStore.putString("lable_print_shelf_life", saveLabelPrintShelfLife ? "1" : "0");
    }

    public static void setLabelPrintDeliveryType(boolean saveLabelPrintDeliveryType) {
        PreferenceStore.putString("lable_printDeliveryType", saveLabelPrintDeliveryType ? "1" : "0");
    }

    public static void setLabelPrinterIpInfo(String label_printer_ip_info_first) {
        PreferenceStore.putString("label_printer_ip_info", label_printer_ip_info_first);
    }

    public static void setLabelTextSpace(int lable_text_space) {
        PreferenceStore.putString("lable_text_space", "" + lable_text_space);
    }

    public static void setLabelPrintEndMsg(boolean saveLabelPrintEndMsg) {
        PreferenceStore.putString("lable_print_end_msg", saveLabelPrintEndMsg ? "1" : "0");
    }

    public static void setLabelWidth(int lable_width) {
        PreferenceStore.putString("lable_width", "" + lable_width);
    }

    public static void setLabelLeftMargin(int lable_left_margin) {
        PreferenceStore.putString("lable_left_margin", "" + lable_left_margin);
    }

    public static void setLabelTopMargin(int lable_top_margin) {
        PreferenceStore.putString("lable_top_margin", "" + lable_top_margin);
    }

    public static void setLabelPrintBarcode(boolean lable_print_barcode) {
        PreferenceStore.putString("lable_print_barcode", lable_print_barcode ? "1" : "0");
    }

    /**
     * Writes reverse_kitchen_print, which isReverseKitchenPrint reads and which also serves as the
     * default of isKitchenPrintAgain.
     */
    public static void setReverseKitchenPrint(boolean printKitchenBackwards) {
        PreferenceStore.putString("reverse_kitchen_print", printKitchenBackwards ? "1" : "0");
    }

    public static void setPrintDayNo(String value) {
        PreferenceStore.putString("PrintDayNo", value);
    }

    /**
     * Logs the stored text on every read; empty when unset.
     */
    public static String getCardRuleData() {
        String cardData = PreferenceStore.getString("CardRuleNewData", "");
        Logger.log("dev---->CardRuleNewData get = " + cardData);
        return cardData;
    }

    public static void setDeviceName(String value) {
        PreferenceStore.putString("deviceName", value);
    }

    public static void setRetailFlowInMode(int retailFlowInMode) {
        PreferenceStore.putString("retailFlowInMode", "" + retailFlowInMode);

    }

    /**
     * Parsed as an int with SessionState.defaultMode as the default.
     */
    public static int getRetailFlowInMode() {
        return Integer.parseInt(PreferenceStore.getString("retailFlowInMode", "" + SessionState.defaultMode));

    }

    public static final int getCheckMode() {
        return Integer.parseInt(PreferenceStore.getString("checkMode", "" + SessionState.defaultMode));
    }

    public static final void setCheckMode(int mode) {
        PreferenceStore.putString("checkMode", "" + mode);
    }

    public static void setPriceLabelCollectProductMode(int priceLabelCollectProductMode) {
        PreferenceStore.putString("priceLabelCollectProductMode", "" + priceLabelCollectProductMode);
    }

    public static int getPriceLabelCollectProductMode() {
        return Integer.parseInt(PreferenceStore.getString("priceLabelCollectProductMode", "1"));
    }

    public static void setPrintAsImage(boolean printAsImage) {
        PreferenceStore.putString("PrintAsImage", printAsImage ? "1" : "0");
    }

    public static boolean isPrintAsImage() {
        return PreferenceStore.getString("PrintAsImage", "0").equals("1");
    }

    public static void setForcePrintAsImage(boolean forcePrintAsImage) {
        PreferenceStore.putString("ForcePrintAsImage", forcePrintAsImage ? "1" : "0");
    }

    public static boolean isForcePrintAsImage() {
        return PreferenceStore.getString("ForcePrintAsImage", "0").equals("1");
    }

    /**
     * Stored and read as an int despite the is prefix in the key; default 1.
     */
    public static int getCameraFlowScanCheck() {
        return Integer.parseInt(PreferenceStore.getString("isCameraFlowScanCheck", "1"));
    }

    public static void setCameraFlowScanCheck(int isCameraFlowScanCheck) {
        PreferenceStore.putString("isCameraFlowScanCheck", "" + isCameraFlowScanCheck);
    }

    public static boolean isFlowAccurateCheck() {
        return PreferenceStore.getString("isFlowAccurateCheck", "0").equals("1");
    }

    public static void setFlowAccurateCheck(boolean flowAccurateCheck) {
        PreferenceStore.putString("isFlowAccurateCheck", flowAccurateCheck ? "1" : "0");
    }

    public static boolean isFlowScanCheck() {
        return PreferenceStore.getString("isFlowScanCheck", "0").equals("1");
    }

    public static void setFlowScanCheck(boolean flowScanCheck) {
        PreferenceStore.putString("isFlowScanCheck", flowScanCheck ? "1" : "0");
    }

    /**
     * The read-only check flags for flow, collecting and checking default on, while scan, accurate
     * and print-label checks default off.
     */
    public static boolean isFlowReadOnlyCheck() {
        return PreferenceStore.getString("isFlowReadOnlyCheck", "1").equals("1");
    }

    public static void setFlowReadOnlyCheck(boolean flowReadOnlyCheck) {
        PreferenceStore.putString("isFlowReadOnlyCheck", flowReadOnlyCheck ? "1" : "0");
    }

    public static boolean isFlowPrintLabelCheck() {
        return PreferenceStore.getString("isFlowPrintLabelCheck", "0").equals("1");
    }

    public static void setFlowPrintLabelCheck(boolean flowPrintLabelCheck) {
        PreferenceStore.putString("isFlowPrintLabelCheck", flowPrintLabelCheck ? "1" : "0");
    }

    public static boolean isCollectingReadOnlyCheck() {
        return PreferenceStore.getString("isCollectingReadOnlyCheck", "1").equals("1");
    }

    public static void setCollectingReadOnlyCheck(boolean collectingReadOnlyCheck) {
        PreferenceStore.putString("isCollectingReadOnlyCheck", collectingReadOnlyCheck ? "1" : "0");
    }

    public static boolean isCheckingReadOnlyCheck() {
        return PreferenceStore.getString("isCheckingReadOnlyCheck", "1").equals("1");
    }

    public static void setCheckingReadOnlyCheck(boolean checkingReadOnlyCheck) {
        PreferenceStore.putString("isCheckingReadOnlyCheck", checkingReadOnlyCheck ? "1" : "0");
    }

    public static void setIndustryCode(int industryCode) {
        PreferenceStore.putString("industryCode", "" + industryCode);

    }

    /**
     * Default -1 when no industry code was saved.
     */
    public static int getIndustryCode() {
        return Integer.parseInt(PreferenceStore.getString("industryCode", "-1"));

    }

    public static final void setFlowOutMode(int flowOutMode) {
        PreferenceStore.putString("FlowOutMode", "" + flowOutMode);
    }

    public static final int getFlowOutMode() {
        return Integer.parseInt(PreferenceStore.getString("FlowOutMode", "" + SessionState.defaultMode));
    }

    /**
     * The default comes from getDefaultNetPrinterCmdCheck; the value is parsed with
     * Integer.parseInt, so stored text must be numeric.
     */
    public static final boolean isCheckNetPrinterByCmd() {
        return Integer.parseInt(PreferenceStore.getString("checkNetPrinterByCmd", getDefaultNetPrinterCmdCheck())) == 1;
    }

    /**
     * Returns "1" in every case, so the command check is on until turned off.
     */
    private static String getDefaultNetPrinterCmdCheck() {
        return "1";
    }

    public static final void setCheckNetPrinterByCmd(boolean checkNetPrinterByCmd) {
        PreferenceStore.putString("checkNetPrinterByCmd", (checkNetPrinterByCmd ? "1" : "0"));
    }

    /**
     * Default from the default_label_bline boolean resource, read through ManagerApp on each call.
     */
    public static boolean isPriceLabelBline() {
        return PreferenceStore.getString("PriceLabelBline", (ManagerApp.getInstance().getResources().getBoolean(R.bool.default_label_bline)) ? "1" : "0").equals("1");
    }

    public static void setPriceLabelBline(boolean SavePriceLabelBline) {
        PreferenceStore.putString("PriceLabelBline", (SavePriceLabelBline ? "1" : "0"));
    }

    /**
     * price_label_reverse_print defaults on; it is separate from label_reverse_print, read by
     * isLabelReversePrint.
     */
    public static boolean isPriceLabelReversePrint() {
        return PreferenceStore.getString("price_label_reverse_print", "1").equals("1");
    }

    public static void setPriceLabelReversePrint(boolean price_label_reverse_print) {
        PreferenceStore.putString("price_label_reverse_print", (price_label_reverse_print ? "1" : "0"));
    }

    public static boolean isShowCustomerSet() {
        return PreferenceStore.getString("showCustomerSet", "1").equals("1");
    }

    public static void setShowCustomerSet(boolean showCustomerSet) {
        PreferenceStore.putString("showCustomerSet", (showCustomerSet ? "1" : "0"));
    }

    public static final boolean isRetailUseKitchen() {
        return PreferenceStore.getString("retailUseKitchen", "0").equals("1");
    }

    public static final void setRetailUseKitchen(boolean retailUseKitchen) {
        PreferenceStore.putString("retailUseKitchen", (retailUseKitchen ? "1" : "0"));
    }

    /**
     * The JSON text is returned raw with default ""; the caller parses it.
     */
    public static String getFlowInColorJson() {
        return PreferenceStore.getString("FlowInColorJson", "");
    }

    public static void setFlowInColorJson(String setFlowInColorJson) {
        PreferenceStore.putString("FlowInColorJson", setFlowInColorJson);
    }

    public static String getFlowInSizeJson() {
        return PreferenceStore.getString("FlowInSizeJson", "");
    }

    public static void setFlowInSizeJson(String setFlowInSizeJson) {
        PreferenceStore.putString("FlowInSizeJson", setFlowInSizeJson);
    }

    public static int getMainProductSelectType() {
        return Integer.parseInt(PreferenceStore.getString("mainProductSelectType", "0"));
    }

    public static void setMainProductSelectType(int mainProductSelectType) {
        PreferenceStore.putString("mainProductSelectType", "" + mainProductSelectType);
    }

    public static boolean isRetailPayOnMain() {
        return PreferenceStore.getString("retailPayOnMain", "0").equals("1");
    }

    public static void setRetailPayOnMain(boolean retailPayOnMain) {
        PreferenceStore.putString("retailPayOnMain", (retailPayOnMain ? "1" : "0"));
    }

    public static boolean isEnableShowInventory() {
        return PreferenceStore.getString("enableShowInventory", "0").equals("1");
    }

    public static void setEnableShowInventory(boolean enableShowInventory) {
        PreferenceStore.putString("enableShowInventory", (enableShowInventory ? "1" : "0"));
    }

    public static boolean isEnableShowPrice() {
        return PreferenceStore.getString("enableShowPrice", "0").equals("1");
    }

    public static void setEnableShowPrice(boolean enableShowPrice) {
        PreferenceStore.putString("enableShowPrice", (enableShowPrice ? "1" : "0"));
    }

    public static boolean isEnableFlowInGift() {
        return PreferenceStore.getString("enableFlowInGift", "0").equals("1");
    }

    public static void setEnableFlowInGift(boolean enableFlowInGift) {
        PreferenceStore.putString("enableFlowInGift", (enableFlowInGift ? "1" : "0"));
    }

    public static boolean isEnableFlowSync() {
        return PreferenceStore.getString("enableFlowSync", "1").equals("1");
    }

    public static void setEnableFlowSync(boolean enableFlowSync) {
        PreferenceStore.putString("enableFlowSync", (enableFlowSync ? "1" : "0"));
    }

    public static int getFlowSyncProductOrder() {
        return Integer.parseInt(PreferenceStore.getString("flowSyncProductOrder", "0"));
    }


    public static void setFlowSyncProductOrder(int flowSyncProductOrder) {
        PreferenceStore.putString("flowSyncProductOrder", "" + flowSyncProductOrder);
    }

    /**
     * Default 1, parsed with Integer.parseInt.
     */
    public static int getMainProductShowType() {
        return Integer.parseInt(PreferenceStore.getString("mainProductShowType", "1"));
    }

    public static long getPackageLabelTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("PackageLabelTemplateUid", "0"));
    }

    public static void setPackageLabelTemplateUid(long packageLabelTemplateUid) {
        PreferenceStore.putString("PackageLabelTemplateUid", "" + packageLabelTemplateUid);
    }

    /**
     * Default 2 for the package scale type.
     */
    public static int getPackageScaleType() {
        return Integer.parseInt(PreferenceStore.getString("packageScaleType", "2"));
    }

    /**
     * Default -1 until setPackageLabelIndex stores an index.
     */
    public static int getPackageLabelIndex() {
        return Integer.parseInt(PreferenceStore.getString("packageLabelIndex", "-1"));
    }

    public static void setPackageLabelIndex(int packageLabelIndex) {
        PreferenceStore.putString("packageLabelIndex", String.valueOf(packageLabelIndex));
    }

    public static boolean isSelectWeighingProductShowKeyboard() {
        return PreferenceStore.getString("selectWeighingProductShowKeyboard", "1").equals("1");
    }

    public static void setSelectWeighingProductShowKeyboard(boolean selectWeighingProductShowKeyboard) {
        PreferenceStore.putString("selectWeighingProductShowKeyboard", selectWeighingProductShowKeyboard ? "1" : "0");
    }

    /**
     * Returns the stored date only when it is non-empty, SettingsLoader.fiscalMode is 0, and the
     * text compares no earlier than today minus seven days from DateUtil2; otherwise null. The
     * comparison is between strings, so both sides must use the same fixed-width date format that
     * sorts in date order.
     */
    public static String getReplenishTicketDateValue() {
        String date = PreferenceStore.getValue("replenishTicketDateValue");
        if (!TextUtils.isEmpty(date)
                && SettingsLoader.fiscalMode == 0
                && date.compareTo(DateUtil2.addDaysToDate(DateUtil2.todayDate(), -7)) >= 0) {
            return date;
        }
        return null;
    }

    /**
     * "" + value turns a null argument into the text "null".
     */
    public static void setReplenishTicketDateValue(String replenishTicketDateValue) {
        PreferenceStore.putString("replenishTicketDateValue", "" + replenishTicketDateValue);
    }

    public static long getPriceLabelTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("priceLabelTemplateUid", "0"));
    }

    public static void setPriceLabelTemplateUid(long priceLabelTemplateUid) {
        PreferenceStore.putString("priceLabelTemplateUid", "" + priceLabelTemplateUid);
    }

    public static long getMultiProductOneLabelTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("MultiProductOneLabelTemplateUid", "0"));
    }

    public static void setMultiProductOneLabelTemplateUid(long multiProductOneLabelTemplateUid) {
        PreferenceStore.putString("MultiProductOneLabelTemplateUid", "" + multiProductOneLabelTemplateUid);
    }

    public static void setProduceOrderByMode(int produceOrderByMode) {
        PreferenceStore.putString("ProduceOrderByMode", String.valueOf(produceOrderByMode));
    }

    /**
     * Default 1 when Build.BRAND equals either of two brand strings, 0 otherwise; a stored value
     * overrides it.
     */
    public static int getProductCameraDataFlipType() {

        String brand = Build.BRAND;
        String type = "0";
        // Build.BRAND is checked for null before the exact, case-sensitive comparisons.
        if (brand != null && (brand.equals("SUNMI") || brand.equals("iMin"))) {
            type = "1";
        }
        String value = PreferenceStore.getString("ProductCameraDataFlipType", type);
        return Integer.parseInt(value);
    }

    public static String getProductCameraDevice() {
        return PreferenceStore.getString("ProductCameraDevice", "");
    }

    public static int getProductCameraRotation() {
        return Integer.parseInt(PreferenceStore.getString("ProductCameraRotation", "0"));
    }

    public static boolean isPrintAfterCheck() {
        return PreferenceStore.getString("print_after_check", "1").equals("1");
    }

    /**
     * PinPrint flags: unit and barcode default off; customer point, store address, cashier, remain
     * and the customer name, phone, address and arrearage flags default on.
     */
    public static void setPinPrintUnit(boolean pinPrintUnit) {
        PreferenceStore.putString("PinPrintUnit", pinPrintUnit ? "1" : "0");
    }

    public static boolean isPinPrintUnit() {
        return PreferenceStore.getString("PinPrintUnit", "0").equals("1");
    }

    public static void setPinPrintBarcode(boolean pinPrintBarcode) {
        PreferenceStore.putString("PinPrintBarcode", pinPrintBarcode ? "1" : "0");
    }

    public static boolean isPinPrintBarcode() {
        return PreferenceStore.getString("PinPrintBarcode", "0").equals("1");
    }

    public static void setPinPrintCustomerPoint(boolean pinPrintCustomerPoint) {
        PreferenceStore.putString("PinPrintCustomerPoint", pinPrintCustomerPoint ? "1" : "0");
    }

    public static boolean isPinPrintCustomerPoint() {
        return PreferenceStore.getString("PinPrintCustomerPoint", "1").equals("1");
    }

    public static void setPinPrintStoreAddress(boolean pinPrintStoreAddress) {
        PreferenceStore.putString("PinPrintStoreAddress", pinPrintStoreAddress ? "1" : "0");
    }

    public static boolean isPinPrintStoreAddress() {
        return PreferenceStore.getString("PinPrintStoreAddress", "1").equals("1");
    }

    public static void setPinPrintCashier(boolean pinPrintCashier) {
        PreferenceStore.putString("PinPrintCashier", pinPrintCashier ? "1" : "0");
    }

    public static boolean isPinPrintCashier() {
        return PreferenceStore.getString("PinPrintCashier", "1").equals("1");
    }

    public static void setPinPrintRemain(boolean pinPrintRemain) {
        PreferenceStore.putString("PinPrintRemain", pinPrintRemain ? "1" : "0");
    }

    public static boolean isPinPrintRemain() {
        return PreferenceStore.getString("PinPrintRemain", "1").equals("1");
    }

    public static void setPinPrintCustomerName(boolean pinPrintCustomerName) {
        PreferenceStore.putString("PinPrintCustomerName", pinPrintCustomerName ? "1" : "0");
    }

    public static boolean isPinPrintCustomerName() {
        return PreferenceStore.getString("PinPrintCustomerName", "1").equals("1");
    }

    public static void setPinPrintCustomerPhone(boolean pinPrintCustomerPhone) {
        PreferenceStore.putString("PinPrintCustomerPhone", pinPrintCustomerPhone ? "1" : "0");
    }

    public static boolean isPinPrintCustomerPhone() {
        return PreferenceStore.getString("PinPrintCustomerPhone", "1").equals("1");
    }

    public static void setPinPrintCustomerAddress(boolean pinPrintCustomerAddress) {
        PreferenceStore.putString("PinPrintCustomerAddress", pinPrintCustomerAddress ? "1" : "0");
    }

    public static boolean isPinPrintCustomerAddress() {
        return PreferenceStore.getString("PinPrintCustomerAddress", "1").equals("1");
    }

    public static void setPinPrintCustomerArrearage(boolean pinPrintCustomerArrearage) {
        PreferenceStore.putString("PinPrintCustomerArrearage", pinPrintCustomerArrearage ? "1" : "0");
    }

    public static boolean isPinPrintCustomerArrearage() {
        return PreferenceStore.getString("PinPrintCustomerArrearage", "1").equals("1");
    }

    /**
     * Default on when GpuSupport reports a GPU, evaluated on each read until a value is stored;
     * isV4UseGpu follows the same rule with its own key.
     */
    public static boolean isValririoFaceUseGpu() {
        return PreferenceStore.getString("ValririoFaceUseGpu", (GpuSupport.INSTANCE.isGpuAvailable()) ? "1" : "0").equals("1");
    }

    public static boolean isShowPickTime() {
        return PreferenceStore.getString("IsShowPickTime", "1").equals("1");
    }

    public static void setShowPickTime(boolean showPickTime) {
        PreferenceStore.putString("IsShowPickTime", showPickTime ? "1" : "0");
    }

    /**
     * The key is spelled IsShowWatingNumber on both sides; default on.
     */
    public static boolean isShowWaitingNumber() {
        return PreferenceStore.getString("IsShowWatingNumber", "1").equals("1");
    }

    public static void setShowWaitingNumber(boolean showWaitingNumber) {
        PreferenceStore.putString("IsShowWatingNumber", showWaitingNumber ? "1" : "0");
    }

    public static int getRecognitionSpeedValue() {
        return Integer.parseInt(PreferenceStore.getString("RecognitionSpeedValue", "1"));
    }

    public static void setRecognitionSpeedValue(int recognitionSpeedValue) {
        PreferenceStore.putString("RecognitionSpeedValue", "" + recognitionSpeedValue);
    }

    /**
     * Parsed with Float.parseFloat, default 0.7; the two thresholds below return text instead.
     */
    public static float getFreshThresholdValue() {
        return Float.parseFloat(PreferenceStore.getString("FreshThresholdValue", "0.7"));
    }

    public static String getVersionTwoThreshold() {
        return PreferenceStore.getString("VersionTwoThreshold", "0.7");
    }

    public static String getFaceWidthPercentage() {
        return PreferenceStore.getString("FaceWidthPercentage", "20%");
    }

    public static String getIdentifyAreaParam() {
        return PreferenceStore.getString("IdentifyAreaParam", "");
    }

    public static void setShowScaleUnit(int showScaleUnitValue) {
        PreferenceStore.putString("showScaleUnit", String.valueOf(showScaleUnitValue));
    }

    public static int getShowScaleUnit() {
        return Integer.parseInt(PreferenceStore.getString("showScaleUnit", "0"));
    }

    public static int getIdentifySensingMode() {
        return Integer.parseInt(PreferenceStore.getString("IdentifySensingMode", "0"));
    }

    public static String getInductiveWeight() {
        return PreferenceStore.getString("InductiveWeight", "10");
    }

    /**
     * The default is the recognition_mode_close resource, replaced by other recognition-mode
     * resources for two specific app names; a stored value overrides it.
     */
    public static String getRecognitionModeValue() {
        String recogititionMode = ManagerApp.getInstance().getString(R.string.recognition_mode_close);

        if (SettingsLoader.appName.equals("productionScales")) {
            recogititionMode = ManagerApp.getInstance().getString(R.string.recognition_mode_calculate_rods_2);
        } else if (SettingsLoader.appName.equals("aiDiningCar")) {
            recogititionMode = ManagerApp.getInstance().getString(R.string.recognition_mode_check_v4);
        }
        return PreferenceStore.getString("recognitionModeValue", recogititionMode);
    }

    public static void setRecognitionModeValue(String recognitionModeValue) {
        PreferenceStore.putString("recognitionModeValue", recognitionModeValue);
    }

    public static boolean isCloseInnerPrinter() {
        return PreferenceStore.getString("close_inner_printer", "0").equals("1");
    }

    public static void setCloseInnerPrinter(boolean closeInnerPrinter) {
        PreferenceStore.putString("close_inner_printer", closeInnerPrinter ? "1" : "0");
    }

    public static boolean isNewVersion() {
        return PreferenceStore.getString("isNewVersion", "0").equals("1");
    }

    public static boolean isShoppingCartShowUnit() {
        return "1".equals(PreferenceStore.getString("shoppingCartShowUnit", "0"));
    }

    public static void setShoppingCartShowUnit(boolean shoppingCartShowUnit) {
        PreferenceStore.putString("shoppingCartShowUnit", shoppingCartShowUnit ? "1" : "0");
    }

    public static String getFlowInCodeLength() {
        return PreferenceStore.getString("FlowInCodeLength", "2");
    }

    public static void setFlowInCodeLength(String flowInCodeLength) {
        PreferenceStore.putString("FlowInCodeLength", flowInCodeLength);
    }

    public static boolean isProductAutoPeeling() {
        return PreferenceStore.getString("isProductAutoPeeling", "0").equals("1");
    }

    public static void setProductAutoPeeling(boolean isProductAutoPeeling) {
        PreferenceStore.putString("isProductAutoPeeling", isProductAutoPeeling ? "1" : "0");
    }

    /**
     * The caller supplies the default as text, so an unset key returns whatever number the caller
     * passes in.
     */
    public static int getCameraTargetWidth(String value) {
        return Integer.parseInt(PreferenceStore.getString("CameraTargetWidth", value));
    }

    public static void setCameraTargetWidth(int cameraTargetWidth) {
        PreferenceStore.putString("CameraTargetWidth", "" + cameraTargetWidth);
    }

    public static int getFaceCameraTargetHeight(String value) {
        return Integer.parseInt(PreferenceStore.getString("FaceCameraTargetHeight", value));
    }

    public static int getFaceCameraTargetWidth(String value) {
        return Integer.parseInt(PreferenceStore.getString("FaceCameraTargetWidth", value));
    }

    public static boolean isIntegrateReceipt() {
        return PreferenceStore.getString("IntegrateReceipt", "1").equals("1");
    }

    public static void setIntegrateReceipt(boolean isIntegrateReceipt) {
        PreferenceStore.putString("IntegrateReceipt", isIntegrateReceipt ? "1" : "0");
    }

    /**
     * Default on when SettingsLoader.deviceType is 7, off otherwise.
     */
    public static boolean isMainShowScaleModule() {
        return (PreferenceStore.getString("mainShowScaleModule", (SettingsLoader.deviceType == 7) ? "1" : "0").equals("1"));
    }

    public static boolean isFnNeedWeight() {
        return PreferenceStore.getString("fnNeedWeight", "0").equals("1");
    }

    public static void setFnNeedWeight(boolean fnNeedWeight) {
        PreferenceStore.putString("fnNeedWeight", (fnNeedWeight ? "1" : "0"));
    }

    public static boolean isScanCouponOrderSelectQuantity() {
        return PreferenceStore.getString("ScanCouponOrderSelectQuantity", "0").equals("1");
    }

    public static void setScanCouponOrderSelectQuantity(boolean scanCouponOrderSelectQuantity) {
        PreferenceStore.putString("ScanCouponOrderSelectQuantity", (scanCouponOrderSelectQuantity ? "1" : "0"));
    }

    public static void setVerifoneIpInfo(String verifone_ip_info) {
        PreferenceStore.putString("verifone_ip_info", verifone_ip_info);
    }

    public static void setVerifonePortInfo(String verifone_port_info) {
        PreferenceStore.putString("verifone_port_info", verifone_port_info);
    }

    /**
     * Writes the same minMarkNo key as setMinMarkNo, from an int.
     */
    public static void setMinMarkNoValue(int minQuNo) {
        PreferenceStore.putString("minMarkNo", ("" + minQuNo));
    }

    public static void setMaxMarkNoValue(int markNo) {
        PreferenceStore.putString("maxMarkNo", ("" + markNo));
    }

    /**
     * The default is the TSPL printer-model resource, replaced by another resource on either of
     * two CurrencySymbols device checks, the first match winning; the stored PrinterModel
     * overrides it.
     */
    public static String getPrinterModel() {
        String printerModelValue = ManagerApp.getInstance().getString(R.string.printer_model_tspl);

        if (CurrencySymbols.isZhiqiModel()) {
            printerModelValue = ManagerApp.getInstance().getString(R.string.printer_model_zhiqi);
        } else if (CurrencySymbols.isSunmiDevice()) {
            printerModelValue = ManagerApp.getInstance().getString(R.string.printer_model_sunmi);
        }

        return PreferenceStore.getString("PrinterModel", printerModelValue);
    }

    public static int getOnlinePayScanType() {
        if (!SettingsLoader.skipCameraCheck) {
            // the camera count is queried but not used
            Camera.getNumberOfCameras();
        }

        return Integer.parseInt(PreferenceStore.getString("online_pay_scan_type", "1"));
    }

    public static boolean isBrushFace() {
        return PreferenceStore.getString("BrushFace", "0").equals("1");
    }

    public static boolean isUsePayment() {
        return PreferenceStore.getString("usePayment", "0").equals("1");
    }

    public static void setUsePayment(boolean usePayment) {
        PreferenceStore.putString("usePayment", (usePayment ? "1" : "0"));
    }

    public static boolean isTicketNoPoint() {
        return PreferenceStore.getString("ticketNoPoint", "0").equals("1");//小票打印不要积分
    }

    public static void setTicketNoPoint(boolean ticketNoPoint) {
        PreferenceStore.putString("ticketNoPoint", (ticketNoPoint ? "1" : "0"));
    }

    /**
     * 二维码扫描结账
     */
    public static boolean isScanningCouponOrder() {
        return PreferenceStore.getString("ScanningCouponOrder", "0").equals("1");
    }

    public static void setScanningCouponOrder(boolean scanningCouponOrder) {
        PreferenceStore.putString("ScanningCouponOrder", (scanningCouponOrder ? "1" : "0"));
    }

    public static boolean isAutoFinishHangMarkNumDialog() {
        return PreferenceStore.getString("autoFinishHangMarkNumDialog", "0").equals("1");
    }

    public static void setAutoFinishHangMarkNumDialog(boolean autoFinishHangMarkNumDialog) {
        PreferenceStore.putString("autoFinishHangMarkNumDialog", (autoFinishHangMarkNumDialog ? "1" : "0"));
    }

    public static boolean isExchangeTablePrintDetail() {
        return PreferenceStore.getString("ExchangeTablePrintDetail", "0").equals("1");
    }

    /**
     * When unset, this follows isTakeOutOrderPrintReceipt, so turning take-out receipts off also
     * turns the in-store default off.
     */
    public static boolean isInStoreOrderPrintReceipt() {
        return "1".equals(PreferenceStore.getString("inStoreOrderPrintReceipt", (isTakeOutOrderPrintReceipt() ? "1" : "0")));
    }

    public static void setInStoreOrderPrintReceipt(boolean in_store_order_print_reciept) {
        PreferenceStore.putString("inStoreOrderPrintReceipt", (in_store_order_print_reciept ? "1" : "0"));
    }

    public static boolean isTakeOutOrderPrintReceipt() {
        return "1".equals(PreferenceStore.getString("takeOutOrderPrintReceipt", "1"));
    }

    public static void setTakeOutOrderPrintReceipt(boolean take_out_order_print_reciept) {
        PreferenceStore.putString("takeOutOrderPrintReceipt", (take_out_order_print_reciept ? "1" : "0"));
    }

    /**
     * Never returns null: an empty key or JSON that parses to null gives a new empty list.
     */
    public static List<SdkCategoryOption> getSellCategoryList() {
        String jsonCategory = PreferenceStore.getString("sellCategoryList", "");
        List<SdkCategoryOption> categoryOptions = null;
        if (!TextUtils.isEmpty(jsonCategory)) {
            // This local Gson shadows the shared field and comes from GsonUtil.getGson() again.
            Gson gson = GsonUtil.getGson();
            categoryOptions = gson.fromJson(jsonCategory, new TypeToken<List<SdkCategoryOption>>() {
            }.getType());
        }
        // Gson returns null for a JSON null, which this check also covers.
        if (categoryOptions == null) {
            categoryOptions = new ArrayList();
        }

        return categoryOptions;
    }

    /**
     * Same empty-list fallback as getSellCategoryList, using the shared Gson.
     */
    public static List<SdkProductTagGroup> getSellScopeProductTagGroups() {
        String value = PreferenceStore.getString("SellScopeProductTagGroupList", "");

        List<SdkProductTagGroup> list = null;
        if (!TextUtils.isEmpty(value)) {
            list = gson.fromJson(value, new TypeToken<List<SdkProductTagGroup>>() {
            }.getType());
        }
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }


    /**
     * Returns null when the key is unset or empty, otherwise the parsed int, so callers must
     * handle null; non-numeric text throws NumberFormatException.
     */
    public static Integer getProductSellScopeType() {
        String s_productSellScopeType = PreferenceStore.getValue("ProductSellScopeType");
        if (!TextUtils.isEmpty(s_productSellScopeType)) {
            return Integer.parseInt(s_productSellScopeType);
        }
        return null;
    }

    public static boolean isCheckoutNewVersion() {
        return PreferenceStore.getString("checkoutNewVersion", "1").equals("1");
    }

    public static void setCheckoutNewVersion(boolean checkoutNewVersion) {
        PreferenceStore.putString("checkoutNewVersion", checkoutNewVersion ? "1" : "0");
    }

    /**
     * The wallet enable flags from here down to the last wallet setter all default on, and each
     * setter's parameter is named wallet.
     */
    public static boolean isHysWeeBoPayEzlinkEnabled() {
        return PreferenceStore.getString("hysWeeBoPayEzlinkEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayEzlinkEnabled(boolean wallet) {
        PreferenceStore.putString("hysWeeBoPayEzlinkEnable", wallet ? "1" : "0");
    }

    public static boolean isHysWeeBoPayWechatPayEnabled() {
        return PreferenceStore.getString("hysWeeBoPayWechatPayEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayWechatPayEnabled(boolean wallet) {
        PreferenceStore.putString("hysWeeBoPayWechatPayEnable", wallet ? "1" : "0");
    }

    public static boolean isHysWeeBoPayNetsFlashEnabled() {
        return PreferenceStore.getString("hysWeeBoPayNetsFlashEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayNetsFlashEnabled(boolean wallet) {
        PreferenceStore.putString("hysWeeBoPayNetsFlashEnable", wallet ? "1" : "0");
    }

    public static boolean isHysWeeBoPaySingtelDashEnabled() {
        return PreferenceStore.getString("hysWeeBoPaySingtelDashEnable", "1").equals("1");
    }

    public static void setHysWeeBoPaySingtelDashEnabled(boolean wallet) {
        PreferenceStore.putString("hysWeeBoPaySingtelDashEnable", wallet ? "1" : "0");
    }

    public static boolean isHysWeeBoPayAliPayEnabled() {
        return PreferenceStore.getString("hysWeeBoPayAliPayEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayAliPayEnabled(boolean wallet) {
        PreferenceStore.putString("hysWeeBoPayAliPayEnable", wallet ? "1" : "0");
    }

    public static boolean isHysWeeBoPayMasterEnabled() {
        return PreferenceStore.getString("hysWeeBoPayMasterEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayMasterEnabled(boolean wallet) {
        PreferenceStore.putString("hysWeeBoPayMasterEnable", wallet ? "1" : "0");
    }

    public static boolean isHysWeeBoPayGrabPayEnabled() {
        return PreferenceStore.getString("hysWeeBoPayGrabPayEnable", "1").equals("1");
    }

    public static void setHysWeeBoPayGrabPayEnabled(boolean wallet) {
        PreferenceStore.putString("hysWeeBoPayGrabPayEnable", wallet ? "1" : "0");
    }


    /**
     * When unset, the default is 1 if SessionState.cashierData is non-null and
     * ThemeHelper.supportsThemeColor() holds, otherwise 0. It is computed on each call, so the
     * default can change with login state until ThemeColor is stored.
     */
    public static int getThemeColor() {
        return Integer.parseInt(PreferenceStore.getString("ThemeColor", String.valueOf((SessionState.cashierData != null && ThemeHelper.supportsThemeColor()) ? 1 : 0)));
    }

    /**
     * Default from getDefaultMenuMode; removeMaternalSupplyMenuMode deletes the key to return to
     * that computed default.
     */
    public static boolean isMaternalSupplyMenuMode() {
        return PreferenceStore.getString("isMaternalSupplyMenuMode", getDefaultMenuMode()).equals("1");
    }

    public static final void setMainScanCall(boolean mainScanCall) {
        PreferenceStore.putString("mainScanCall", (mainScanCall ? "1" : "0"));

    }

    public static boolean isSelfSaleIdentificationIgnoreUpload() {
        return PreferenceStore.getString("SelfSaleIdentificationIgnoreUpload", "0").equals("1");
    }

    public static int getSelfRetailRfidMode() {
        return Integer.parseInt(PreferenceStore.getString("SelfRetailRFIDMode", "0"));
    }

    public static boolean isSelfRetailPrintWebOrder() {
        return PreferenceStore.getString("SelfRetailPrintWebOrder", "0").equals("1");
    }

    public static boolean isSelfRetailSunmiPay() {
        return PreferenceStore.getString("SelfRetailSunmiPay", "0").equals("1");
    }

    public static void setSelfRetailSunmiPay(boolean sunmiPay) {
        PreferenceStore.putString("SelfRetailSunmiPay", (sunmiPay ? "1" : "0"));
    }

    public static int getReceiptMainLanguage() {
        return Integer.parseInt(PreferenceStore.getString("ReceiptMainLanguage", "0"));
    }

    public static void setReceiptMainLanguage(int ReceiptMainLanguage) {
        PreferenceStore.putString("ReceiptMainLanguage", "" + ReceiptMainLanguage);
    }

    public static void setXmsmkWhiteListUpdateTime(String datetime) {
        PreferenceStore.putString("XmsmkWhiteListUpdateTime", datetime);
    }

    public static int getAppointmentTimeOutTime() {
        String value = PreferenceStore.getString("AppointmentTimeOutTime", "30");
        return Integer.parseInt(value);
    }

    public static void setAppointmentTimeOutTime(int time) {
        PreferenceStore.putString("AppointmentTimeOutTime", "" + time);
    }

    public static boolean isAppointmentRemarkRequire() {
        String value = PreferenceStore.getString("appointmentRemarkRequire", "0");
        return value.equals("1");
    }

    public static void setAppointmentRemarkRequire(boolean is) {
        PreferenceStore.putString("appointmentRemarkRequire", is ? "1" : "0");
    }

    public static void setAppointmentUploadPicture(boolean is) {
        PreferenceStore.putString("appointmentUploadPicture", is ? "1" : "0");
    }

    public static boolean isAppointmentUploadPicture() {
        String value = PreferenceStore.getString("appointmentUploadPicture", "1");
        return value.equals("1");
    }

    /**
     * Parsed with Integer.parseInt, unlike the neighbouring appointment flags, which compare
     * against "1".
     */
    public static boolean isAppointmentOrderManualCb() {
        String value = PreferenceStore.getString("appointment_order_manual_cb", "0");
        return Integer.parseInt(value) == 1;
    }

    public static void setAppointmentOrderManualCb(boolean is) {
        PreferenceStore.putString("appointment_order_manual_cb", is ? "1" : "0");
    }

    public static void setCallNumberSuffix(String callNumberSuffix) {
        PreferenceStore.putString("CallNumberSuffix", callNumberSuffix);
    }

    public static void setCallNumberTimes(int callNumberTimes) {
        PreferenceStore.putString("CallNumberTimes", String.valueOf(callNumberTimes));
    }

    public static void setClearShoppingCarLockScreenPwd(String clearShoppingCarLockScreenPwd) {
        PreferenceStore.putString("ClearShoppingCarLockScreenPwd", clearShoppingCarLockScreenPwd);
    }

    public static void setClearShoppingCarMaxTimes(int clearShoppingCarMaxTimes) {
        PreferenceStore.putString("ClearShoppingCarMaxTimes", "" + clearShoppingCarMaxTimes);
    }

    /**
     * Counter stored as decimal text, default 0; the matching setter overwrites it with the given
     * int.
     */
    public static int getClearShoppingCarCurTimes() {
        return Integer.parseInt(PreferenceStore.getString("ClearShoppingCarCurTimes", "0"));
    }

    public static void setClearShoppingCarCurTimes(int clearShoppingCarCurTimes) {
        PreferenceStore.putString("ClearShoppingCarCurTimes", "" + clearShoppingCarCurTimes);
    }

    public static void setClearShoppingCarWarnNotification(boolean is) {
        PreferenceStore.putString("ClearShoppingCarWarnNotification", (is ? "1" : "0"));
    }

    /**
     * Stores the current time with minute precision; SimpleDateFormat here uses the default locale
     * and time zone.
     */
    public static void saveAccountLoginTime() {
        Date current = new Date();
        // A new formatter is created per call, so no formatter is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String date = sdf.format(current);

        PreferenceStore.putString("account_login_time", date);
    }

    /**
     * Stores the int as text, but getRfidBarcodeLength returns that raw text with default "".
     */
    public static void setRfidBarcodeLength(int value) {
        PreferenceStore.putString("RfidBarcodeLength", "" + value);
    }

    public static String getRfidBarcodeLength() {
        return PreferenceStore.getString("RfidBarcodeLength", "");
    }

    /**
     * The key is spelled RfidPowerValuer; default 0.
     */
    public static int getRfidPowerValue() {
        return Integer.parseInt(PreferenceStore.getString("RfidPowerValuer", "0"));
    }

    public static String getUsbRfidProductName() {
        return PreferenceStore.getString("UsbRfidProductName", "");
    }

    public static boolean isTempDishSwitch() {
        return PreferenceStore.getString("TempDishSwitch", "0").equals("1");
    }

    public static void setTempDishSwitch(boolean value) {
        PreferenceStore.putString("TempDishSwitch", (value ? "1" : "0"));
    }

    public static boolean isWkAutoAdjust() {
        return PreferenceStore.getString("WkAutoAdjust", "0").equals("1");
    }

    public static void setWkAutoAdjust(boolean wkAutoAdjust) {
        PreferenceStore.putString("WkAutoAdjust", wkAutoAdjust ? "1" : "0");
    }

    @Nullable
    public static String getFirstLanguage() {
        return PreferenceStore.getString("firstLanguage", null);
    }

    public static String getCheckDataCollectingMode() {
        return PreferenceStore.getString("CheckDataCollectingMode", "");
    }

    public static void setCheckDataCollectingMode(String CheckDataCollectingMode) {
        PreferenceStore.putString("CheckDataCollectingMode", CheckDataCollectingMode);
    }

    public static boolean isCheckDataCollectingMoreTip() {
        return PreferenceStore.getString("checkDataCollectingMoreTip", "1").equals("1");
    }

    public static void setCheckDataCollectingMoreTip(boolean CheckDataCollectingMoreTip) {
        PreferenceStore.putString("checkDataCollectingMoreTip", (CheckDataCollectingMoreTip ? "1" : "0"));
    }

    public static boolean isPrintReceiveReceipts() {
        return PreferenceStore.getString("PrintReceiveReceipts", "0").equals("1");
    }

    /**
     * Both counts default to 1. saveClientSystemSettingOption adds 1 to the server value of the
     * deliver key before storing it.
     */
    public static int getPrintReceiveReceiptsTime() {
        return Integer.parseInt(PreferenceStore.getString("PrintReceiveReceiptsTime", "1"));
    }

    public static int getPrintReceiveReceiptsTimeDeliver() {
        return Integer.parseInt(PreferenceStore.getString("PrintReceiveReceiptsTimeDeliver", "1"));
    }

    //tickettemp_info
    public static String getTicketTempInfo() {
        // The default comes from getDefaultTicketWidth, computed on each read until
        // tickettemp_info is stored.
        return PreferenceStore.getString("tickettemp_info", getDefaultTicketWidth());
    }

    /**
     * Uses the printer width from ManagerApp.deviceConfig and logs it on each call.
     */
    private static String getDefaultTicketWidth() {
        String defaultW = ManagerApp.deviceConfig.getPrinterWidth();
        Logger.log("defaultW = " + defaultW);
        // For one specific app name on device models containing C7 the default is "58mm";
        // everything else keeps the device's printer width.
        return SettingsLoader.appName.equals("landi") && ClickUtil.getDeviceModel().contains("C7") ? "58mm" : defaultW;
    }

    public static void setTicketTempInfo(String ticketTempInfo) {
        PreferenceStore.putString("tickettemp_info", ticketTempInfo);
    }

    public static boolean isBakeAppointmentGuiderMandatory() {
        return PreferenceStore.getString("BakeAppointmentGuiderMandatory", "1").equals("1");
    }

    public static boolean isLandiQueryConfirm() {
        return PreferenceStore.getString("landiQueryConfirm", "1").equals("1");
    }

    public static String getPrinterIpInfo() {
        return PreferenceStore.getString("printer_ip_info", "");
    }

    /**
     * Default text "0"; setWxInvokeToken stores any string.
     */
    public static String getWxInvokeToken() {
        return PreferenceStore.getString("WxInvokeToken", "0");
    }

    public static void setDarkMode(boolean darkMode) {
        PreferenceStore.putString("DarkMode", darkMode ? "1" : "0");
    }

    public static int getBakeAppointmentPrintCnt() {
        return Integer.parseInt(PreferenceStore.getString("BakeAppointmentPrintCnt", "1"));
    }

    public static boolean isFlowInGoodsNumbers() {
        return PreferenceStore.getString("flowInGoodsNumbers", "0").equals("1");
    }

    public static boolean isReceiptWaitKitchenPrintItem() {
        return PreferenceStore.getString("ReceiptWaitKitchenPrintItem", "1").equals("1");
    }

    public static int getSelfSaleRecognitionMode() {
        return Integer.parseInt(PreferenceStore.getString("SelfSaleRecognitionMode", "0"));
    }

    /**
     * Default -1. setWxPayChannelPayMethodCode calls toString on its Integer, so it needs a
     * non-null code.
     */
    public static int getWxPayChannelPayMethodCode() {
        return Integer.parseInt(PreferenceStore.getString("wxPayChannelPayMethodCode", "-1"));
    }

    public static void setDatabaseCorrupted(boolean corrupted) {
        PreferenceStore.putString("DatabaseCorrupted", corrupted ? "1" : "0");
    }

    public static void setLandiQueryConfirm(boolean landiQueryConfirm) {
        PreferenceStore.putString("landiQueryConfirm", landiQueryConfirm ? "1" : "0");
    }

    public static boolean isCombineAliPayAndWxPay() {
        return PreferenceStore.getString("combineAliPayAndWxPay", "0").equals("1");
    }

    /**
     * Null until saveLastHangDate has run at least once.
     */
    @Nullable
    public static String getLastHangDate() {
        return PreferenceStore.getString("lastHangDate", null);
    }

    public static boolean isReceiptWakeUpKitchenPrintItem() {
        return PreferenceStore.getString("ReceiptWakeUpKitchenPrintItem", "1").equals("1");
    }

    public static int getTicketSaveTimeValue() {
        return Integer.parseInt(PreferenceStore.getString("ticketSaveTimeValue", "0"));
    }

    public static boolean isWxfaceLogin() {
        return PreferenceStore.getString("WxfaceLogin", "0").equals("1");
    }

    /**
     * A non-empty list is stored as JSON with its explicit list type; null or empty stores ""
     * instead.
     */
    public static void saveSalesModelHeaders(@Nullable List<SalesModelHeader> headers) {
        if (ListUtil.isNotEmpty(headers)) {
            PreferenceStore.putString("salesModelHeader", GsonUtil.getGson().toJson(headers, new TypeToken<List<SalesModelHeader>>() {
            }.getType()));
        } else {
            PreferenceStore.putString("salesModelHeader", "");
        }
    }

    public static boolean isCombinePayChange() {
        return PreferenceStore.getString("combinePayChange", "0").equals("1");
    }

    public static String getPushDatetime() {
        return PreferenceStore.getString("push_datetime", "3099-01-01 00:00:00");
    }

    public static String getTodayMenuValue() {
        return PreferenceStore.getString("TodayMenuValue", "");
    }

    /**
     * Stores DateUtil2.todayDate(), which getLastHangDate returns unchanged.
     */
    public static void saveLastHangDate() {
        PreferenceStore.putString("lastHangDate", DateUtil2.todayDate());
    }

    /**
     * Null when the key is null or empty; otherwise the JSON is parsed into BelongerResponseModel.
     */
    @Nullable
    public static BelongerResponseModel getBelonger() {
        String json = PreferenceStore.getString("belonger", null);
        if (StringUtil.isNotEmpty(json)) {
            return gson.fromJson(json, BelongerResponseModel.class);
        }
        return null;
    }

    public static String getTodayNotSell() {
        return PreferenceStore.getString("TodayNotSell", "");
    }

    public static void setPushDatetime(String datetime) {
        PreferenceStore.putString("push_datetime", datetime);
    }

    public static void setPostBackKey(String postBackKey) {
        PreferenceStore.putString("PostBackKey", postBackKey);
    }

    public static String getBluetoothScaleAddress() {
        return PreferenceStore.getString("BluetoothScaleAddress", "");
    }

    public static boolean isFlowInShelfLife() {
        return PreferenceStore.getString("flowInShelfLife", "0").equals("1");
    }

    public static String getLastSystemSettingPlanTime() {
        return PreferenceStore.getString("LastSystemSettingPlanTime", "");
    }

    public static String getTvPrepareNumberStayMinutes() {
        return PreferenceStore.getString("tv_prepare_number_stay_minutes", "120");
    }

    public static void setDeviceNameValue(String value) {
        PreferenceStore.putString("DeviceNameValue", value);
    }

    public static void setLastSystemSettingPlanTime(String time) {
        PreferenceStore.putString("LastSystemSettingPlanTime", time);
    }

    public static void setPrepayTotalAmount(boolean prepayTotalAmount) {
        PreferenceStore.putString("prepayTotalAmount", prepayTotalAmount ? "1" : "0");
    }

    public static void setStoreWebSizeFullDomain(String domain) {
        PreferenceStore.putString("storeWebSizeFullDomain", domain);
    }

    public static void setWebOrderPrintComboDetail(boolean printComboDetail) {
        PreferenceStore.putString("webOrderPrintComboDetail", printComboDetail ? "1" : "0");
    }

    public static String getBrightTvIpInfo() {
        return PreferenceStore.getString("bright_tv_ip_info", "");
    }

    public static int getLineShowProductNum() {
        return Integer.parseInt(PreferenceStore.getString("LineShowProductNum", "1"));
    }

    public static String getTvWaitGetNumberStayMinutes() {
        return PreferenceStore.getString("tv_wait_get_number_stay_minutes", "30");
    }

    public static void setDiscardProductByTraceCode(boolean discard) {
        PreferenceStore.putString("DiscardProductByTraceCode", discard ? "1" : "0");
    }

    public static void setScaleUnit(int scaleUnit) {
        PreferenceStore.putString("scaleUnit", String.valueOf(scaleUnit));
    }

    public static void setTakeOutPrintComboSources(String sources) {
        PreferenceStore.putString("takeOutPrintComboSources", sources);
    }

    public static boolean isReturnExchangeInstructions() {
        return PreferenceStore.getString("ReturnExchangeInstructions", "0").equals("1");
    }

    public static void setDishRefundPrintReceipt(boolean printReceipt) {
        PreferenceStore.putString("DishRefundPrintReceipt", printReceipt ? "1" : "0");
    }

    public static void setScaleUnitExchange(boolean exchange) {
        PreferenceStore.putString("scaleUnitExchange", exchange ? "1" : "0");
    }

    public static void setWeborderAutoVerification(boolean autoVerification) {
        PreferenceStore.putString("WeborderAutoVerification", autoVerification ? "1" : "0");
    }

    public static String getBtAddr() {
        return PreferenceStore.getString("bt_addr", "");
    }

    public static long getCurrentClientSystemSettingPlanUid() {
        return Long.parseLong(PreferenceStore.getString("CurrentClientSystemSettingPlanUid", "0"));
    }

    public static boolean isTyroPrintCustomerCopy() {
        return PreferenceStore.getString("TyroPrintCustomerCopy", "0").equals("1");
    }

    /**
     * Serialized with a new Gson and the explicit list type; getDispatchConfigs reads it back the
     * same way, and clearDispatchConfigs writes "".
     */
    public static void saveDispatchConfigs(List<AreaDomainConfig> configs) {
        PreferenceStore.putString("dispatch_configs", new Gson().toJson(configs, new TypeToken<List<AreaDomainConfig>>() {
        }.getType()));
    }

    public static void setLocalPortInfo(String port) {
        PreferenceStore.putString("local_port_info", port);
    }

    public static void setWeightAutoAddProductBarcode(String barcode) {
        PreferenceStore.putString("weightAutoAddProductBarcode", barcode);
    }

    public static boolean isBtEnable() {
        return PreferenceStore.getString("bt_enable", "0").equals("1");
    }

    public static boolean isCustomQuickMode() {
        return PreferenceStore.getString("CustomQuickMode", "0").equals("1");
    }

    public static final int getShanSongDeliverGoodsType() {
        return Integer.parseInt(PreferenceStore.getString("shanSongDeliverGoodsType", "-1"));
    }

    public static boolean isTyroShowCustomerPay() {
        return PreferenceStore.getString("tyroShowCustomerPay", "1").equals("1");
    }

    public static void setDisplayerIpInfo(String ip) {
        PreferenceStore.putString("displayer_ip_info", ip);
    }

    public static void setSyncDatetime(String datetime) {
        PreferenceStore.putString("sync_datetime", datetime);
    }

    public static void setWholeOrderGuideDefaultLoginJob(boolean value) {
        PreferenceStore.putString("WholeOrderGuideDefaultLoginJob", value ? "1" : "0");
    }

    public static boolean isCustomerBalanceNotEnoughWarning() {
        return PreferenceStore.getString("customerBalanceNotEnoughWarning", "1").equals("1");
    }

    public static boolean isFlowInWeightProductRepeat() {
        return PreferenceStore.getString("flowInWeightProductRepeat", "0").equals("1");
    }

    /**
     * Null when the key is empty; otherwise the JSON is parsed into SyncStockTakingPlan.
     */
    public static SyncStockTakingPlan getLocalStockTakingPlan() {
        String json = PreferenceStore.getValue("localStockTakingPlan");
        if (StringUtil.isNotEmpty(json)) {
            return gson.fromJson(json, SyncStockTakingPlan.class);
        }
        return null;
    }

    public static boolean isTyroSimulatorConfiguration() {
        return PreferenceStore.getString("tyroSimulatorConfiguration", "0").equals("1");
    }

    public static void setDisplayerPortInfo(String port) {
        PreferenceStore.putString("displayer_port_info", port);
    }

    /**
     * Null stores "", which getLocalStockTakingPlan turns back into null.
     */
    public static void saveLocalStockTakingPlan(@Nullable SyncStockTakingPlan plan) {
        if (plan != null) {
            PreferenceStore.putString("localStockTakingPlan", gson.toJson(plan));
        } else {
            PreferenceStore.putString("localStockTakingPlan", "");
        }
    }

    public static void setSyncFlowEdit(boolean syncFlowEdit) {
        PreferenceStore.putString("syncFlowEdit", syncFlowEdit ? "1" : "0");
    }

    public static boolean isCustomerLoginByFaceIdentify() {
        return PreferenceStore.getString("customerLoginByFaceIdentify", "0").equals("1");
    }

    public static int getLockTimePosition() {
        return Integer.parseInt(PreferenceStore.getString("lockTimePosition", "0"));
    }

    public static boolean isTyroSurchargeAmountEnable() {
        return PreferenceStore.getString("tyroSurchargeAmountEnable", "1").equals("1");
    }

    public static void setCheckOutInMain(boolean checkOutInMain) {
        PreferenceStore.putString("CheckOutInMain", checkOutInMain ? "1" : "0");
    }

    public static void setPriceLabelPrinterIpInfo(String ip) {
        PreferenceStore.putString("price_label_printer_ip_info", ip);
    }

    public static void setWholesaleJobNumber(String jobNumber) {
        PreferenceStore.putString("wholesaleJobNumber", jobNumber);
    }

    /**
     * Default 1 when ClickUtil.getDeviceModel() equals one specific model, ignoring case, and 0
     * otherwise; parsed with Integer.parseInt.
     */
    public static boolean isCustomerUseM1Card() {
        return Integer.parseInt(PreferenceStore.getString("customerUseM1Card", ClickUtil.getDeviceModel().equalsIgnoreCase("N910") ? "1" : "0")) == 1;
    }

    public static boolean isFlowOutWeightProductRepeat() {
        return PreferenceStore.getString("flowOutWeightProductRepeat", "0").equals("1");
    }

    public static boolean isInputOnlinePayCodeManual() {
        return PreferenceStore.getString("InputOnlinePayCodeManual", "0").equals("1");
    }

    /**
     * Parses the stored JSON as a list of Long through JsonUtil and copies it into a new list the
     * caller may change; nothing stored or nothing parsed gives an empty list.
     */
    public static List<Long> getLookingHistory() {
        List list = new ArrayList<>();
        // The default "" is handed to JsonUtil, and the isNotEmpty check below covers a null or
        // empty result.
        List history = JsonUtil.parseList(PreferenceStore.getString("lookingHistory", ""), Long.class);
        if (ListUtil.isNotEmpty(history)) {
            list.addAll(history);
        }
        return list;
    }

    public static String getPostBackKey() {
        return PreferenceStore.getValue("PostBackKey");
    }

    public static int getUnPayChannelPayMethodCode() {
        return Integer.parseInt(PreferenceStore.getString("unPayChannelPayMethodCode", "-1"));
    }

    public static void setEatInPrintLabel(boolean printLabel) {
        PreferenceStore.putString("eatInPrintLabel", printLabel ? "1" : "0");
    }

    /**
     * Moves uid to the front, removing any earlier copy, and stores at most five entries. Example:
     * history [3,7,9,2,5] with uid 7 becomes [7,3,9,2,5]; with uid 8 it becomes [8,3,7,9,2].
     */
    public static void addLookingHistory(long uid) {
        List list = new ArrayList<>();
        List<Long> history = getLookingHistory();
        // An empty history simply becomes a list holding only uid.
        if (ListUtil.isEmpty(history)) {
            list.add(Long.valueOf(uid));
        } else {
            list.addAll(history);
            // The long is boxed for contains, and remove is given a Long so that it removes by
            // value, not by index.
            if (list.contains(uid)) {
                list.remove(Long.valueOf(uid));
            }
            // Inserting at index 0 keeps the newest entry first.
            list.add(0, Long.valueOf(uid));
            // keep only the five most recent entries
            if (list.size() > 5) {
                list = list.subList(0, 5);
            }
        }
        // Stored as a JSON array through a fresh GsonUtil Gson; getLookingHistory parses it back
        // as Long.
        PreferenceStore.putString("lookingHistory", GsonUtil.getGson().toJson(list));
    }

    public static void setSecondDspShowWeightInfo(boolean show) {
        PreferenceStore.putString("SecondDsp_show_weight_info", show ? "1" : "0");
    }

    public static void setTablePrinterIpInfo3(String ip) {
        PreferenceStore.putString("table_printer_ip_info3", ip);
    }

    public static void setWholesaleJobPassword(String password) {
        PreferenceStore.putString("wholesaleJobPassWord", password);
    }

    public static int getCameraFocusPosition() {
        return Integer.parseInt(PreferenceStore.getString("CameraFocusPosition", "0"));
    }

    public static boolean isDarkMode() {
        return PreferenceStore.getString("DarkMode", "0").equals("1");
    }

    public static int getMainInterfaceStyle() {
        return Integer.parseInt(PreferenceStore.getString("mainInterfaceStyle", "0"));
    }

    /** Drops the store's cached handle, so the next read takes the settings as now stored. */
    public static void clear() {
        PreferenceStore.reload(ManagerApp.getContext());
    }

    public static boolean isTakeOrderMenuOptionEnabled() {
        return PreferenceStore.getString("takeOrderMenuOptionEnabled", "0").equals("1");
    }

    public static boolean isQtyCheckEnabled() {
        return PreferenceStore.getString("qtyCheckEnabled", "0").equals("1");
    }

    public static boolean isPrintPendingOrder() {
        return PreferenceStore.getString("printPendingOrder", "0").equals("1");
    }

    public static boolean isHysMultiPay() {
        return PreferenceStore.getString("hysMultiPay", "0").equals("1");
    }

    public static boolean isDeliveryTypeEnabled() {
        return PreferenceStore.getString("deliveryTypeEnabled", "0").equals("1");
    }

    public static int getTableReturnMode() {
        return Integer.parseInt(PreferenceStore.getString("tableReturnMode", "0"));
    }

    /**
     * Default on; setPrepayTotalAmount writes the same prepayTotalAmount key.
     */
    public static boolean isPrepayTotalAmount() {
        return PreferenceStore.getString("prepayTotalAmount", "1").equals("1");
    }

    public static int getShoppingCardStyle() {
        return Integer.parseInt(PreferenceStore.getString("shoppingCardStyle", "0"));
    }

    public static String getUniqueBarcode() {
        return PreferenceStore.getString("uniqueBarcode", "");
    }

    public static boolean isCameraIdentifyBarcodes() {
        return PreferenceStore.getString("CameraIdentifyBarcodes", "0").equals("1");
    }

    public static boolean isUpdateStorePassword() {
        return PreferenceStore.getString("updateStorePassword", "0").equals("1");
    }

    /**
     * Writes eleven flags, the first four true and the rest false, which is also the default
     * getLabelPrintContentSetting uses.
     */
    public static void resetLabelPrintContentSetting() {
        PreferenceStore.putString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
    }

    public static void setCheckoutCustomerCardDirectPay(boolean directPay) {
        PreferenceStore.putString("checkoutCustomerCardDirectPay", directPay ? "1" : "0");
    }

    public static void setSelfHelpH5JobNumber(String jobNumber) {
        PreferenceStore.putString("selfHelpH5JobNumber", jobNumber);
    }

    public static void setWxInvokeToken(String token) {
        PreferenceStore.putString("WxInvokeToken", token);
    }

    public static int getCameraTargetHeight(String value) {
        return Integer.parseInt(PreferenceStore.getString("CameraTargetHeight", value));
    }

    /**
     * Default on. isPrintQrCode delegates here and setPrintQrCode writes this same isPrintQrcode
     * key.
     */
    public static boolean isPrintQrcode() {
        return PreferenceStore.getString("isPrintQrcode", "1").equals("1");
    }

    public static boolean isRetailFeatureLocal() {
        return PreferenceStore.getString("RetailFeatureLocal", "0").equals("1");
    }

    public static boolean isUploadTaiwanInvoice() {
        return PreferenceStore.getString("uploadTaiwanInvoice", "0").equals("1");
    }

    /**
     * code.toString() throws NullPointerException for a null argument.
     */
    public static void setWxPayChannelPayMethodCode(Integer code) {
        PreferenceStore.putString("wxPayChannelPayMethodCode", code.toString());
    }

    public static boolean isFreshAutoJump() {
        return PreferenceStore.getString("FreshAutoJump", "1").equals("1");
    }

    /**
     * Default off for one specific app name and on for all others. saveClientSystemSettingOption
     * inverts the server value of IsReadCardId before storing it.
     */
    public static boolean isReadCardId() {
        if (SettingsLoader.appName.equals("restaurantQuickCashForCyx")) {
            return "1".equals(PreferenceStore.getString("IsReadCardId", "0"));
        }
        return "1".equals(PreferenceStore.getString("IsReadCardId", "1"));
    }

    public static String getRetailModelVersion() {
        return PreferenceStore.getString("RetailModelVersion", "");
    }

    public static int getShowCheckHintTimes() {
        return Integer.parseInt(PreferenceStore.getString("ShowCheckHintTimes", "0"));
    }

    /**
     * Null when the stored JSON is empty; saveSdkUsbInfo stores "" for a null argument.
     */
    public static SdkUsbInfo getSdkUsbInfo() {
        String json = PreferenceStore.getString("sdkUsbInfo", "");
        if (json.equals("")) {
            return null;
        }
        return GsonUtil.getGson().fromJson(json, SdkUsbInfo.class);
    }

    public static void setCheckoutMustFillTraceCode(boolean mustFill) {
        PreferenceStore.putString("checkoutMustFillTraceCode", mustFill ? "1" : "0");
    }

    public static void setInputOnlinePayCodeManual(boolean manual) {
        PreferenceStore.putString("InputOnlinePayCodeManual", manual ? "1" : "0");
    }

    public static void setWxfaceLogin(boolean wxfaceLogin) {
        PreferenceStore.putString("WxfaceLogin", wxfaceLogin ? "1" : "0");
    }

    public static String getFreshShowCount() {
        return PreferenceStore.getString("FreshShowCount", "5");
    }

    public static boolean isShowEatingNumber() {
        return PreferenceStore.getString("IsShowEatingNumber", "1").equals("1");
    }

    public static boolean isShowCustomerUseM1Card() {
        return Integer.parseInt(PreferenceStore.getString("showCustomerUseM1Card", "1")) == 1;
    }

    public static void setReadCardId(boolean readCardId) {
        PreferenceStore.putString("IsReadCardId", readCardId ? "1" : "0");
    }

    public static void setPrintLabelTurnEscPictures(boolean turnEscPictures) {
        PreferenceStore.putString("printLabelTurnEscPictures", turnEscPictures ? "1" : "0");
    }

    public static void setRfidAdjust(boolean rfidAdjust) {
        PreferenceStore.putString("rfidAdjust", rfidAdjust ? "1" : "0");
    }

    /**
     * Separate from lable_gap; default 2.
     */
    public static int getPriceLabelGap() {
        return Integer.parseInt(PreferenceStore.getString("PriceLabelGap", "2"));
    }

    public static int getReturnToTableListOrTableDetails() {
        return Integer.parseInt(PreferenceStore.getString("ReturnToTableListOrTableDetails", "0"));
    }

    public static void setAddCustomerNeedGuider(boolean needGuider) {
        PreferenceStore.putString("addCustomerNeedGuider", needGuider ? "1" : "0");
    }

    public static void setFirstFlowInScanSearch(boolean first) {
        PreferenceStore.putString("firstFlowInScanSearch", first ? "1" : "0");
    }

    public static void setShowEatingNumber(boolean show) {
        PreferenceStore.putString("IsShowEatingNumber", show ? "1" : "0");
    }

    public static void setMaxSizeOfQuerySyncByEntityKeys(int maxSize) {
        PreferenceStore.putString("MaxSizeOfQuerySyncByEntityKeys", Integer.toString(maxSize));
    }

    public static final int getDeliverGoodsType() {
        return Integer.parseInt(PreferenceStore.getString("deliverGoodsType", "-1"));
    }

    /**
     * Null when the key is empty; otherwise parsed into KdsBakeResult with a GsonUtil Gson.
     */
    public static KdsBakeResult getKdsBakeResult() {
        String json = PreferenceStore.getValue("kdsBake");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.getGson().fromJson(json, KdsBakeResult.class);
        }
        return null;
    }

    public static int getMaxSizeOfQuerySyncByEntityKeys() {
        return Integer.parseInt(PreferenceStore.getString("MaxSizeOfQuerySyncByEntityKeys", "1"));
    }

    public static String getPriceLabelPrinterIpInfo() {
        return PreferenceStore.getString("price_label_printer_ip_info", "");
    }

    public static boolean isShowLastTicketInfo() {
        return PreferenceStore.getString("show_last_ticket_info", "0").equals("1");
    }

    public static void setAdyenPrintCustomerCopy(boolean printCopy) {
        PreferenceStore.putString("AdyenPrintCustomerCopy", printCopy ? "1" : "0");
    }

    public static void setEvvoVelOrderLockData(String lockData) {
        PreferenceStore.putString("EvvoVelOrderLockData", lockData);
    }

    public static void setFixedPriceFreeDiscount(boolean freeDiscount) {
        PreferenceStore.putString("fixedPriceFreeDiscount", freeDiscount ? "1" : "0");
    }

    public static void setSelfSaleIdentificationBoxIp(String ip) {
        PreferenceStore.putString("SelfSaleIdentificationBoxIp", ip);
    }

    public static String getDeliveryPrinterIpInfo() {
        return PreferenceStore.getString("delivery_printer_ip_info", "");
    }

    public static boolean isRfidAdjust() {
        return PreferenceStore.getString("rfidAdjust", "1").equals("1");
    }

    public static void setAdyenTerminalSn(String sn) {
        PreferenceStore.putString("adyenTerminalSn", sn);
    }

    public static void setWebOrderPrompt(boolean prompt) {
        PreferenceStore.putString("webOrderPrompt", prompt ? "1" : "0");
    }

    public static boolean isHangAddMerge() {
        return PreferenceStore.getString("hang_add_merge", "0").equals("1");
    }

    public static void setAiBarcodeDetect(boolean detect) {
        PreferenceStore.putString("AiBarcodeDetect", detect ? "1" : "0");
    }

    public static void setFlowBarcodeSearchAccurately(boolean accurately) {
        PreferenceStore.putString("flowBarcodeSearchAccurately", accurately ? "1" : "0");
    }

    public static void setTvMode(boolean tvMode) {
        PreferenceStore.putString("isTvMode", tvMode ? "1" : "0");
    }

    public static boolean isBeautyReceipts() {
        return PreferenceStore.getString("beautyReceipts", "0").equals("1");
    }

    public static boolean isKitchenPrintDelayProduction() {
        return PreferenceStore.getString("KitchenPrintDelayProduction", "1").equals("1");
    }

    public static final boolean isUseNetKitchenPrinter() {
        return Integer.parseInt(PreferenceStore.getString("useNetKitchenPrinter", "0")) == 1;
    }

    public static void setAiManagementCloud(boolean enable) {
        PreferenceStore.putString("AiManagementCloud", enable ? "1" : "0");
    }

    public static void setNeedTableCnt(boolean need) {
        PreferenceStore.putString("need_table_cnt", need ? "1" : "0");
    }

    public static void setProductAddPrintLabel(boolean printLabel) {
        PreferenceStore.putString("ProductAddPrintLabel", printLabel ? "1" : "0");
    }

    public static String getDeviceNameValue() {
        return PreferenceStore.getString("DeviceNameValue", "");
    }

    public static boolean isNeedTableCnt() {
        return PreferenceStore.getString("need_table_cnt", "1").equals("1");
    }

    public static boolean isShowSideCustomerConf() {
        return PreferenceStore.getString("showSideCustomerConf", CurrencySymbols.isCompactDevice() ? "0" : "1").equals("1");
    }

    public static void setAliPayChannelPayMethodCode(Integer code) {
        PreferenceStore.putString("aliPayChannelPayMethodCode", code.toString());
    }

    /**
     * Does nothing unless SessionState.cashierData exists. Otherwise it clears the login cashier,
     * saves the cashier data, drops the saleProductHistory table and calls clear() on each cache
     * and store in turn.
     */
    public static void clearLoginCashier() {
        CashierData cashierData = SessionState.cashierData;
        // With no cashier data none of the steps below run, so the table and caches stay as they
        // are.
        if (cashierData != null) {
            if (cashierData.getLoginCashier() != null) {
                // The cashier row is cleared by uid before the in-memory reference is dropped,
                // because the uid is read from that reference.
                CashierDao.getInstance().clearCashier(SessionState.cashierData.getLoginCashier().getUid());
            }
            // Runs even when no cashier was logged in, as long as cashierData exists.
            SessionState.cashierData.setLoginCashier(null);
            // Persists cashierData with the cashier now null.
            CashierData.saveCashierData();
            // Drops the table itself; IF EXISTS keeps a second call from failing on a missing
            // table.
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS saleProductHistory");
            // The caches and stores are cleared after the cashier is removed and saved.
            CashierCache.getInstance().clear();
            CustomerCache.getInstance().clear();
            OrderCache.getInstance().clear();
            TicketDao.getInstance().clear();
            PrintTaskRepository.getInstance().clear();
            CashIncomeExpenseRecordDao.getInstance().clear();
        }
    }

    public static boolean isDiscardProductByTraceCode() {
        return PreferenceStore.getString("DiscardProductByTraceCode", "0").equals("1");
    }

    public static String getKitchenPrinterIpInfo() {
        return PreferenceStore.getString("kitchen_printer_ip_info", "");
    }

    public static void setAlipayTouchSn(String sn) {
        PreferenceStore.putString("AlipayTouchSn", sn);
    }

    public static void setKitchenPrintDelayProduction(boolean delay) {
        PreferenceStore.putString("KitchenPrintDelayProduction", delay ? "1" : "0");
    }

    public static void setProductSpeech(boolean speech) {
        PreferenceStore.putString("productSpeech", speech ? "1" : "0");
    }

    public static void clearDispatchConfigs() {
        PreferenceStore.putString("dispatch_configs", "");
    }

    public static boolean isDishRefundPrintReceipt() {
        return PreferenceStore.getString("DishRefundPrintReceipt", "1").equals("1");
    }

    public static boolean isHangTablePrint() {
        return PreferenceStore.getString("HangTablePrint", "1").equals("1");
    }

    public static String getKitchenPrinterIpInfo1() {
        return PreferenceStore.getString("kitchen_printer_ip_info1", "");
    }

    /**
     * Stores a server option under its own key, with some values changed first. Examples:
     * shelfLifeWarnDay "8" is stored as "7"; customerBalanceNotEnoughWarning "1" as "0";
     * PrintReceiveReceiptsTimeDeliver "2" as "3"; other keys unchanged.
     */
    public static void saveClientSystemSettingOption(ClientSystemSettingOptionValueJson json) {
        String value = json.getValue();
        // some options are stored locally with an offset or inverted compared to the server value
        if (!json.getKey().equals("shelfLifeWarnDay") && !json.getKey().equals("customerBirthdayRange")) {
            if (!json.getKey().equals("customerBalanceNotEnoughWarning") && !json.getKey().equals("IsReadCardId")) {
                // Adds 1; Integer.valueOf throws NumberFormatException for non-numeric text.
                if (json.getKey().equals("PrintReceiveReceiptsTimeDeliver")) {
                    value = String.valueOf(Integer.valueOf(value).intValue() + 1);
                }
            } else if ("1".equals(value)) {
                value = "0";
            } else if ("0".equals(value)) {
                value = "1";
            }
        } else {
            // Subtracts 1 for shelfLifeWarnDay and customerBirthdayRange, e.g. "1" becomes "0";
            // non-numeric text throws NumberFormatException.
            value = String.valueOf(Integer.valueOf(value).intValue() - 1);
        }
        // Any key the server sends is written, so getters that parse with Integer.parseInt will
        // throw later if that value is not numeric.
        PreferenceStore.putString(json.getKey(), value);
    }

    public static void setWeeBoPayDbsMaxPayNow(boolean enable) {
        PreferenceStore.putString("weeBoPayDbsMaxPayNow", enable ? "1" : "0");
    }

    /**
     * Writes null under the four account keys rather than removing them; the token keys and
     * sync_industry stay, unlike clearAccountInfo, which removes the keys and also sync_datetime.
     */
    public static void clearAccount() {
        PreferenceStore.putString("sync_account", null);
        PreferenceStore.putString("sync_password", null);
        PreferenceStore.putString("sync_isMaster", null);
        PreferenceStore.putString("sync_userId", null);
    }

    /**
     * Parses the stored JSON with a new Gson; Gson returns null for the "" that
     * clearDispatchConfigs writes, so callers must handle null.
     */
    public static List<AreaDomainConfig> getDispatchConfigs() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<AreaDomainConfig>>() {
        }.getType();
        return gson.fromJson(PreferenceStore.getString("dispatch_configs", ""), type);
    }

    public static String getKitchenPrinterIpInfo2() {
        return PreferenceStore.getString("kitchen_printer_ip_info2", "");
    }

    public static boolean isNewProductRemind() {
        return PreferenceStore.getString("newProductRemind", "0").equals("1");
    }

    /**
     * Default text "0-1"; setPrintDayNo stores any string.
     */
    public static String getPrintDayNo() {
        return PreferenceStore.getString("PrintDayNo", "0-1");
    }

    /**
     * Default on when SettingsLoader.deviceType is 7; removeScaleDigitType deletes the key to go
     * back to that default.
     */
    public static final int getScaleDigitType() {
        return Integer.parseInt(PreferenceStore.getString("scaleDigitType", SettingsLoader.deviceType == 7 ? "1" : "0"));
    }

    public static boolean isUseReceiptRemarks() {
        return Integer.parseInt(PreferenceStore.getString("useReceiptRemarks", "0")) == 1;
    }

    public static void setKitchenPrinterIpInfo(String ip) {
        PreferenceStore.putString("kitchen_printer_ip_info", ip);
    }

    public static void setQuerySyncUhfRfidBindingDatetime(String datetime) {
        PreferenceStore.putString("query_syncUhfRfidBinding_datetime", datetime);
    }

    public static void setTodayMenuValue(String value) {
        PreferenceStore.putString("TodayMenuValue", value);
    }

    public static void setWeeBoPayOcbcPayNow(boolean enable) {
        PreferenceStore.putString("weeBoPayOCBCPayNow", enable ? "1" : "0");
    }

    /**
     * Removing the key returns isMaternalSupplyMenuMode to the default from getDefaultMenuMode.
     */
    public static void removeMaternalSupplyMenuMode() {
        PreferenceStore.remove("isMaternalSupplyMenuMode");
    }

    public static String getDisplayerIpInfo() {
        return PreferenceStore.getString("displayer_ip_info", "");
    }

    public static String getKitchenPrinterIpInfo3() {
        return PreferenceStore.getString("kitchen_printer_ip_info3", "");
    }

    public static int getScaleHotKeySetting() {
        return Integer.parseInt(PreferenceStore.getString("ScaleHotKeySetting", "0"));
    }

    public static long getSmartLabelTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("SmartLabelTemplateUid", "0"));
    }

    public static void setAppendProductMergePrint(boolean mergePrint) {
        PreferenceStore.putString("AppendProductMergePrint", mergePrint ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo1(String ip) {
        PreferenceStore.putString("kitchen_printer_ip_info1", ip);
    }

    public static void setNextQueryStartTime(String time) {
        PreferenceStore.putString("nextQueryStartTime", time);
    }

    public static void setQuickReceiptRemarks(boolean quickRemarks) {
        PreferenceStore.putString("quickReceiptRemarks", quickRemarks ? "1" : "0");
    }

    /**
     * After removal, getScaleDigitType again derives its default from the device type.
     */
    public static final void removeScaleDigitType() {
        PreferenceStore.remove("scaleDigitType");
    }

    public static String getDisplayerPortInfo() {
        return PreferenceStore.getString("displayer_port_info", "9602");
    }

    public static int getKitchenPrinterUseType() {
        return Integer.parseInt(PreferenceStore.getString("kitchen_printer_use_type", "1"));
    }

    public static boolean isPrintImageUseNewCmd() {
        return PreferenceStore.getString("PrintImageUseNewCmd", "1").equals("1");
    }

    public static void setKitchenPrinterIpInfo2(String ip) {
        PreferenceStore.putString("kitchen_printer_ip_info2", ip);
    }

    public static final void setReceiptFeedback(boolean feedback) {
        PreferenceStore.putString("receiptFeedback", feedback ? "1" : "0");
    }

    public static void setTyroPrintCustomerCopy(boolean printCopy) {
        PreferenceStore.putString("TyroPrintCustomerCopy", printCopy ? "1" : "0");
    }

    public static String getNextQueryStartTime() {
        return PreferenceStore.getValue("nextQueryStartTime");
    }

    public static boolean isPrintLabelTurnEscPictures() {
        return PreferenceStore.getString("printLabelTurnEscPictures", "0").equals("1");
    }

    public static int getScaleUnit() {
        return Integer.parseInt(PreferenceStore.getString("scaleUnit", "0"));
    }

    public static void setKitchenPrinterIpInfo3(String ip) {
        PreferenceStore.putString("kitchen_printer_ip_info3", ip);
    }

    public static void setShelfLifeWarnNotification(boolean notification) {
        PreferenceStore.putString("shelfLifeWarnNotification", notification ? "1" : "0");
    }

    public static void setTyroShowCustomerPay(boolean show) {
        PreferenceStore.putString("tyroShowCustomerPay", show ? "1" : "0");
    }

    public static boolean isEatInPrintLabel() {
        return PreferenceStore.getString("eatInPrintLabel", "1").equals("1");
    }

    public static String getLabelBtAddr() {
        return PreferenceStore.getString("label_bt_addr", "");
    }

    public static int getNotifyIntervalValue() {
        return Integer.parseInt(PreferenceStore.getString("notifyIntervalValue", "0"));
    }

    /**
     * Default "0" only when the industry is not a weighing one, the device is not a scale and the
     * app name is not selfRetail; otherwise "1".
     */
    public static boolean isScaleUnitExchange() {
        return "1".equals(PreferenceStore.getString("scaleUnitExchange", !DeviceUtil.isWeighingIndustry() && !DeviceUtil.isScaleDevice() && !"selfRetail".equals(SettingsLoader.appName) ? "0" : "1"));
    }

    public static void setPrinterIpInfo(String ip) {
        PreferenceStore.putString("printer_ip_info", ip);
    }

    public static void setTyroSimulatorConfiguration(boolean simulator) {
        PreferenceStore.putString("tyroSimulatorConfiguration", simulator ? "1" : "0");
    }

    public static boolean isLabelBtEnable() {
        return PreferenceStore.getString("label_bt_enable", "0").equals("1");
    }

    /**
     * Same GPU-availability default as isValririoFaceUseGpu, under the V4UseGpu key.
     */
    public static boolean isV4UseGpu() {
        return PreferenceStore.getString("V4UseGpu", GpuSupport.INSTANCE.isGpuAvailable() ? "1" : "0").equals("1");
    }

    public static void setReceiptWaitKitchenPrintItem(boolean value) {
        PreferenceStore.putString("ReceiptWaitKitchenPrintItem", value ? "1" : "0");
    }

    public static void setTyroSurchargeAmountEnable(boolean enable) {
        PreferenceStore.putString("tyroSurchargeAmountEnable", enable ? "1" : "0");
    }

    public static boolean isAddCustomerNeedGuider() {
        return PreferenceStore.getString("addCustomerNeedGuider", "0").equals("1");
    }

    public static boolean isCheckOutInMain() {
        return PreferenceStore.getString("CheckOutInMain", "1").equals("1");
    }

    public static void setReceiptWakeUpKitchenPrintItem(boolean value) {
        PreferenceStore.putString("ReceiptWakeUpKitchenPrintItem", value ? "1" : "0");
    }

    public static void setUnPayChannelPayMethodCode(Integer code) {
        PreferenceStore.putString("unPayChannelPayMethodCode", code.toString());
    }

    public static boolean isAdyenPrintCustomerCopy() {
        return PreferenceStore.getString("AdyenPrintCustomerCopy", "0").equals("1");
    }

    public static boolean isLabelPrintBarcode() {
        return PreferenceStore.getString("lable_print_barcode", "0").equals("1");
    }

    public static String getStoreWebSizeFullDomain() {
        return PreferenceStore.getString("storeWebSizeFullDomain", null);
    }

    public static void setFreshShowCount(String count) {
        PreferenceStore.putString("FreshShowCount", count);
    }

    public static void setOrderPageSettingSingleGuide(boolean singleGuide) {
        PreferenceStore.putString("OrderPageSettingSingleGuide", singleGuide ? "1" : "0");
    }

    public static void setUniqueBarcode(String barcode) {
        PreferenceStore.putString("uniqueBarcode", barcode);
    }

    public static String getAdyenTerminalSn() {
        return PreferenceStore.getString("adyenTerminalSn", "");
    }

    public static boolean isCheckoutCustomerCardDirectPay() {
        String appName = SettingsLoader.appName;
        return PreferenceStore.getString("checkoutCustomerCardDirectPay", "selfSale" != appName && "zspotSelfSale" != appName ? "0" : "1").equals("1");
    }

    public static boolean isHysNetsCreditPay() {
        return PreferenceStore.getString("hysNetsCreditPay", "0").equals("1");
    }

    /**
     * Returns eleven flags. The stored JSON array is copied into a new boolean[11], so a shorter
     * stored array leaves the tail false; a stored array longer than eleven makes the copy throw
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean[] getLabelPrintContentSetting() {
        String json = PreferenceStore.getString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
        // Falls back to the same eleven-flag default if the store hands back null.
        String value = json != null ? json : "[true,true,true,true,false,false,false,false,false,false,false]";
        boolean[] stored = gson.fromJson(value, boolean[].class);
        // Eleven is fixed here and in both default strings; all three must change together.
        boolean[] settings = new boolean[11];
        // Copies by the stored length, not by 11.
        for (int i = 0; i < stored.length; i++) {
            settings[i] = stored[i];
        }
        return settings;
    }

    public static boolean isPrintZeroProduct() {
        return PreferenceStore.getString("print_zero_product", "1").equals("1");
    }

    public static void setOrderingPageShowPayment(boolean showPayment) {
        PreferenceStore.putString("OrderingPageShowPayment", showPayment ? "1" : "0");
    }

    public static void setUpdateStorePassword(boolean update) {
        PreferenceStore.putString("updateStorePassword", update ? "1" : "0");
    }

    public static boolean isAiBarcodeDetect() {
        return PreferenceStore.getString("AiBarcodeDetect", "1").equals("1");
    }

    public static boolean isHysNetsPay() {
        return PreferenceStore.getString("hysNetsPay", "0").equals("1");
    }

    public static boolean isLabelPrintDatetime() {
        return PreferenceStore.getString("lable_print_datetime", "0").equals("1");
    }

    public static void setAutoLoginJobNumber(String jobNumber) {
        PreferenceStore.putString("autoLoginJobNumber", jobNumber);
    }

    public static void setUploadTaiwanInvoice(boolean upload) {
        PreferenceStore.putString("uploadTaiwanInvoice", upload ? "1" : "0");
    }

    public static boolean isAiManagementCloud() {
        return PreferenceStore.getString("AiManagementCloud", "0").equals("1");
    }

    public static boolean isCheckoutMustFillTraceCode() {
        return PreferenceStore.getString("checkoutMustFillTraceCode", "0").equals("1");
    }

    public static boolean isLabelPrintDaySeq() {
        return PreferenceStore.getString("lable_print_day_seq", "0").equals("1");
    }

    public static boolean isOrderCurrent() {
        return PreferenceStore.getString("orderCurrent", "1").equals("1");
    }

    public static boolean isSecondDspShowWeightInfo() {
        return Integer.parseInt(PreferenceStore.getString("SecondDsp_show_weight_info", "0")) == 1;
    }

    public static void setLabelPrintDatetime(boolean printDatetime) {
        PreferenceStore.putString("lable_print_datetime", printDatetime ? "1" : "0");
    }

    /**
     * Updates AiAdConfig.showAiAd before storing the flag, so the static value and the stored
     * value change together.
     */
    public static void setShowAiAd(boolean showAiAd) {
        AiAdConfig.showAiAd = showAiAd;
        PreferenceStore.putString("ShowAiAd", showAiAd ? "1" : "0");
    }

    /**
     * Null stores "", which getSdkUsbInfo turns back into null.
     */
    public static void saveSdkUsbInfo(SdkUsbInfo info) {
        if (info == null) {
            PreferenceStore.putString("sdkUsbInfo", "");
        } else {
            PreferenceStore.putString("sdkUsbInfo", GsonUtil.getGson().toJson(info));
        }
    }

    public static int getAliPayChannelPayMethodCode() {
        return Integer.parseInt(PreferenceStore.getString("aliPayChannelPayMethodCode", "-1"));
    }

    public static boolean isLabelPrintDeliveryType() {
        return PreferenceStore.getString("lable_printDeliveryType", "0").equals("1");
    }

    public static boolean isOrderPageSettingSingleGuide() {
        return PreferenceStore.getString("OrderPageSettingSingleGuide", "0").equals("1");
    }

    public static int getPrinterPageSizePosition() {
        return Integer.parseInt(PreferenceStore.getString("printerPageSizePosition", "0"));
    }

    public static boolean isSyncFlowEdit() {
        return PreferenceStore.getString("syncFlowEdit", "0").equals("1");
    }

    public static void setCombineAliPayAndWxPay(boolean combine) {
        PreferenceStore.putString("combineAliPayAndWxPay", combine ? "1" : "0");
    }

    public static void setLabelPrintDaySeq(boolean printDaySeq) {
        PreferenceStore.putString("lable_print_day_seq", printDaySeq ? "1" : "0");
    }

    public static String getAlipayTouchSn() {
        return PreferenceStore.getString("AlipayTouchSn", "");
    }

    public static int getFaceIdentifyValue() {
        return Integer.parseInt(PreferenceStore.getString("faceIdentifyValue", "1"));
    }

    public static boolean isLabelPrintEndMsg() {
        return PreferenceStore.getString("lable_print_end_msg", "1").equals("1");
    }

    public static int getPrinterSpeedPosition() {
        return Integer.parseInt(PreferenceStore.getString("printerSpeedPosition", "2"));
    }

    public static void setBluetoothScaleAddress(String address) {
        PreferenceStore.putString("BluetoothScaleAddress", address);
    }

    public static void setCombinePayChange(boolean combine) {
        PreferenceStore.putString("combinePayChange", combine ? "1" : "0");
    }

    public static void setShowCheckHintTimes(int times) {
        PreferenceStore.putString("ShowCheckHintTimes", Integer.toString(times));
    }

    public static boolean isLabelPrintShelfLife() {
        return PreferenceStore.getString("lable_print_shelf_life", "0").equals("1");
    }

    public static boolean isProductAddPrintLabel() {
        return Integer.parseInt(PreferenceStore.getString("ProductAddPrintLabel", "0")) == 1;
    }

    public static String getTablePrinterIpInfo3() {
        return PreferenceStore.getString("table_printer_ip_info3", "");
    }

    public static void setBrightTvIpInfo(String ip) {
        PreferenceStore.putString("bright_tv_ip_info", ip);
    }

    public static void setHangTablePrint(boolean print) {
        PreferenceStore.putString("HangTablePrint", print ? "1" : "0");
    }

    public static void setPaymentNeedMarkNoPop(boolean needPop) {
        PreferenceStore.putString("paymentNeedMarkNoPop", needPop ? "1" : "0");
    }

    public static boolean isAppendProductMergePrint() {
        return PreferenceStore.getString("AppendProductMergePrint", "0").equals("1");
    }

    public static String getLabelPrintTail() {
        return PreferenceStore.getString("labelPrintTail", "");
    }

    public static boolean isOrderingPageShowPayment() {
        return PreferenceStore.getString("OrderingPageShowPayment", "0").equals("1");
    }

    public static boolean isWebOrderPrintComboDetail() {
        return PreferenceStore.getString("webOrderPrintComboDetail", "0").equals("1");
    }

    public static void setBtAddr(String address) {
        PreferenceStore.putString("bt_addr", address);
    }

    public static void setLabelPrintTail(String tail) {
        PreferenceStore.putString("labelPrintTail", tail);
    }

    public static SaveAppointmentNoData getSaveAppointmentNoData() {
        String json = PreferenceStore.getValue("saveAppointmentNo");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.getGson().fromJson(json, SaveAppointmentNoData.class);
        }
        return null;
    }

    public static boolean isFirstFlowInScanSearch() {
        return PreferenceStore.getString("firstFlowInScanSearch", "1").equals("1");
    }

    public static int getLabelPrintType() {
        return Integer.parseInt(PreferenceStore.getString("lable_print_type", "0"));
    }

    public static String getTakeOutPrintComboSources() {
        return PreferenceStore.getString("takeOutPrintComboSources", "");
    }

    public static void setBtEnable(boolean enable) {
        PreferenceStore.putString("bt_enable", enable ? "1" : "0");
    }

    public static void setShowLastTicketInfo(boolean show) {
        PreferenceStore.putString("show_last_ticket_info", show ? "1" : "0");
    }

    public static String getLabelPrinterIpInfo() {
        return PreferenceStore.getString("label_printer_ip_info", "");
    }

    public static boolean isWeborderAutoVerification() {
        return Integer.parseInt(PreferenceStore.getString("WeborderAutoVerification", "0")) == 1;
    }

    public static void setPinInstructions(String instructions) {
        PreferenceStore.putString("PinInstructions", instructions);
    }

    public static boolean isFixedPriceFreeDiscount() {
        return PreferenceStore.getString("fixedPriceFreeDiscount", "0").equals("1");
    }

    public static long getLabelPrintingTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("labelPrintingTemplateUid", "0"));
    }

    public static boolean isWeeBoPayDbsMaxPayNow() {
        return PreferenceStore.getString("weeBoPayDbsMaxPayNow", "1").equals("1");
    }

    public static final void setUseNetKitchenPrinter(boolean useNetKitchenPrinter) {
        PreferenceStore.putString("useNetKitchenPrinter", useNetKitchenPrinter ? "1" : "0");
    }

    public static boolean isFlowBarcodeSearchAccurately() {
        return PreferenceStore.getString("flowBarcodeSearchAccurately", "1").equals("1");
    }

    /**
     * Default from the label_reverse_print boolean resource, read on each call until a value is
     * stored.
     */
    public static boolean isLabelReversePrint() {
        return PreferenceStore.getString("label_reverse_print",
                ManagerApp.getInstance().getResources().getBoolean(R.bool.label_reverse_print) ? "1" : "0").equals("1");
    }

    public static boolean isProductSpeech() {
        return PreferenceStore.getString("productSpeech", "0").equals("1");
    }

    /**
     * Default from SettingsLoader.selfRetailIdentificationBoxPort.
     */
    public static String getSelfRetailIdentificationBoxPort() {
        return PreferenceStore.getString("SelfRetailIdentificationBoxPort", SettingsLoader.selfRetailIdentificationBoxPort);
    }

    public static boolean isWeeBoPayOcbcPayNow() {
        return PreferenceStore.getString("weeBoPayOCBCPayNow", "0").equals("1");
    }

    public static void setLabelReversePrint(boolean reversePrint) {
        PreferenceStore.putString("label_reverse_print", reversePrint ? "1" : "0");
    }

    public static void setRetailModelVersion(String version) {
        PreferenceStore.putString("RetailModelVersion", version);
    }

    public static int getLabelTextSpace() {
        return Integer.parseInt(PreferenceStore.getString("lable_text_space", "28"));
    }

    public static long getProductTemplateUid() {
        return Long.parseLong(PreferenceStore.getString("productTemplateUid", "0"));
    }

    public static boolean isWeightProductAddCartDefault() {
        return PreferenceStore.getString("WeightProductAddCartDefault", "0").equals("1");
    }

    public static void setCustomerBalanceNotEnoughWarning(boolean warning) {
        PreferenceStore.putString("customerBalanceNotEnoughWarning", warning ? "1" : "0");
    }

    public static void setSmsRechargeWarningDialog(boolean show) {
        PreferenceStore.putString("SMSRechargeWarningDialog", show ? "1" : "0");
    }

    public static boolean isFlowInChooseSupplier() {
        return PreferenceStore.getString("flowInChooseSupplier", "0").equals("1");
    }

    public static boolean isPaymentNeedMarkNoPop() {
        return Integer.parseInt(PreferenceStore.getString("paymentNeedMarkNoPop", "0")) == 1;
    }

    public static String getQuerySyncUhfRfidBindingDatetime() {
        return PreferenceStore.getString("query_syncUhfRfidBinding_datetime", "1970-01-01 00:00:00");
    }

    public static boolean isWholeOrderGuideDefaultLoginJob() {
        return PreferenceStore.getString("WholeOrderGuideDefaultLoginJob", "0").equals("1");
    }

    public static void setCustomerBirthdayNotification(boolean notification) {
        PreferenceStore.putString("customerBirthdayNotification", notification ? "1" : "0");
    }

    public static int getLabelLeftMargin() {
        return Integer.parseInt(PreferenceStore.getString("lable_left_margin", "0"));
    }

    public static boolean isQuickReceiptRemarks() {
        return Integer.parseInt(PreferenceStore.getString("quickReceiptRemarks", "0")) == 1;
    }

    public static String getWholesaleJobNumber() {
        return PreferenceStore.getValue("wholesaleJobNumber");
    }

    public static void setShowSideCustomerConf(boolean show) {
        PreferenceStore.putString("showSideCustomerConf", show ? "1" : "0");
    }

    public static void setUseReceiptRemarks(boolean useRemarks) {
        PreferenceStore.putString("useReceiptRemarks", useRemarks ? "1" : "0");
    }

    public static int getLabelTopMargin() {
        return Integer.parseInt(PreferenceStore.getString("lable_top_margin", "0"));
    }

    public static String getPinInstructions() {
        return PreferenceStore.getValue("PinInstructions");
    }

    public static final boolean isReceiptFeedback() {
        return Integer.parseInt(PreferenceStore.getString("receiptFeedback", "0")) == 1;
    }

    public static String getSelfSaleIdentificationBoxIp() {
        return PreferenceStore.getString("SelfSaleIdentificationBoxIp", "");
    }

    public static boolean isWebOrderPrompt() {
        return Integer.parseInt(PreferenceStore.getString("webOrderPrompt", "1")) == 1;
    }

    public static String getWholesaleJobPassword() {
        return PreferenceStore.getValue("wholesaleJobPassWord");
    }

    public static void setCustomerLoginByFaceIdentify(boolean enable) {
        PreferenceStore.putString("customerLoginByFaceIdentify", enable ? "1" : "0");
    }

    public static void setShowSubProductPic(boolean show) {
        PreferenceStore.putString("showSubProductPic", show ? "1" : "0");
    }

    public static String getAutoLoginJobNumber() {
        return PreferenceStore.getValue("autoLoginJobNumber");
    }

    public static long getClientLastUploadCurrencyInfoDate() {
        return Long.parseLong(PreferenceStore.getString("ClientLastUploadCurrencyInfoDate", "0"));
    }

    /**
     * lable_width default 40; setLabelWidth writes the same spelling.
     */
    public static int getLabelWidth() {
        return Integer.parseInt(PreferenceStore.getString("lable_width", "40"));
    }

    /**
     * On models containing rk3399 this overwrites the static
     * SettingsLoader.selfSaleIdentificationBoxPort before using it as the default, so the change
     * stays in SettingsLoader after this call.
     */
    public static String getSelfSaleIdentificationBoxPort() {
        // Build.MODEL is matched case-sensitively as a substring.
        if (Build.MODEL.contains("rk3399")) {
            SettingsLoader.selfSaleIdentificationBoxPort = "/dev/ttyXRUSB2";
        }
        return PreferenceStore.getString("SelfSaleIdentificationBoxPort", SettingsLoader.selfSaleIdentificationBoxPort);
    }

    public static void setCustomerUseM1Card(boolean useM1Card) {
        PreferenceStore.putString("customerUseM1Card", useM1Card ? "1" : "0");
    }

    public static void setReturnExchangeInstructions(boolean instructions) {
        PreferenceStore.putString("ReturnExchangeInstructions", instructions ? "1" : "0");
    }

    public static void setRfidEpcBarcodePosition(int position) {
        PreferenceStore.putString("rfidEpcBarcodePosition", "" + position);
    }

    public static String getRfidEpcBarcodePosition() {
        return PreferenceStore.getString("rfidEpcBarcodePosition", "");
    }

    public static void setSmartLabelTemplateUid(long uid) {
        PreferenceStore.putString("SmartLabelTemplateUid", "" + uid);
    }

    public static void setLineShowProductNum(int num) {
        PreferenceStore.putString("LineShowProductNum", "" + num);
    }

    public static void setLockTimePosition(int position) {
        PreferenceStore.putString("lockTimePosition", "" + position);
    }

    /**
     * The key carries the current shop uid, so each shop keeps its own count; getCheckoutGuideCnt
     * builds the same key.
     */
    public static void setCheckoutGuideCnt(int count) {
        PreferenceStore.putString("checkoutGuideCnt_" + SessionState.currentShopUid(), "" + count);
    }

    public static void setSelfSaleRecognitionMode(int mode) {
        PreferenceStore.putString("SelfSaleRecognitionMode", "" + mode);
    }

    public static void saveKdsBakeResult(KdsBakeResult result) {
        PreferenceStore.putString("kdsBake", GsonUtil.getGson().toJson(result));
    }

    /**
     * One key per printer uid: uid 12 reads kitchen_printer_device_type_12, default 0.
     */
    public static int getKitchenPrinterDeviceType(long printerUid) {
        return Integer.parseInt(PreferenceStore.getString("kitchen_printer_device_type_" + printerUid, "0"));
    }

    public static void setTicketSaveTimeValue(int value) {
        PreferenceStore.putString("ticketSaveTimeValue", "" + value);
    }

    public static void setKitchenPrinterDeviceType(long printerUid, int deviceType) {
        PreferenceStore.putString("kitchen_printer_device_type_" + printerUid, "" + deviceType);
    }

    public static void setProductTemplateUid(long uid) {
        PreferenceStore.putString("productTemplateUid", "" + uid);
    }

    public static void saveAppointmentNoData(SaveAppointmentNoData data) {
        PreferenceStore.putString("saveAppointmentNo", GsonUtil.getGson().toJson(data));
    }

    public static void setNotifyIntervalValue(int value) {
        PreferenceStore.putString("notifyIntervalValue", "" + value);
    }

    public static void setKitchenPrinterUseType(int type) {
        PreferenceStore.putString("kitchen_printer_use_type", "" + type);
    }

    public static void setShelfLifeWarnDay(int day) {
        PreferenceStore.putString("shelfLifeWarnDay", "" + day);
    }

    public static void setClientLastUploadCurrencyInfoDate(long date) {
        PreferenceStore.putString("ClientLastUploadCurrencyInfoDate", "" + date);
    }

    public static void setShoppingCardStyle(int style) {
        PreferenceStore.putString("shoppingCardStyle", "" + style);
    }

    public static int getCheckoutGuideCnt() {
        return Integer.parseInt(PreferenceStore.getString("checkoutGuideCnt_" + SessionState.currentShopUid(), "0"));
    }

    /**
     * Null is ignored and leaves the stored setting as it was; arrays longer than eleven will make
     * getLabelPrintContentSetting throw.
     */
    public static void saveLabelPrintContentSetting(boolean[] settings) {
        if (settings != null) {
            PreferenceStore.putString("labelPrintContentSetting", gson.toJson(settings));
        }
    }

    public static void setLabelPrintType(int type) {
        PreferenceStore.putString("lable_print_type", "" + type);
    }

    /**
     * The function name is appended with no separator, e.g. "Scan" gives ShowNewFunctionTipScan.
     */
    public static void setShowNewFunctionTip(String function, boolean show) {
        PreferenceStore.putString("ShowNewFunctionTip" + function, show ? "1" : "0");
    }

    public static void setLabelPrintingTemplateUid(long uid) {
        PreferenceStore.putString("labelPrintingTemplateUid", "" + uid);
    }

    public static void setCurrentClientSystemSettingPlanUid(long uid) {
        PreferenceStore.putString("CurrentClientSystemSettingPlanUid", "" + uid);
    }

    public static void setCameraFocusPosition(int position) {
        PreferenceStore.putString("CameraFocusPosition", "" + position);
    }

    public static void setCustomerBirthdayRange(int range) {
        PreferenceStore.putString("customerBirthdayRange", "" + range);
    }

    public static void setReturnToTableListOrTableDetails(int value) {
        PreferenceStore.putString("ReturnToTableListOrTableDetails", "" + value);
    }

    public static void setCameraTargetHeight(int height) {
        PreferenceStore.putString("CameraTargetHeight", "" + height);
    }

    // Settings that SettingsLoader, TicketDao and CheckoutTicket read and write, each under one key.

    public static void setAccessToken(String value) {
        // Writes the access token on its own; loadToken still returns null unless a refresh token
        // is also stored.
        PreferenceStore.putString("sync_accessToken", value);
    }

    public static void setAdEnabled(boolean value) {
        PreferenceStore.putString("adEnabled", value ? "1" : "0");
    }

    public static void setAdImages(String value) {
        PreferenceStore.putString("adImages", value);
    }

    public static void setAdText(String value) {
        PreferenceStore.putString("adText", value);
    }

    public static void setAdUrl(String value) {
        PreferenceStore.putString("adUrl", value);
    }

    public static String getAlipayTouchAccount() {
        return PreferenceStore.getString("alipayTouchAccount", "");
    }

    public static void setAllowAdjustment(boolean value) {
        PreferenceStore.putString("allowAdjustment", value ? "1" : "0");
    }

    public static void setAllowCredit(boolean value) {
        PreferenceStore.putString("allowCredit", value ? "1" : "0");
    }

    public static void setAllowDiscount(boolean value) {
        PreferenceStore.putString("allowDiscount", value ? "1" : "0");
    }

    public static void setAllowModifyPrice(boolean value) {
        PreferenceStore.putString("allowModifyPrice", value ? "1" : "0");
    }

    public static boolean isAllowNegativeStock() {
        return PreferenceStore.getString("allowNegativeStock", "0").equals("1");
    }

    public static void setAllowNegativeStock(boolean value) {
        PreferenceStore.putString("allowNegativeStock", value ? "1" : "0");
    }

    public static void setAllowRefund(boolean value) {
        PreferenceStore.putString("allowRefund", value ? "1" : "0");
    }

    public static void setAllowReturn(boolean value) {
        PreferenceStore.putString("allowReturn", value ? "1" : "0");
    }

    public static int getAmountPrecision() {
        return Integer.parseInt(PreferenceStore.getString("amountPrecision", "0"));
    }

    /**
     * Parsed with List.class and no element type, so object elements come back as Gson's generic
     * maps, not AreaDomainConfig.
     */
    public static List getAreaDomainConfigs() {
        return gson.fromJson(PreferenceStore.getValue("areaDomainConfigs"), List.class);
    }

    /**
     * The default expression false ? "1" : "0" is always "0", so this getter and the others
     * written the same way default off.
     */
    public static boolean isAssistantEnabled() {
        return PreferenceStore.getString("assistantEnabled", false ? "1" : "0").equals("1");
    }

    public static void setAutoAccept(boolean value) {
        PreferenceStore.putString("autoAccept", value ? "1" : "0");
    }

    public static void setAutoBackup(boolean value) {
        PreferenceStore.putString("autoBackup", value ? "1" : "0");
    }

    public static void setAutoBackupDays(int value) {
        PreferenceStore.putString("autoBackupDays", "" + value);
    }

    public static boolean isAutoClearCart() {
        return PreferenceStore.getString("autoClearCart", false ? "1" : "0").equals("1");
    }

    public static void setAutoClose(boolean value) {
        PreferenceStore.putString("autoClose", value ? "1" : "0");
    }

    public static boolean isAutoConfirm() {
        return PreferenceStore.getString("autoConfirm", false ? "1" : "0").equals("1");
    }

    public static void setAutoLock(boolean value) {
        PreferenceStore.putString("autoLock", value ? "1" : "0");
    }

    public static void setAutoLogin(boolean value) {
        PreferenceStore.putString("autoLogin", value ? "1" : "0");
    }

    public static int getAutoLogoutIndex() {
        return Integer.parseInt(PreferenceStore.getString("autoLogoutIndex", "0"));
    }

    public static boolean isAutoOpenCashBox() {
        return PreferenceStore.getString("autoOpenCashBox", false ? "1" : "0").equals("1");
    }

    /**
     * Writes autoPrintReceipt, which isAutoPrintReceipt reads.
     */
    public static void setAutoPrint(boolean value) {
        PreferenceStore.putString("autoPrintReceipt", value ? "1" : "0");
    }

    public static boolean isAutoPrintReceipt() {
        return PreferenceStore.getString("autoPrintReceipt", false ? "1" : "0").equals("1");
    }

    public static void setAutoRefresh(boolean value) {
        PreferenceStore.putString("autoRefresh", value ? "1" : "0");
    }

    public static void setAutoRound(boolean value) {
        PreferenceStore.putString("autoRound", value ? "1" : "0");
    }

    public static void setAutoScale(boolean value) {
        PreferenceStore.putString("autoScale", value ? "1" : "0");
    }

    public static void setAutoStart(boolean value) {
        PreferenceStore.putString("autoStart", value ? "1" : "0");
    }

    public static boolean isAutoSync() {
        return PreferenceStore.getString("autoSync", false ? "1" : "0").equals("1");
    }

    public static void setAutoSyncStock(boolean value) {
        PreferenceStore.putString("autoSyncStock", value ? "1" : "0");
    }

    public static boolean isAutoUpdate() {
        return PreferenceStore.getString("autoUpdate", false ? "1" : "0").equals("1");
    }

    public static void setAutoUpload(boolean value) {
        PreferenceStore.putString("autoUpload", value ? "1" : "0");
    }

    public static boolean isAutoWeigh() {
        return PreferenceStore.getString("autoWeigh", false ? "1" : "0").equals("1");
    }

    public static int getBackgroundPrintMode() {
        return Integer.parseInt(PreferenceStore.getString("backgroundPrintMode", "0"));
    }

    public static void setBatchMode(boolean value) {
        PreferenceStore.putString("batchMode", value ? "1" : "0");
    }

    public static int getBatchSize() {
        return Integer.parseInt(PreferenceStore.getString("batchSize", "0"));
    }

    public static String getBindCode() {
        return PreferenceStore.getString("bindCode", "");
    }

    public static int getBusinessType() {
        return Integer.parseInt(PreferenceStore.getString("businessType", "0"));
    }

    public static void setCameraId(String value) {
        PreferenceStore.putString("cameraId", value);
    }

    public static int getCashBoxMode() {
        return Integer.parseInt(PreferenceStore.getString("cashBoxMode", "0"));
    }

    public static String getCashBoxPortPath() {
        return PreferenceStore.getString("cashBoxPortPath", "");
    }

    public static int getCashDrawerMode() {
        return Integer.parseInt(PreferenceStore.getString("cashDrawerMode", "0"));
    }

    public static void setCashierAccount(String value) {
        PreferenceStore.putString("cashierAccount", value);
    }

    public static String getCashierCode() {
        return PreferenceStore.getString("cashierCode", "1001");
    }

    public static void setCashierCode(String value) {
        PreferenceStore.putString("cashierCode", value);
    }

    public static boolean isCashierLock() {
        return PreferenceStore.getString("cashierLock", false ? "1" : "0").equals("1");
    }

    public static void setCashierPassword(String value) {
        PreferenceStore.putString("cashierPassword", value);
    }

    public static boolean isCategoryKitchenPrintEnabled() {
        return PreferenceStore.getString("categoryKitchenPrintEnabled", false ? "1" : "0").equals("1");
    }

    public static void setCheckNetwork(boolean value) {
        PreferenceStore.putString("checkNetwork", value ? "1" : "0");
    }

    public static void setCheckStock(boolean value) {
        PreferenceStore.putString("checkStock", value ? "1" : "0");
    }

    public static void setCheckUpdate(boolean value) {
        PreferenceStore.putString("checkUpdate", value ? "1" : "0");
    }

    public static void setClientIp(String value) {
        PreferenceStore.putString("clientIp", value);
    }

    public static void setClientPort(String value) {
        PreferenceStore.putString("clientPort", value);
    }

    public static void setCloudPrinterEnabled(boolean value) {
        PreferenceStore.putString("cloudPrinterEnabled", value ? "1" : "0");
    }

    public static void setCloudPrinterId(String value) {
        PreferenceStore.putString("cloudPrinterId", value);
    }

    public static int getConfig1323Value() {
        return Integer.parseInt(PreferenceStore.getString("config1323Value", "0"));
    }

    public static void setConfig1323Value(int value) {
        PreferenceStore.putString("config1323Value", "" + value);
    }

    /**
     * Written as true ? "1" : "0", so this one defaults on.
     */
    public static boolean isConfig1324Enabled() {
        return PreferenceStore.getString("config1324Enabled", true ? "1" : "0").equals("1");
    }

    public static void setConfig1324Enabled(boolean value) {
        PreferenceStore.putString("config1324Enabled", value ? "1" : "0");
    }

    public static boolean isConfig1325Enabled() {
        return PreferenceStore.getString("config1325Enabled", false ? "1" : "0").equals("1");
    }

    public static void setConfig1325Enabled(boolean value) {
        PreferenceStore.putString("config1325Enabled", value ? "1" : "0");
    }

    public static void setConfig1326Enabled(boolean value) {
        PreferenceStore.putString("config1326Enabled", value ? "1" : "0");
    }

    public static void setConfig1336Enabled(boolean value) {
        PreferenceStore.putString("config1336Enabled", value ? "1" : "0");
    }

    public static void setConfig1341Enabled(boolean value) {
        PreferenceStore.putString("config1341Enabled", value ? "1" : "0");
    }

    public static String getConfig2801Value() {
        return PreferenceStore.getString("config2801Value", "");
    }

    public static void setConfig2801Value(String value) {
        PreferenceStore.putString("config2801Value", value);
    }

    public static boolean isConfig8373Enabled() {
        return PreferenceStore.getString("config8373Enabled", false ? "1" : "0").equals("1");
    }

    public static boolean isConfig9430Enabled() {
        return PreferenceStore.getString("config9430Enabled", false ? "1" : "0").equals("1");
    }

    public static void setConfig9430Enabled(boolean value) {
        PreferenceStore.putString("config9430Enabled", value ? "1" : "0");
    }

    public static void setConfirmLogout(boolean value) {
        PreferenceStore.putString("confirmLogout", value ? "1" : "0");
    }

    public static void setCreditLimit(String value) {
        PreferenceStore.putString("creditLimit", value);
    }

    public static int getCurrencyIndex() {
        return Integer.parseInt(PreferenceStore.getString("currencyIndex", "0"));
    }

    public static void setCurrentClerk(String value) {
        PreferenceStore.putString("currentClerk", value);
    }

    public static void setCustomPassword(String value) {
        PreferenceStore.putString("customPassword", value);
    }

    public static String getCustomServer() {
        return PreferenceStore.getString("customServer", "");
    }

    public static void setCustomUrl(String value) {
        PreferenceStore.putString("customUrl", value);
    }

    public static void setCustomUser(String value) {
        PreferenceStore.putString("customUser", value);
    }

    public static void setCustomerDisplayEnabled(boolean value) {
        PreferenceStore.putString("customerDisplayEnabled", value ? "1" : "0");
    }

    public static int getCustomerDisplayIndex() {
        return Integer.parseInt(PreferenceStore.getString("customerDisplayIndex", "0"));
    }

    public static void setCustomerDisplayIndex(int value) {
        PreferenceStore.putString("customerDisplayIndex", "" + value);
    }

    public static void setCustomerDisplayMessage(String value) {
        PreferenceStore.putString("customerDisplayMessage", value);
    }

    public static void setCustomerDisplayType(int value) {
        PreferenceStore.putString("customerDisplayType", "" + value);
    }

    public static void setDataMigrated(boolean value) {
        PreferenceStore.putString("dataMigrated", value ? "1" : "0");
    }

    public static void setDecimalMode(int value) {
        PreferenceStore.putString("decimalMode", "" + value);
    }

    public static int getDecimalPlaces() {
        return Integer.parseInt(PreferenceStore.getString("decimalPlaces", "0"));
    }

    /**
     * Null writes null under the key; any other value is stored as decimal text. The next two
     * setters follow the same rule.
     */
    public static void setDefaultCategoryIndex(Integer value) {
        PreferenceStore.putString("defaultCategoryIndex", value == null ? null : "" + value);
    }

    public static void setDefaultGuiderIndex(Integer value) {
        PreferenceStore.putString("defaultGuiderIndex", value == null ? null : "" + value);
    }

    public static void setDefaultPaymentIndex(Integer value) {
        PreferenceStore.putString("defaultPaymentIndex", value == null ? null : "" + value);
    }

    public static boolean isDeliveryEnabled() {
        return PreferenceStore.getString("deliveryEnabled", false ? "1" : "0").equals("1");
    }

    public static void setDeliveryEnabled(boolean value) {
        PreferenceStore.putString("deliveryEnabled", value ? "1" : "0");
    }

    public static void setDepositRule(String value) {
        PreferenceStore.putString("depositRule", value);
    }

    public static void setDeviceAlias(String value) {
        PreferenceStore.putString("deviceAlias", value);
    }

    public static void setDeviceGroup(String value) {
        PreferenceStore.putString("deviceGroup", value);
    }

    public static int getDisplayBrightness() {
        return Integer.parseInt(PreferenceStore.getString("displayBrightness", "0"));
    }

    public static boolean isDisplayShowAd() {
        return PreferenceStore.getString("displayShowAd", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowBalance() {
        return PreferenceStore.getString("displayShowBalance", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowCashier() {
        return PreferenceStore.getString("displayShowCashier", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowChange() {
        return PreferenceStore.getString("displayShowChange", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowDiscount() {
        return PreferenceStore.getString("displayShowDiscount", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowLogo() {
        return PreferenceStore.getString("displayShowLogo", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowMember() {
        return PreferenceStore.getString("displayShowMember", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowPayment() {
        return PreferenceStore.getString("displayShowPayment", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowPoints() {
        return PreferenceStore.getString("displayShowPoints", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowPrice() {
        return PreferenceStore.getString("displayShowPrice", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowQuantity() {
        return PreferenceStore.getString("displayShowQuantity", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowRemark() {
        return PreferenceStore.getString("displayShowRemark", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowSubtotal() {
        return PreferenceStore.getString("displayShowSubtotal", false ? "1" : "0").equals("1");
    }

    public static boolean isDisplayShowTime() {
        return PreferenceStore.getString("displayShowTime", false ? "1" : "0").equals("1");
    }

    public static int getDisplayTimeout() {
        return Integer.parseInt(PreferenceStore.getString("displayTimeout", "0"));
    }

    public static void setFaceAntiSpoof(boolean value) {
        PreferenceStore.putString("faceAntiSpoof", value ? "1" : "0");
    }

    public static boolean isFaceAutoCapture() {
        return PreferenceStore.getString("faceAutoCapture", false ? "1" : "0").equals("1");
    }

    /**
     * Writes faceCheckoutOption, which isFaceCheckoutOption reads.
     */
    public static void setFaceCheckout(boolean value) {
        PreferenceStore.putString("faceCheckoutOption", value ? "1" : "0");
    }

    public static boolean isFaceCheckoutOption() {
        return PreferenceStore.getString("faceCheckoutOption", false ? "1" : "0").equals("1");
    }

    public static void setFaceDebug(boolean value) {
        PreferenceStore.putString("faceDebug", value ? "1" : "0");
    }

    public static int getFaceDetectLevel() {
        return Integer.parseInt(PreferenceStore.getString("faceDetectLevel", "0"));
    }

    public static boolean isFaceDisplay() {
        return PreferenceStore.getString("faceDisplay", false ? "1" : "0").equals("1");
    }

    public static String getFaceLiveThreshold() {
        return PreferenceStore.getString("faceLiveThreshold", "0.7");
    }

    public static boolean isFaceLogin() {
        return PreferenceStore.getString("faceLogin", false ? "1" : "0").equals("1");
    }

    public static void setFaceLogin(boolean value) {
        PreferenceStore.putString("faceLogin", value ? "1" : "0");
    }

    public static void setFaceMode(int value) {
        PreferenceStore.putString("faceMode", "" + value);
    }

    public static void setFacePayEnabled(boolean value) {
        PreferenceStore.putString("facePayEnabled", value ? "1" : "0");
    }

    public static boolean isFaceRecognitionEnabled() {
        return PreferenceStore.getString("faceRecognitionEnabled", false ? "1" : "0").equals("1");
    }

    public static void setFaceRetry(int value) {
        PreferenceStore.putString("faceRetry", "" + value);
    }

    public static void setFaceServer(String value) {
        PreferenceStore.putString("faceServer", value);
    }

    /**
     * Parsed with Float.parseFloat, default 0, whereas getFaceLiveThreshold returns its "0.7"
     * default as text.
     */
    public static float getFaceThreshold() {
        return Float.parseFloat(PreferenceStore.getString("faceThreshold", "0"));
    }

    public static void setFaceTimeout(int value) {
        PreferenceStore.putString("faceTimeout", "" + value);
    }

    public static void setFooterText(String value) {
        PreferenceStore.putString("footerText", value);
    }

    public static boolean isFunctionExtended() {
        return PreferenceStore.getString("functionExtended", false ? "1" : "0").equals("1");
    }

    public static int getFunctionIndex() {
        return Integer.parseInt(PreferenceStore.getString("functionIndex", "0"));
    }

    public static boolean isGuestCountPrompt() {
        return PreferenceStore.getString("guestCountPrompt", false ? "1" : "0").equals("1");
    }

    public static void setHeaderText(String value) {
        PreferenceStore.putString("headerText", value);
    }

    public static String getHelpUrl() {
        return PreferenceStore.getString("helpUrl", "");
    }

    /**
     * Parsed with the shared Gson from getValue, which has no default.
     */
    public static String[] getHiddenPayMethods() {
        return gson.fromJson(PreferenceStore.getValue("hiddenPayMethods"), String[].class);
    }

    public static boolean isHideSoldOut() {
        return PreferenceStore.getString("hideSoldOut", false ? "1" : "0").equals("1");
    }

    public static String getHubAddress() {
        return PreferenceStore.getString("hubAddress", "");
    }

    public static boolean isHubEnabled() {
        return PreferenceStore.getString("hubEnabled", false ? "1" : "0").equals("1");
    }

    public static int getHubMode() {
        return Integer.parseInt(PreferenceStore.getString("hubMode", "0"));
    }

    public static int getIdleTimeout() {
        return Integer.parseInt(PreferenceStore.getString("idleTimeout", "0"));
    }

    public static void setIdleTimeout(int value) {
        PreferenceStore.putString("idleTimeout", "" + value);
    }

    public static void setKdsAddress(String value) {
        PreferenceStore.putString("kdsAddress", value);
    }

    public static void setKdsConnected(boolean value) {
        PreferenceStore.putString("kdsConnected", value ? "1" : "0");
    }

    public static boolean isKdsEnabled() {
        return PreferenceStore.getString("kdsEnabled", false ? "1" : "0").equals("1");
    }

    public static int getKdsMode() {
        return Integer.parseInt(PreferenceStore.getString("kdsMode", "0"));
    }

    public static boolean isKdsPrint() {
        return PreferenceStore.getString("kdsPrint", false ? "1" : "0").equals("1");
    }

    public static boolean isKdsSound() {
        return PreferenceStore.getString("kdsSound", false ? "1" : "0").equals("1");
    }

    public static boolean isKeepScreenOn() {
        return PreferenceStore.getString("keepScreenOn", false ? "1" : "0").equals("1");
    }

    public static void setKitchenCopies(int value) {
        PreferenceStore.putString("kitchenCopies", "" + value);
    }

    public static int getKitchenFontSize() {
        return Integer.parseInt(PreferenceStore.getString("kitchenFontSize", "0"));
    }

    public static boolean isKitchenPaper58() {
        return PreferenceStore.getString("kitchenPaper58", false ? "1" : "0").equals("1");
    }

    public static int getKitchenPaperIndex() {
        return Integer.parseInt(PreferenceStore.getString("kitchenPaperIndex", "0"));
    }

    public static boolean isKitchenPrint() {
        return PreferenceStore.getString("kitchenPrint", false ? "1" : "0").equals("1");
    }

    public static boolean isKitchenPrintBold() {
        return PreferenceStore.getString("kitchenPrintBold", false ? "1" : "0").equals("1");
    }

    public static int getKitchenPrintCopies() {
        return Integer.parseInt(PreferenceStore.getString("kitchenPrintCopies", "0"));
    }

    public static boolean isKitchenPrintMemo() {
        return PreferenceStore.getString("kitchenPrintMemo", false ? "1" : "0").equals("1");
    }

    public static boolean isKitchenPrintMerge() {
        return PreferenceStore.getString("kitchenPrintMerge", false ? "1" : "0").equals("1");
    }

    public static boolean isKitchenPrintPrice() {
        return PreferenceStore.getString("kitchenPrintPrice", false ? "1" : "0").equals("1");
    }

    public static boolean isKitchenPrintRemark() {
        return PreferenceStore.getString("kitchenPrintRemark", false ? "1" : "0").equals("1");
    }

    public static boolean isKitchenPrintSeparately() {
        return PreferenceStore.getString("kitchenPrintSeparately", false ? "1" : "0").equals("1");
    }

    public static boolean isKitchenPrintTable() {
        return PreferenceStore.getString("kitchenPrintTable", false ? "1" : "0").equals("1");
    }

    public static boolean isKitchenPrintTime() {
        return PreferenceStore.getString("kitchenPrintTime", false ? "1" : "0").equals("1");
    }

    public static boolean isKitchenPrintWaiter() {
        return PreferenceStore.getString("kitchenPrintWaiter", false ? "1" : "0").equals("1");
    }

    public static void setKitchenPrinterBeep(boolean value) {
        PreferenceStore.putString("kitchenPrinterBeep", value ? "1" : "0");
    }

    public static void setKitchenPrinterEnabled(boolean value) {
        PreferenceStore.putString("kitchenPrinterEnabled", value ? "1" : "0");
    }

    public static void setKitchenPrinterNetwork(boolean value) {
        PreferenceStore.putString("kitchenPrinterNetwork", value ? "1" : "0");
    }

    public static void setKitchenPrinterType(int value) {
        PreferenceStore.putString("kitchenPrinterType", "" + value);
    }

    public static void setLabelAutoPrint(boolean value) {
        PreferenceStore.putString("labelAutoPrint", value ? "1" : "0");
    }

    public static int getLabelColumns() {
        return Integer.parseInt(PreferenceStore.getString("labelColumns", "0"));
    }

    public static int getLabelCopies() {
        return Integer.parseInt(PreferenceStore.getString("labelCopies", "0"));
    }

    public static int getLabelDirection() {
        return Integer.parseInt(PreferenceStore.getString("labelDirection", "0"));
    }

    public static void setLabelFontSize(int value) {
        PreferenceStore.putString("labelFontSize", "" + value);
    }

    public static int getLabelOffset() {
        return Integer.parseInt(PreferenceStore.getString("labelOffset", "0"));
    }

    public static int getLabelPrintCount() {
        return Integer.parseInt(PreferenceStore.getString("labelPrintCount", "0"));
    }

    public static boolean isLabelPrintDate() {
        return PreferenceStore.getString("labelPrintDate", false ? "1" : "0").equals("1");
    }

    public static boolean isLabelPrintEnabled() {
        return PreferenceStore.getString("labelPrintEnabled", false ? "1" : "0").equals("1");
    }

    public static boolean isLabelPrintName() {
        return PreferenceStore.getString("labelPrintName", false ? "1" : "0").equals("1");
    }

    public static void setLabelPrintOnCheckout(boolean value) {
        PreferenceStore.putString("labelPrintOnCheckout", value ? "1" : "0");
    }

    public static boolean isLabelPrintPrice() {
        return PreferenceStore.getString("labelPrintPrice", false ? "1" : "0").equals("1");
    }

    public static void setLabelPrintSequence(long value) {
        PreferenceStore.putString("labelPrintSequence", "" + value);
    }

    public static boolean isLabelPrintUnit() {
        return PreferenceStore.getString("labelPrintUnit", false ? "1" : "0").equals("1");
    }

    public static boolean isLabelPrintWeight() {
        return PreferenceStore.getString("labelPrintWeight", false ? "1" : "0").equals("1");
    }

    public static void setLabelPrinterAddress(String value) {
        PreferenceStore.putString("labelPrinterAddress", value);
    }

    public static void setLabelPrinterEnabled(boolean value) {
        PreferenceStore.putString("labelPrinterEnabled", value ? "1" : "0");
    }

    public static void setLabelPrinterType(int value) {
        PreferenceStore.putString("labelPrinterType", "" + value);
    }

    public static int getLabelRotation() {
        return Integer.parseInt(PreferenceStore.getString("labelRotation", "0"));
    }

    public static int getLabelTemplateMode() {
        return Integer.parseInt(PreferenceStore.getString("labelTemplateMode", "0"));
    }

    public static long getLabelType0TemplateUid() {
        return Long.parseLong(PreferenceStore.getString("labelType0TemplateUid", "0"));
    }

    public static void setLabelType0TemplateUid(long value) {
        PreferenceStore.putString("labelType0TemplateUid", "" + value);
    }

    public static long getLabelType1TemplateUid() {
        return Long.parseLong(PreferenceStore.getString("labelType1TemplateUid", "0"));
    }

    public static void setLabelType1TemplateUid(long value) {
        PreferenceStore.putString("labelType1TemplateUid", "" + value);
    }

    public static long getLabelType2TemplateUid() {
        return Long.parseLong(PreferenceStore.getString("labelType2TemplateUid", "0"));
    }

    public static void setLabelType2TemplateUid(long value) {
        PreferenceStore.putString("labelType2TemplateUid", "" + value);
    }

    public static long getLabelType3TemplateUid() {
        return Long.parseLong(PreferenceStore.getString("labelType3TemplateUid", "0"));
    }

    public static void setLabelType3TemplateUid(long value) {
        PreferenceStore.putString("labelType3TemplateUid", "" + value);
    }

    public static long getLabelType5TemplateUid() {
        return Long.parseLong(PreferenceStore.getString("labelType5TemplateUid", "0"));
    }

    public static void setLabelType5TemplateUid(long value) {
        PreferenceStore.putString("labelType5TemplateUid", "" + value);
    }

    public static long getLabelType6TemplateUid() {
        return Long.parseLong(PreferenceStore.getString("labelType6TemplateUid", "0"));
    }

    public static void setLanguageIndex(int value) {
        PreferenceStore.putString("languageIndex", "" + value);
    }

    public static void setLastCashierCode(String value) {
        PreferenceStore.putString("lastCashierCode", value);
    }

    public static void setLastCategoryCode(String value) {
        PreferenceStore.putString("lastCategoryCode", value);
    }

    public static void setLastOrderNo(String value) {
        PreferenceStore.putString("lastOrderNo", value);
    }

    public static void setLastProductCode(String value) {
        PreferenceStore.putString("lastProductCode", value);
    }

    public static void setLastSelectedCategory(int value) {
        PreferenceStore.putString("lastSelectedCategory", "" + value);
    }

    public static void setLastShift(int value) {
        PreferenceStore.putString("lastShift", "" + value);
    }

    public static void setLastSyncVersion(int value) {
        PreferenceStore.putString("lastSyncVersion", "" + value);
    }

    public static void setLedDisplayEnabled(boolean value) {
        PreferenceStore.putString("ledDisplayEnabled", value ? "1" : "0");
    }

    public static void setLicenseExpireTime(String value) {
        PreferenceStore.putString("licenseExpireTime", value);
    }

    public static void setLicensedFeatureEnabled(boolean value) {
        PreferenceStore.putString("licensedFeatureEnabled", value ? "1" : "0");
    }

    public static void setLockScreen(boolean value) {
        PreferenceStore.putString("lockScreen", value ? "1" : "0");
    }

    public static void setLockScreenTimeout(int value) {
        PreferenceStore.putString("lockScreenTimeout", "" + value);
    }

    public static void setLogServer(String value) {
        PreferenceStore.putString("logServer", value);
    }

    public static void setLoginMode(int value) {
        PreferenceStore.putString("loginMode", "" + value);
    }

    public static boolean isLoginPromptShown() {
        return PreferenceStore.getString("loginPromptShown", false ? "1" : "0").equals("1");
    }

    public static void setLoginPromptShown(boolean value) {
        PreferenceStore.putString("loginPromptShown", value ? "1" : "0");
    }

    public static void setLoginType(int value) {
        PreferenceStore.putString("loginType", "" + value);
    }

    /**
     * setPrintLogoPath writes this same logoPath key.
     */
    public static String getLogoPath() {
        return PreferenceStore.getString("logoPath", "");
    }

    public static String getMinimumAmount() {
        return PreferenceStore.getString("minimumAmount", "10");
    }

    public static boolean isMultiLanguage() {
        return PreferenceStore.getString("multiLanguage", false ? "1" : "0").equals("1");
    }

    public static void setNeedGuide(boolean value) {
        PreferenceStore.putString("needGuide", value ? "1" : "0");
    }

    public static int getNetworkMode() {
        return Integer.parseInt(PreferenceStore.getString("networkMode", "0"));
    }

    public static void setNfcPayEnabled(boolean value) {
        PreferenceStore.putString("nfcPayEnabled", value ? "1" : "0");
    }

    public static boolean isOfflineMode() {
        return PreferenceStore.getString("offlineMode", false ? "1" : "0").equals("1");
    }

    public static void setOfflineMode(boolean value) {
        PreferenceStore.putString("offlineMode", value ? "1" : "0");
    }

    public static boolean isOnlineOrderEnabled() {
        return PreferenceStore.getString("onlineOrderEnabled", false ? "1" : "0").equals("1");
    }

    public static void setOnlinePayIndex(int value) {
        PreferenceStore.putString("onlinePayIndex", "" + value);
    }

    public static void setOnlinePayOnly(boolean value) {
        PreferenceStore.putString("onlinePayOnly", value ? "1" : "0");
    }

    public static boolean isOrderPushEnabled() {
        return PreferenceStore.getString("orderPushEnabled", false ? "1" : "0").equals("1");
    }

    public static int getPaperMode() {
        return Integer.parseInt(PreferenceStore.getString("paperMode", "0"));
    }

    public static int getPasswordLength() {
        return Integer.parseInt(PreferenceStore.getString("passwordLength", "0"));
    }

    public static void setPieceEnabled(boolean value) {
        PreferenceStore.putString("pieceEnabled", value ? "1" : "0");
    }

    public static int getPointsMode() {
        return Integer.parseInt(PreferenceStore.getString("pointsMode", "0"));
    }

    public static int getPricePrecisionIndex() {
        return Integer.parseInt(PreferenceStore.getString("pricePrecisionIndex", "0"));
    }

    public static boolean isPrintBarcode() {
        return PreferenceStore.getString("printBarcode", false ? "1" : "0").equals("1");
    }

    /**
     * Writes printBarcode, which isPrintBarcode reads.
     */
    public static void setPrintBarcodeEnabled(boolean value) {
        PreferenceStore.putString("printBarcode", value ? "1" : "0");
    }

    public static boolean isPrintBarcodeLabel() {
        return PreferenceStore.getString("printBarcodeLabel", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintBatch() {
        return PreferenceStore.getString("printBatch", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintCategory() {
        return PreferenceStore.getString("printCategory", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintCopiesPrompt() {
        return PreferenceStore.getString("printCopiesPrompt", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintCustomerInfo() {
        return PreferenceStore.getString("printCustomerInfo", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintDate() {
        return PreferenceStore.getString("printDate", false ? "1" : "0").equals("1");
    }

    public static void setPrintDateEnabled(boolean value) {
        PreferenceStore.putString("printDate", value ? "1" : "0");
    }

    public static boolean isPrintDiscount() {
        return PreferenceStore.getString("printDiscount", false ? "1" : "0").equals("1");
    }

    public static String getPrintEncoding() {
        return PreferenceStore.getString("printEncoding", "");
    }

    public static void setPrintKitchenLabel(boolean value) {
        PreferenceStore.putString("printKitchenLabel", value ? "1" : "0");
    }

    public static boolean isPrintKitchenOnCheckout() {
        return PreferenceStore.getString("printKitchenOnCheckout", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintKitchenOnOrder() {
        return PreferenceStore.getString("printKitchenOnOrder", false ? "1" : "0").equals("1");
    }

    public static void setPrintLogoPath(String value) {
        PreferenceStore.putString("logoPath", value);
    }

    public static boolean isPrintMemberInfo() {
        return PreferenceStore.getString("printMemberInfo", false ? "1" : "0").equals("1");
    }

    public static void setPrintName(boolean value) {
        PreferenceStore.putString("printName", value ? "1" : "0");
    }

    public static boolean isPrintNotes() {
        return PreferenceStore.getString("printNotes", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintOnCheckout() {
        return PreferenceStore.getString("printOnCheckout", false ? "1" : "0").equals("1");
    }

    /**
     * Written as true ? "1" : "0", so printOnline defaults on.
     */
    public static boolean isPrintOnline() {
        return PreferenceStore.getString("printOnline", true ? "1" : "0").equals("1");
    }

    public static void setPrintOnline(boolean value) {
        PreferenceStore.putString("printOnline", value ? "1" : "0");
    }

    /**
     * The JSON array is read through getValue with no default; unlike getLabelPrintContentSetting,
     * no fixed length is enforced.
     */
    public static boolean[] getPrintOptions() {
        return gson.fromJson(PreferenceStore.getValue("printOptions"), boolean[].class);
    }

    public static boolean isPrintOrderNumber() {
        return PreferenceStore.getString("printOrderNumber", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintPaymentDetail() {
        return PreferenceStore.getString("printPaymentDetail", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintPoints() {
        return PreferenceStore.getString("printPoints", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintPrice() {
        return PreferenceStore.getString("printPrice", true ? "1" : "0").equals("1");
    }

    public static void setPrintPrice(boolean value) {
        PreferenceStore.putString("printPrice", value ? "1" : "0");
    }

    public static boolean isPrintProductCode() {
        return PreferenceStore.getString("printProductCode", false ? "1" : "0").equals("1");
    }

    /**
     * Delegates to isPrintQrcode, so both spellings share one stored value.
     */
    public static boolean isPrintQrCode() {
        return isPrintQrcode();
    }

    public static void setPrintQrCode(boolean value) {
        PreferenceStore.putString("isPrintQrcode", value ? "1" : "0");
    }

    /** The checkout's receipt printing, kept under the key the checkouts and the receipt printer screen write. */
    public static boolean isPrintReceipt() {
        return isPrintCheckout();
    }

    public static boolean isPrintRemark() {
        return PreferenceStore.getString("printRemark", false ? "1" : "0").equals("1");
    }

    public static int getPrintScale() {
        return Integer.parseInt(PreferenceStore.getString("printScale", "0"));
    }

    public static void setPrintScaleValue(int value) {
        PreferenceStore.putString("printScale", "" + value);
    }

    public static boolean isPrintSeparator() {
        return PreferenceStore.getString("printSeparator", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintShopAddress() {
        return PreferenceStore.getString("printShopAddress", false ? "1" : "0").equals("1");
    }

    public static void setPrintShopLogo(boolean value) {
        PreferenceStore.putString("printShopLogo", value ? "1" : "0");
    }

    public static boolean isPrintSummary() {
        return PreferenceStore.getString("printSummary", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintTableName() {
        return PreferenceStore.getString("printTableName", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintTableOnOrder() {
        return PreferenceStore.getString("printTableOnOrder", false ? "1" : "0").equals("1");
    }

    public static void setPrintTakeout(boolean value) {
        PreferenceStore.putString("printTakeout", value ? "1" : "0");
    }

    public static boolean isPrintTax() {
        return PreferenceStore.getString("printTax", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintTicket() {
        return PreferenceStore.getString("printTicket", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintTicketSeparately() {
        return PreferenceStore.getString("printTicketSeparately", false ? "1" : "0").equals("1");
    }

    public static boolean isPrintUnitPrice() {
        return PreferenceStore.getString("printUnitPrice", false ? "1" : "0").equals("1");
    }

    public static void setPrintWeight(boolean value) {
        PreferenceStore.putString("printWeight", value ? "1" : "0");
    }

    public static boolean isPrinterAutoReconnect() {
        return PreferenceStore.getString("printerAutoReconnect", false ? "1" : "0").equals("1");
    }

    public static void setPrinterBeep(boolean value) {
        PreferenceStore.putString("printerBeep", value ? "1" : "0");
    }

    public static void setPrinterConfig(String value) {
        PreferenceStore.putString("printerConfig", value);
    }

    public static void setPrinterCutPaper(boolean value) {
        PreferenceStore.putString("printerCutPaper", value ? "1" : "0");
    }

    public static int getPrinterDensity() {
        return Integer.parseInt(PreferenceStore.getString("printerDensity", "0"));
    }

    public static void setPrinterIndex(int value) {
        PreferenceStore.putString("printerIndex", "" + value);
    }

    public static void setPrinterName(String value) {
        PreferenceStore.putString("printerName", value);
    }

    /**
     * Writes autoOpenCashBox, the key isAutoOpenCashBox reads.
     */
    public static void setPrinterOpenDrawer(boolean value) {
        PreferenceStore.putString("autoOpenCashBox", value ? "1" : "0");
    }

    public static boolean isPrinterStatusCheck() {
        return PreferenceStore.getString("printerStatusCheck", false ? "1" : "0").equals("1");
    }

    public static boolean isPromotionEnabled() {
        return PreferenceStore.getString("promotionEnabled", false ? "1" : "0").equals("1");
    }

    public static boolean isPromptPrint() {
        return PreferenceStore.getString("promptPrint", false ? "1" : "0").equals("1");
    }

    public static void setProxyHost(String value) {
        PreferenceStore.putString("proxyHost", value);
    }

    public static void setProxyPort(String value) {
        PreferenceStore.putString("proxyPort", value);
    }

    public static int getQuantityPrecision() {
        return Integer.parseInt(PreferenceStore.getString("quantityPrecision", "0"));
    }

    public static int getQueueCount() {
        return Integer.parseInt(PreferenceStore.getString("queueCount", "0"));
    }

    public static boolean isQueueEnabled() {
        return PreferenceStore.getString("queueEnabled", false ? "1" : "0").equals("1");
    }

    public static int getQueueMode() {
        return Integer.parseInt(PreferenceStore.getString("queueMode", "0"));
    }

    public static boolean isQueueVoice() {
        return PreferenceStore.getString("queueVoice", false ? "1" : "0").equals("1");
    }

    public static boolean isQuickPay() {
        return PreferenceStore.getString("quickPay", false ? "1" : "0").equals("1");
    }

    public static void setReceiptCopies(int value) {
        PreferenceStore.putString("receiptCopies", "" + value);
    }

    public static void setRecognitionCameraIndex(int value) {
        PreferenceStore.putString("recognitionCameraIndex", "" + value);
    }

    public static void setRememberAccount(boolean value) {
        PreferenceStore.putString("rememberAccount", value ? "1" : "0");
    }

    public static boolean isRememberPassword() {
        return PreferenceStore.getString("rememberPassword", false ? "1" : "0").equals("1");
    }

    public static boolean isRoundAmount() {
        return PreferenceStore.getString("roundAmount", false ? "1" : "0").equals("1");
    }

    public static boolean isRoundPoints() {
        return PreferenceStore.getString("roundPoints", false ? "1" : "0").equals("1");
    }

    public static void setRoundType(int value) {
        PreferenceStore.putString("roundType", "" + value);
    }

    public static boolean isRoundWeight() {
        return PreferenceStore.getString("roundWeight", false ? "1" : "0").equals("1");
    }

    public static int getRoundingMode() {
        return Integer.parseInt(PreferenceStore.getString("roundingMode", "0"));
    }

    public static void setScaleAutoConnect(boolean value) {
        PreferenceStore.putString("scaleAutoConnect", value ? "1" : "0");
    }

    public static void setScaleBrand(String value) {
        PreferenceStore.putString("scaleBrand", value);
    }

    public static void setScaleModel(String value) {
        PreferenceStore.putString("scaleModel", value);
    }

    public static void setScaleProtocol(String value) {
        PreferenceStore.putString("scaleProtocol", value);
    }

    public static int getScaleTimeout() {
        return Integer.parseInt(PreferenceStore.getString("scaleTimeout", "0"));
    }

    public static boolean isScanContinuous() {
        return PreferenceStore.getString("scanContinuous", false ? "1" : "0").equals("1");
    }

    public static int getScanDelay() {
        return Integer.parseInt(PreferenceStore.getString("scanDelay", "0"));
    }

    public static void setScanMode(int value) {
        PreferenceStore.putString("scanMode", "" + value);
    }

    public static void setScanPayEnabled(boolean value) {
        PreferenceStore.putString("scanPayEnabled", value ? "1" : "0");
    }

    public static boolean isScanToAdd() {
        return PreferenceStore.getString("scanToAdd", false ? "1" : "0").equals("1");
    }

    public static boolean isScanToPay() {
        return PreferenceStore.getString("scanToPay", false ? "1" : "0").equals("1");
    }

    public static int getScannerMode() {
        return Integer.parseInt(PreferenceStore.getString("scannerMode", "0"));
    }

    public static void setScheduledSync(boolean value) {
        PreferenceStore.putString("scheduledSync", value ? "1" : "0");
    }

    public static void setScheduledSyncHour(int value) {
        PreferenceStore.putString("scheduledSyncHour", "" + value);
    }

    public static int getScreenOrientation() {
        return Integer.parseInt(PreferenceStore.getString("screenOrientation", "0"));
    }

    public static int getSecondaryBarcodeFormatIndex() {
        return Integer.parseInt(PreferenceStore.getString("secondaryBarcodeFormatIndex", "0"));
    }

    public static String getSecondaryDisplayPort() {
        return PreferenceStore.getString("secondaryDisplayPort", "");
    }

    public static int getSecondaryDisplayType() {
        return Integer.parseInt(PreferenceStore.getString("secondaryDisplayType", "0"));
    }

    public static boolean isSelfCheckout() {
        return PreferenceStore.getString("selfCheckout", false ? "1" : "0").equals("1");
    }

    public static void setSelfServiceConfig(String value) {
        PreferenceStore.putString("selfServiceConfig", value);
    }

    public static void setSelfServiceMode(boolean value) {
        PreferenceStore.putString("selfServiceMode", value ? "1" : "0");
    }

    public static String getSerialNumberPrefix() {
        return PreferenceStore.getString("serialNumberPrefix", "");
    }

    public static void setSerialScaleEnabled(boolean value) {
        PreferenceStore.putString("serialScaleEnabled", value ? "1" : "0");
    }

    public static void setShopNotice(String value) {
        PreferenceStore.putString("shopNotice", value);
    }

    public static boolean isShowBarcode() {
        return PreferenceStore.getString("showBarcode", false ? "1" : "0").equals("1");
    }

    public static void setShowBarcodeTip(boolean value) {
        PreferenceStore.putString("showBarcodeTip", value ? "1" : "0");
    }

    public static void setShowCashier(boolean value) {
        PreferenceStore.putString("showCashier", value ? "1" : "0");
    }

    public static boolean isShowCategory() {
        return PreferenceStore.getString("showCategory", false ? "1" : "0").equals("1");
    }

    public static void setShowCategoryBar(boolean value) {
        PreferenceStore.putString("showCategoryBar", value ? "1" : "0");
    }

    public static void setShowCustomerDisplay(boolean value) {
        PreferenceStore.putString("showCustomerDisplay", value ? "1" : "0");
    }

    public static void setShowGuide(boolean value) {
        PreferenceStore.putString("showGuide", value ? "1" : "0");
    }

    public static void setShowHelp(boolean value) {
        PreferenceStore.putString("showHelp", value ? "1" : "0");
    }

    public static boolean isShowImages() {
        return PreferenceStore.getString("showImages", false ? "1" : "0").equals("1");
    }

    public static boolean isShowKeyboard() {
        return PreferenceStore.getString("showKeyboard", false ? "1" : "0").equals("1");
    }

    public static void setShowMember(boolean value) {
        PreferenceStore.putString("showMember", value ? "1" : "0");
    }

    public static boolean isShowNotice() {
        return PreferenceStore.getString("showNotice", false ? "1" : "0").equals("1");
    }

    public static void setShowOrderNo(boolean value) {
        PreferenceStore.putString("showOrderNo", value ? "1" : "0");
    }

    public static void setShowOrderTip(boolean value) {
        PreferenceStore.putString("showOrderTip", value ? "1" : "0");
    }

    public static void setShowPaymentDetail(boolean value) {
        PreferenceStore.putString("showPaymentDetail", value ? "1" : "0");
    }

    public static void setShowPriceBar(boolean value) {
        PreferenceStore.putString("showPriceBar", value ? "1" : "0");
    }

    public static void setShowProductImage(boolean value) {
        PreferenceStore.putString("showProductImage", value ? "1" : "0");
    }

    public static void setShowProductTip(boolean value) {
        PreferenceStore.putString("showProductTip", value ? "1" : "0");
    }

    public static boolean isShowPromotion() {
        return PreferenceStore.getString("showPromotion", false ? "1" : "0").equals("1");
    }

    /**
     * Writes showPromotion, which isShowPromotion reads.
     */
    public static void setShowPromotionInfo(boolean value) {
        PreferenceStore.putString("showPromotion", value ? "1" : "0");
    }

    public static void setShowSearch(boolean value) {
        PreferenceStore.putString("showSearch", value ? "1" : "0");
    }

    public static void setShowSms(boolean value) {
        PreferenceStore.putString("showSms", value ? "1" : "0");
    }

    public static boolean isShowStock() {
        return PreferenceStore.getString("showStock", false ? "1" : "0").equals("1");
    }

    public static void setShowStockTip(boolean value) {
        PreferenceStore.putString("showStockTip", value ? "1" : "0");
    }

    public static void setShowTakeout(boolean value) {
        PreferenceStore.putString("showTakeout", value ? "1" : "0");
    }

    public static void setShowTime(boolean value) {
        PreferenceStore.putString("showTime", value ? "1" : "0");
    }

    public static boolean isShowTips() {
        return PreferenceStore.getString("showTips", false ? "1" : "0").equals("1");
    }

    public static boolean isShowWelcome() {
        return PreferenceStore.getString("showWelcome", false ? "1" : "0").equals("1");
    }

    public static void setSilentMode(boolean value) {
        PreferenceStore.putString("silentMode", value ? "1" : "0");
    }

    public static boolean isSilentUpdate() {
        return PreferenceStore.getString("silentUpdate", false ? "1" : "0").equals("1");
    }

    public static void setSmsCount(int value) {
        PreferenceStore.putString("smsCount", "" + value);
    }

    public static void setSmsEnabled(boolean value) {
        PreferenceStore.putString("smsEnabled", value ? "1" : "0");
    }

    public static void setSmsProvider(int value) {
        PreferenceStore.putString("smsProvider", "" + value);
    }

    public static void setSmsTemplateId(String value) {
        PreferenceStore.putString("smsTemplateId", value);
    }

    public static void setSoundEnabled(boolean value) {
        PreferenceStore.putString("soundEnabled", value ? "1" : "0");
    }

    public static boolean isSplitPayment() {
        return PreferenceStore.getString("splitPayment", false ? "1" : "0").equals("1");
    }

    public static boolean isStockWarning() {
        return PreferenceStore.getString("stockWarning", false ? "1" : "0").equals("1");
    }

    public static void setStoreIndex(int value) {
        PreferenceStore.putString("storeIndex", "" + value);
    }

    public static String getSyncInterval() {
        return PreferenceStore.getString("syncInterval", "5");
    }

    public static void setSyncMode(int value) {
        PreferenceStore.putString("syncMode", "" + value);
    }

    public static void setSyncPage(int value) {
        PreferenceStore.putString("syncPage", "" + value);
    }

    public static int getTableCount() {
        return Integer.parseInt(PreferenceStore.getString("tableCount", "0"));
    }

    public static int getTableLayout() {
        return Integer.parseInt(PreferenceStore.getString("tableLayout", "0"));
    }

    public static boolean isTableMode() {
        return PreferenceStore.getString("tableMode", false ? "1" : "0").equals("1");
    }

    public static boolean isTablePaper58() {
        return PreferenceStore.getString("tablePaper58", false ? "1" : "0").equals("1");
    }

    public static int getTablePaperIndex() {
        return Integer.parseInt(PreferenceStore.getString("tablePaperIndex", "0"));
    }

    public static boolean isTablePrintCompact() {
        return PreferenceStore.getString("tablePrintCompact", false ? "1" : "0").equals("1");
    }

    public static boolean isTableServiceEnabled() {
        return PreferenceStore.getString("tableServiceEnabled", false ? "1" : "0").equals("1");
    }

    public static int getTableTicketCopies() {
        return Integer.parseInt(PreferenceStore.getString("tableTicketCopies", "0"));
    }

    public static void setTakeoutAutoAccept(boolean value) {
        PreferenceStore.putString("takeoutAutoAccept", value ? "1" : "0");
    }

    public static void setTakeoutAutoComplete(boolean value) {
        PreferenceStore.putString("takeoutAutoComplete", value ? "1" : "0");
    }

    public static void setTakeoutAutoDeliver(boolean value) {
        PreferenceStore.putString("takeoutAutoDeliver", value ? "1" : "0");
    }

    public static void setTakeoutAutoPrint(boolean value) {
        PreferenceStore.putString("takeoutAutoPrint", value ? "1" : "0");
    }

    public static boolean isTakeoutEnabled() {
        return PreferenceStore.getString("takeoutEnabled", false ? "1" : "0").equals("1");
    }

    public static void setTakeoutEnabled(boolean value) {
        PreferenceStore.putString("takeoutEnabled", value ? "1" : "0");
    }

    public static String getTakeoutPlatforms() {
        return PreferenceStore.getString("takeoutPlatforms", "");
    }

    public static void setTakeoutPlatforms(String value) {
        PreferenceStore.putString("takeoutPlatforms", value);
    }

    public static boolean isTakeoutPrintEnabled() {
        return PreferenceStore.getString("takeoutPrintEnabled", false ? "1" : "0").equals("1");
    }

    public static void setTakeoutVoice(boolean value) {
        PreferenceStore.putString("takeoutVoice", value ? "1" : "0");
    }

    /**
     * Delegates to getPrinterNumInfo, so both names read printer_num_info.
     */
    public static int getTicketCopies() {
        return getPrinterNumInfo();
    }

    public static String getTicketFooter() {
        return PreferenceStore.getString("ticketFooter", "");
    }

    /** The ticket keeping time the settings store, under its other name. */
    public static int getTicketSaveTimeOption() {
        return getTicketSaveTimeValue();
    }

    public static void setTipImage(String value) {
        PreferenceStore.putString("tipImage", value);
    }

    public static void setTipMode(String value) {
        PreferenceStore.putString("tipMode", value);
    }

    public static void setTipText(String value) {
        PreferenceStore.putString("tipText", value);
    }

    public static void setTrainingMode(boolean value) {
        PreferenceStore.putString("trainingMode", value ? "1" : "0");
    }

    public static void setTrialExpireTime(String value) {
        PreferenceStore.putString("trialExpireTime", value);
    }

    public static boolean isTyroEnabled() {
        return PreferenceStore.getString("tyroEnabled", false ? "1" : "0").equals("1");
    }

    public static void setUploadLog(boolean value) {
        PreferenceStore.putString("uploadLog", value ? "1" : "0");
    }

    public static void setUsbPrinterEnabled(boolean value) {
        PreferenceStore.putString("usbPrinterEnabled", value ? "1" : "0");
    }

    public static void setUseCamera(boolean value) {
        PreferenceStore.putString("useCamera", value ? "1" : "0");
    }

    public static void setUseDefaultBarcode(boolean value) {
        PreferenceStore.putString("useDefaultBarcode", value ? "1" : "0");
    }

    public static void setUseExternalDisplay(boolean value) {
        PreferenceStore.putString("useExternalDisplay", value ? "1" : "0");
    }

    public static void setUseProxy(boolean value) {
        PreferenceStore.putString("useProxy", value ? "1" : "0");
    }

    public static void setUseUsbScale(boolean value) {
        PreferenceStore.putString("useUsbScale", value ? "1" : "0");
    }

    public static void setVerifyCode(String value) {
        PreferenceStore.putString("verifyCode", value);
    }

    public static void setVerifyEnabled(boolean value) {
        PreferenceStore.putString("verifyEnabled", value ? "1" : "0");
    }

    public static boolean isVoiceBroadcast() {
        return PreferenceStore.getString("voiceBroadcast", false ? "1" : "0").equals("1");
    }

    public static boolean isVoiceEnabled() {
        return PreferenceStore.getString("voiceEnabled", false ? "1" : "0").equals("1");
    }

    public static void setWeighMode(boolean value) {
        PreferenceStore.putString("weighMode", value ? "1" : "0");
    }

    public static int getWeightPrecision() {
        return Integer.parseInt(PreferenceStore.getString("weightPrecision", "0"));
    }

    public static void setWelcomeText(String value) {
        PreferenceStore.putString("welcomeText", value);
    }

    public static String getWxQueueCode() {
        return PreferenceStore.getString("wxQueueCode", "");
    }

    /**
     * The key is guideShown_ followed by the guide name.
     */
    public static void setGuideShown(String guide, boolean shown) {
        PreferenceStore.putString("guideShown_" + guide, shown ? "1" : "0");
    }

    /**
     * Removes the account keys and sync_datetime. The token keys and sync_industry stay;
     * clearLoginInfo removes the tokens.
     */
    public static void clearAccountInfo() {
        PreferenceStore.remove("sync_account");
        PreferenceStore.remove("sync_password");
        PreferenceStore.remove("sync_isMaster");
        PreferenceStore.remove("sync_userId");
        PreferenceStore.remove("sync_datetime");
    }

    /**
     * Removes the keys written by setCameraId, setRecognitionCameraIndex and setUseCamera.
     */
    public static void clearCameraSettings() {
        PreferenceStore.remove("cameraId");
        PreferenceStore.remove("recognitionCameraIndex");
        PreferenceStore.remove("useCamera");
    }

    /**
     * Removes both cloud-printer keys, so the setting reads as never configured.
     */
    public static void clearCloudPrinter() {
        PreferenceStore.remove("cloudPrinterEnabled");
        PreferenceStore.remove("cloudPrinterId");
    }

    /**
     * Removes the label keys, so getters such as getLabelColumns and getLabelType0TemplateUid
     * return 0 and the label flags read false. Keys spelled lable_ and label_bt_ stay, so
     * getLabelWidth, getLabelGap and isLabelBtEnable keep their values.
     */
    public static void clearLabelSettings() {
        PreferenceStore.remove("labelAutoPrint");
        PreferenceStore.remove("labelColumns");
        PreferenceStore.remove("labelCopies");
        PreferenceStore.remove("labelDirection");
        PreferenceStore.remove("labelFontSize");
        PreferenceStore.remove("labelMarginLeft");
        PreferenceStore.remove("labelMarginTop");
        PreferenceStore.remove("labelOffset");
        PreferenceStore.remove("labelPrintCount");
        PreferenceStore.remove("labelPrintDate");
        PreferenceStore.remove("labelPrintEnabled");
        PreferenceStore.remove("labelPrintName");
        PreferenceStore.remove("labelPrintOnCheckout");
        PreferenceStore.remove("labelPrintPrice");
        PreferenceStore.remove("labelPrintSequence");
        PreferenceStore.remove("labelPrintUnit");
        PreferenceStore.remove("labelPrintWeight");
        PreferenceStore.remove("labelPrinterAddress");
        PreferenceStore.remove("labelPrinterEnabled");
        PreferenceStore.remove("labelPrinterPort");
        PreferenceStore.remove("labelPrinterType");
        PreferenceStore.remove("labelRotation");
        PreferenceStore.remove("labelTemplateMode");
        PreferenceStore.remove("labelType0TemplateUid");
        PreferenceStore.remove("labelType1TemplateUid");
        PreferenceStore.remove("labelType2TemplateUid");
        PreferenceStore.remove("labelType3TemplateUid");
        PreferenceStore.remove("labelType5TemplateUid");
        PreferenceStore.remove("labelType6TemplateUid");
        PreferenceStore.remove("packageLabelModeIndex");
        PreferenceStore.remove("priceLabelUnitIndex");
        PreferenceStore.remove("printBarcodeLabel");
        PreferenceStore.remove("printKitchenLabel");
    }

    /**
     * Removes the three token keys; afterwards loadToken returns null while the account keys stay.
     */
    public static void clearLoginInfo() {
        PreferenceStore.remove("sync_accessToken");
        PreferenceStore.remove("sync_refreshToken");
        PreferenceStore.remove("sync_accessTokenExpiresAt");
    }

    /**
     * Removes only lastOrderNo.
     */
    public static void clearPendingOrders() {
        PreferenceStore.remove("lastOrderNo");
    }

    /**
     * Removes the label-type template uids, which clearLabelSettings also removes;
     * priceLabelTemplateUid, productTemplateUid and the other template keys stay.
     */
    public static void clearPrintTemplates() {
        PreferenceStore.remove("labelType0TemplateUid");
        PreferenceStore.remove("labelType1TemplateUid");
        PreferenceStore.remove("labelType2TemplateUid");
        PreferenceStore.remove("labelType3TemplateUid");
        PreferenceStore.remove("labelType5TemplateUid");
        PreferenceStore.remove("labelType6TemplateUid");
    }

    /**
     * Removes the shop print flags and the notice; ShopName, ShopTel and ShopRemark stay.
     */
    public static void clearShopInfo() {
        PreferenceStore.remove("printShopAddress");
        PreferenceStore.remove("printShopLogo");
        PreferenceStore.remove("shopNotice");
    }

    /**
     * Removes the USB printer and USB scale flags.
     */
    public static void clearUsbDevices() {
        PreferenceStore.remove("usbPrinterEnabled");
        PreferenceStore.remove("useUsbScale");
    }
}
