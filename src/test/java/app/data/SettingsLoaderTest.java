/*
 * Checks SettingsLoader's static fields. init reads the label template uids and the flow-sync flag
 * saved in preferences, and applyUserConfig sets flags from sync config rows by their type number.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseHelper;
import app.settings.AppSettings;
import app.settings.PreferenceStore;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.mo.ValririoAccount;

@RunWith(RobolectricTestRunner.class)
public class SettingsLoaderTest {
    @Test
    public void initReadsBackTheTemplatesAndFlagsStoredUnderTheirKeys() {
        SessionState.account = new ValririoAccount("cashier", "pw", false);
        AppState.barcodeFormats = new String[]{"EAN13", "EAN13", "EAN13"};
        // Only template 7 exists in the table, so the price label template resolves and uid 8 for
        // label printing gives null.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO labelPrintingTemplate (uid, labelType, isDefault) VALUES (7, 1, 0)");
        PreferenceStore.putString("priceLabelTemplateUid", "7");
        PreferenceStore.putString("labelPrintingTemplateUid", "8");
        AppSettings.setEnableFlowSync(true);

        SettingsLoader.init();

        assertEquals(7, SettingsLoader.priceLabelTemplate.getUid());
        assertNull(SettingsLoader.labelPrintingTemplate);
        assertTrue(SettingsLoader.flowSyncEnabled);
    }

    @Test
    public void a1454RowLeavesThe1950FlagAsItsOwnRowSetIt() {
        SyncUserConfig row1950 = new SyncUserConfig();
        row1950.setConfigTypeNumber(1950);
        row1950.setConfigValue("1");
        SyncUserConfig row1454 = new SyncUserConfig();
        row1454.setConfigTypeNumber(1454);
        row1454.setConfigValue("0");
        try {
            // The 1950 row is applied first, and the later 1454 row with value "0" must leave
            // config1950Enabled true.
            SettingsLoader.applyUserConfig(row1950);
            SettingsLoader.applyUserConfig(row1454);

            assertTrue(SettingsLoader.config1950Enabled);
            assertFalse(SettingsLoader.config1454Enabled);
        } finally {
            // Both flags are static, so they are reset to false for later tests even when an
            // assertion fails.
            SettingsLoader.config1950Enabled = false;
            SettingsLoader.config1454Enabled = false;
        }
    }
}
