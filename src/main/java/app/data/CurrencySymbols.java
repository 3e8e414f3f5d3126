package app.data;

import android.os.Build;

import java.util.Locale;

/**
 * The currency symbol in use (SettingsLoader sets it from the currency setting), the extra locales
 * and the device-model tests that pick settings defaults.
 */
public class CurrencySymbols {
    public static String symbol = "¥";

    public static final Locale russianLocale = new Locale("ru", "RU");
    public static final Locale portugueseLocale = new Locale("pt", "BR");

    public static boolean isZhiqiModel() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("zhiqi");
    }

    public static boolean isSunmiDevice() {
        return "SUNMI".equalsIgnoreCase(Build.BRAND);
    }

    /** A phone-sized handheld: the small screen width marks it. */
    public static boolean isHandheldTerminal() {
        return isCompactDevice();
    }

    public static boolean isCompactDevice() {
        android.content.res.Configuration config = android.content.res.Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp > 0 && config.smallestScreenWidthDp < 600;
    }
}
