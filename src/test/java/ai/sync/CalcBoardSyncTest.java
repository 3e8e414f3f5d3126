/*
 * Checks that CalcBoardSync.syncGoodsIds brings the local image table in line with a board's list
 * of image ids. Each test seeds rows through ProductDao, starts the sync with a PayListener, and
 * blocks on a one-count latch until the listener answers. Both callbacks write into the same list,
 * "success" or the error message, so comparing the list's text checks which callback ran and with
 * what message.
 */
package ai.sync;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callback.PayListener;
import app.db.ProductDao;
import cn.valririo.www.vo.ai.AiImage;

@RunWith(RobolectricTestRunner.class)
public class CalcBoardSyncTest {

    @Test
    public void localImagesMissingOnTheBoardAreDroppedAndTheRestSynced() throws Exception {
        // Two local images: "a" is on the board's list and "d" is not.
        ProductDao.getInstance().insert(new AiImage("690001", "a", 1));
        ProductDao.getInstance().insert(new AiImage("690002", "d", 1));
        final List<String> results = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The board lists "a" and "b", and "b" has no local row.
        CalcBoardSync.syncGoodsIds(new String[]{"a", "b"}, new PayListener() {
            @Override
            public void success() {
                results.add("success");
                done.countDown();
            }

            @Override
            public void error(String msg) {
                results.add(msg);
                done.countDown();
            }
        });
        // On timeout, await returns false instead of throwing, so a sync that never answers shows
        // up as "[]" in the next assertion.
        done.await(5, TimeUnit.SECONDS);
        assertEquals("[success]", results.toString());
        // Of the two seeded rows only "a" may be left, so "d" was removed and no row was added for
        // "b".
        List<AiImage> left = ProductDao.getInstance().query(null, null, null);
        assertEquals(1, left.size());
        assertEquals("a", left.get(0).getImageId());
    }

    /** A board that holds exactly the local images has nothing to copy: the sync ends as a success. */
    @Test
    public void aBoardMatchingTheLocalImagesEndsTheSyncAsASuccess() throws Exception {
        ProductDao.getInstance().insert(new AiImage("690003", "m", 1));
        final List<String> results = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        CalcBoardSync.syncGoodsIds(new String[]{"m"}, new PayListener() {
            @Override
            public void success() {
                results.add("success");
                done.countDown();
            }

            @Override
            public void error(String msg) {
                results.add(msg);
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        assertEquals("[success]", results.toString());
    }
}
