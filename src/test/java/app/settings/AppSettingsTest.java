/*
 * Checks that a sync user id beyond the int range, 3000000000, comes back unchanged from the
 * loaded account after being stored through AppSettings, and restores the stored preference
 * afterwards.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Test
    public void anAccountWithAUserIdBeyondTheIntRangeLoadsWithIt() {
        // The earlier raw value, which may be null, is kept so the finally block can write it
        // back.
        String before = PreferenceStore.getString("sync_userId", null);
        try {
            AppSettings.setSyncUserId(3000000000L);
            assertEquals(3000000000L, AppSettings.loadAccount().getUserId());
        } finally {
            PreferenceStore.putString("sync_userId", before);
        }
    }
}
