/*
 * Checks which overtime KdsHelper reports for a kitchen item whose process data gives a plate time
 * of 30 and a cook time of 0, as the app name and the KDS mode change. The teardown resets both
 * static settings.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.SettingsLoader;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.GsonUtil;

@RunWith(RobolectricTestRunner.class)
public class KdsHelperTest {
    @After
    public void tearDown() {
        SettingsLoader.appName = "Valririo";
        KdsConfig.mode = 1;
    }

    @Test
    public void testOvertimeTakesTheModesProcessTimeOnlyInKdsV2() {
        KitchenProductItem item = GsonUtil.getGson().fromJson(
                "{\"kdsProcessProductStr\":\"{\\\"plateDishOverTime\\\":\\\"30\\\",\\\"cookDishOverTime\\\":\\\"0\\\"}\"}", KitchenProductItem.class);
        // Under the default app name the item's own times are ignored and the default of 20 comes
        // back.
        assertEquals("20", KdsHelper.getOvertime(item));
        SettingsLoader.appName = "kdsV2Process";
        assertEquals("30", KdsHelper.getOvertime(item));
        // A cook time of zero keeps the default.
        KdsConfig.mode = 2;
        assertEquals("20", KdsHelper.getOvertime(item));
    }
}
