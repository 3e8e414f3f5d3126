/*
 * Small KDS helpers that read a stored print counter and work out a kitchen item's overtime.
 */
package app.settings;

import android.text.TextUtils;

import cn.valririo.www.mo.kdsV2Valririo.KdsProcessProduct;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

import app.data.SettingsLoader;

public class KdsHelper {
    public static int nextPrintCount() {
        // Returns the stored count plus one without saving it, so repeated calls give the same
        // value. A non-numeric stored value throws NumberFormatException.
        int printCount = Integer.parseInt(PreferenceStore.getString("PrintCount", "0"));
        printCount++;
        return printCount;
    }

    public static String getOvertime(KitchenProductItem item) {
        String overtime = KdsConfig.defaultOvertime;
        // Starts from the configured default. In V2 mode, the item's JSON process data overrides
        // it with the plate time for mode 1 or the cook time for mode 2, only when that value
        // parses above zero.
        if(SettingsLoader.isKdsV2Mode()
            && item != null
            && !TextUtils.isEmpty(item.getKdsProcessProductStr())) {
            KdsProcessProduct kdsProcessProduct = GsonUtil.getGson().fromJson(item.getKdsProcessProductStr(), KdsProcessProduct.class);
            if(kdsProcessProduct != null) {
                switch (KdsConfig.mode) {
                    case 1:
                        if(NumberUtil2.parseDecimal(kdsProcessProduct.getPlateDishOverTime()).compareTo(BigDecimal.ZERO) > 0) {
                            overtime = kdsProcessProduct.getPlateDishOverTime();
                        }
                        break;
                    case 2:
                        if(NumberUtil2.parseDecimal(kdsProcessProduct.getCookDishOverTime()).compareTo(BigDecimal.ZERO) > 0) {
                            overtime = kdsProcessProduct.getCookDishOverTime();
                        }
                        break;
                    default:
                }
            }
        }
        // An empty result, including an empty default, falls back to "20".
        if(TextUtils.isEmpty(overtime)) {
            overtime = "20";
        }
        return overtime;
    }
}
