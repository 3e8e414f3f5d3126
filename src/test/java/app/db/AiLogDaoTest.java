/*
 * Checks two DAOs against the test database: one updates and reads back AI operation logs by
 * ticket, and the other stores upload images for the current user and counts their uploads.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.SessionState;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ai.AiOperateLog;
import cn.valririo.www.vo.ai.AiUploadImage;

@RunWith(RobolectricTestRunner.class)
public class AiLogDaoTest {
    @Test
    public void operateLogCountsItsUploadsAndReadsItsResults() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO aiOperateLogs (ticketUid,detectResult,uploadCount) VALUES (5,'[\"apple\",\"pear\"]',0)");
        AiOperateLogDao dao = AiOperateLogDao.getInstance();
        // The row starts with uploadCount 0, and after updateUploadCount(5, 2) it must read 3.
        dao.updateUploadCount(5, 2);

        AiOperateLog log = dao.queryLogs("ticketUid=?", new String[]{"5"}, null).get(0);
        assertEquals(3, log.getUploadCount());
        // The stored JSON array of detect results is read back as a list, where index 1 is "pear".
        assertEquals("pear", log.getDetectResult().get(1));
    }

    @Test
    public void uploadImageIsStoredForTheUserAndCounted() {
        // User 42 is set before insertImage, and the stored row must carry that userId.
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setId(42);
        AiUploadImageDao dao = AiUploadImageDao.getInstance();
        AiUploadImage image = dao.insertImage("a.jpg", "/tmp/a.jpg");
        dao.updateUploadCount(image);

        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT userId, uploadCount FROM aiUploadImages WHERE uid=?", new String[]{image.getUid() + ""});
        cursor.moveToFirst();
        assertEquals(42, cursor.getInt(0));
        // One updateUploadCount call takes the new image's count to 1.
        assertEquals(1, cursor.getInt(1));
        cursor.close();
    }
}
