package cn.valririo.www.util;

import android.content.Context;

import java.util.Currency;
import java.util.Locale;

public class LocaleUtil {
    /** The symbol of the currency of the device's locale; "¥" when the locale names no country. */
    public static String getCurrencySymbol(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        try {
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            return "¥";
        }
    }
}
