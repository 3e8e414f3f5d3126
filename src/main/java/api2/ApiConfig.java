/*
 * Reads one base URL from the stored settings and copies it into every host field, so all services
 * resolve against the same server. The static block runs reload() once when the class loads, and
 * reload() can be called again after the setting changes. The URL helpers all delegate to
 * buildUrl, and the payment helper nests it once per path segment. The parameter and header maps
 * are shared state that other classes fill and copy.
 */
package api2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.PreferenceStore;
import cn.valririo.www.mo.AreaDomainConfig;

/**
 * Where the cloud API lives. Every base URL comes from the setting "apiBaseUrl" (reload() reads it
 * again), so a run points the app at the stand-in server on this machine.
 */
public class ApiConfig {
    public static final String KEY_BASE_URL = "apiBaseUrl";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /** Parameters every request starts from; the three names are one map. */
    public static final Map<String, Object> defaultParams = new HashMap<>();
    /**
     * commonParams and baseParams are the same object as defaultParams, so a put through any name
     * (AccountSync puts "account") is seen through all three. ApiRequest copies the map when it is
     * built, so later puts do not reach requests that already exist.
     */
    public static final Map<String, Object> commonParams = defaultParams;
    public static final Map<String, Object> baseParams = defaultParams;
    /**
     * ApiRequest's constructor copies these into each new request's headers, so a change here
     * affects only later requests.
     */
    public static final Map<String, String> headers = new HashMap<>();
    public static final Map<String, String> commonHeaders = headers;

    public static String baseUrl;
    public static String host;
    public static String apiHost;
    public static String posHost;
    public static String posBase;
    public static String apiUrl;
    public static String apiBaseUrl;
    public static String hostUrl;
    public static String mainHost;
    public static String ticketUrl;
    public static String paymentUrl;
    public static String orderServiceUrl;
    public static String pushBaseUrl;
    public static String reportBase;
    public static String couponUrl;
    public static String rfidHost;
    public static String imageBaseUrl;
    public static String imageHost;
    public static String ticketAddUrl;
    public static String splashEndpoint;
    /** The area servers that the dispatch request listed. */
    public static List<AreaDomainConfig> domainConfigs = new ArrayList<>();

    static {
        // Static initializers run in textual order, so the maps and domainConfigs above already
        // exist when reload() runs.
        reload();
    }

    /**
     * ticketAddUrl and splashEndpoint are derived from the base here, so they change only when
     * reload() runs again.
     */
    public static synchronized void reload() {
        String base = PreferenceStore.getString(KEY_BASE_URL, DEFAULT_BASE_URL);
        // A missing trailing slash is added: the setting "a" becomes "a/", and ticketAddUrl
        // becomes "a/pos/v1/ticket/add".
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        baseUrl = base;
        host = base;
        apiHost = base;
        posHost = base;
        posBase = base;
        apiUrl = base;
        apiBaseUrl = base;
        hostUrl = base;
        mainHost = base;
        ticketUrl = base;
        paymentUrl = base;
        orderServiceUrl = base;
        pushBaseUrl = base;
        reportBase = base;
        couponUrl = base;
        rfidHost = base;
        imageBaseUrl = base;
        imageHost = base;
        ticketAddUrl = buildUrl(base, "pos/v1/ticket/add");
        splashEndpoint = buildUrl(base, "pos/v1/splash/query");
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public static void setDomainConfigs(List<AreaDomainConfig> configs) {
        domainConfigs = configs;
    }

    /** base and path with exactly one '/' between them. */
    public static String buildUrl(String base, String path) {
        // A null base means the current baseUrl, so the result follows the latest reload().
        if (base == null) {
            base = baseUrl;
        }
        // A null or empty path returns the base unchanged.
        if (path == null || path.isEmpty()) {
            return base;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        // Base "a/" with path "/b" gives "a/b". "a/" with "b" and "a" with "/b" both join as they
        // are, and "a" with "b" gets "a/b".
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        return baseSlash || pathSlash ? base + path : base + "/" + path;
    }

    public static String buildUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    /**
     * This and the helpers below are other names for buildUrl. The one-argument forms use baseUrl.
     */
    public static String getUrl(String base, String path) {
        return buildUrl(base, path);
    }

    public static String getUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String joinUrl(String base, String path) {
        return buildUrl(base, path);
    }

    public static String url(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String getAuthUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String authUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    /** Each pay method's gateway sits under its code. */
    public static String buildPaymentUrl(String payMethodCode, String path) {
        // For example, paymentUrl "a/", code "7" and path "pay" give "a/7/pay".
        return buildUrl(buildUrl(paymentUrl, payMethodCode), path);
    }

    /**
     * A null code goes through String.valueOf(Object) and becomes the segment "null".
     */
    public static String buildPaymentUrl(Integer payMethodCode, String path) {
        return buildPaymentUrl(String.valueOf(payMethodCode), path);
    }

    /** A request's signature: the lower-case hex MD5 of its content followed by the key. */
    public static String sign(String content, String key) {
        return cn.valririo.www.util.CryptoUtil.md5(content + key);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getImageHost() {
        return imageHost;
    }

    public static String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public static String getImageUrlPrefix() {
        return imageBaseUrl;
    }

    public static String getImageHostUrl() {
        return imageHost;
    }
}
