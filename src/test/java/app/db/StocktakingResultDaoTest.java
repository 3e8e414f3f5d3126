/*
 * Checks that replaceResult overwrites a product's result within a scheme task rather than adding
 * a second row. The second call with quantity 6 leaves one row for task 2, with the scheme user
 * and product kept.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

@RunWith(RobolectricTestRunner.class)
public class StocktakingResultDaoTest {
    @Test
    public void aRecountReplacesTheProductsResultInTheTask() {
        StocktakingResultDao dao = StocktakingResultDao.getInstance();
        // The second constructor argument, 2, is the task uid, since the query below finds the row
        // with schemeTaskUid=2. The product has uid 30.
        StocktakingSchemeTaskResult result = new StocktakingSchemeTaskResult(1, 2, new SdkProduct(30L));
        result.setSchemeUserId(7);
        result.setCreateDatetime(new Date());
        result.setSysUpdateDatetime(new Date());
        result.setQuantity(new BigDecimal("4"));
        dao.replaceResult(result);
        result.setQuantity(new BigDecimal("6"));
        // The same object is saved again with quantity 6 and no other change, so the key is
        // unchanged.
        dao.replaceResult(result);

        List<StocktakingSchemeTaskResult> found = dao.findResults("schemeTaskUid=?", new String[]{"2"});
        assertEquals(1, found.size());
        assertEquals(0, new BigDecimal("6").compareTo(found.get(0).getQuantity()));
        // The scheme user id and product uid must survive the replace as well as the new quantity.
        assertEquals(7, found.get(0).getSchemeUserId());
        assertEquals(30L, found.get(0).getSdkProduct().getUid());
    }
}
