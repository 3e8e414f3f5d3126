/*
 * Saves a privilege card rule twice under the same uid, then checks that only one row exists and
 * that it holds the second price. It also checks that the start time and an unset discount cap
 * read back. An item row inserted by SQL must come back with a decimal price and a null selection
 * uid.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem;
import cn.valririo.www.util.DateUtil2;

@RunWith(RobolectricTestRunner.class)
public class CustomerPrivilegeCardRuleDaoTest {
    @Test
    public void aSavedRuleIsUpdatedByUidAndItsItemsRead() {
        SyncCustomerPrivilegeCardRule rule = new SyncCustomerPrivilegeCardRule();
        rule.setUid(91);
        rule.setName("Gold");
        rule.setSellPrice(new BigDecimal("99"));
        rule.setSellStartTime(DateUtil2.parseDateTime("2026-01-01 00:00:00"));
        CustomerPrivilegeCardRuleDao.INSTANCE.save(rule);
        rule.setSellPrice(new BigDecimal("88.5"));
        // Second save with the same uid 91; the size check below passes only if this changed the
        // first row instead of adding another.
        CustomerPrivilegeCardRuleDao.INSTANCE.save(rule);

        List<SyncCustomerPrivilegeCardRule> rules = CustomerPrivilegeCardRuleDao.INSTANCE.query("uid=?", new String[]{"91"});
        assertEquals(1, rules.size());
        // compareTo is used, so 88.5 matches whatever scale the stored value is read back with.
        assertEquals(0, new BigDecimal("88.5").compareTo(rules.get(0).getSellPrice()));
        assertEquals(rule.getSellStartTime(), rules.get(0).getSellStartTime());
        assertNull(rules.get(0).getMaxDiscountAmount());

        // The item is linked through cardRuleUid 91 and stores its price as the text '5', which
        // the reader must turn into a BigDecimal.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO customerprivilegecardruleitem (cardRuleUserId,cardRuleUid,type,discountPrice) VALUES (0,91,2,'5')");
        SyncCustomerPrivilegeCardRuleItem item = CustomerPrivilegeCardRuleItemDao.INSTANCE.query("cardRuleUid=?", new String[]{"91"}).get(0);
        assertEquals(0, new BigDecimal("5").compareTo(item.getDiscountPrice()));
        assertNull(item.getPromotionProductSelectionRuleUid());
    }
}
