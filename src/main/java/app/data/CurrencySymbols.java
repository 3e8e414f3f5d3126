package app.data;

import android.os.Build;

import java.util.Locale;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCategory;

/**
 * The currency symbol in use (SettingsLoader sets it from the currency setting), the extra locales
 * and the device-model tests that pick settings defaults.
 */
public class CurrencySymbols {
    public static String symbol = "¥";

    public static final Locale russianLocale = new Locale("ru", "RU");
    public static final Locale portugueseLocale = new Locale("pt", "BR");

    /** The category of the products that have none (uid 0). */
    public static SdkCategory nullCategory() {
        SdkCategory category = new SdkCategory();
        category.setName(ManagerApp.getContext().getString(R.string.null_category));
        return category;
    }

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
