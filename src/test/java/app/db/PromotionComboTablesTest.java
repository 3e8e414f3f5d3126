/*
 * Links a promotion rule, its combo group and one combo item by uid, and reads them back through
 * the three DAOs. It then updates the rule's coupon uid and finds the rule by the new value.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkPromotionRule;

@RunWith(RobolectricTestRunner.class)
public class PromotionComboTablesTest {
    @Test
    public void aComboGroupLeadsToItsRuleAndItsItems() {
        // The rule starts with coupon uid 0.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionRule (uid,name,promotionCouponUid) VALUES (51,'lunch set',0)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionComboGroup (uid,promotionRuleUid,comboName,comboPrice) VALUES (52,51,'set A','25.50')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionCombo (uid,promotionRuleUid,promotionComboGroupUid,productUid,productQuantity) VALUES (53,51,52,501,2)");

        // getComboUid gives the rule uid, 51, of combo group 52.
        assertEquals(51, PromotionComboGroupDao.getInstance().getComboUid(52));
        // findByRuleUid goes the other way, from rule 51 to group 52.
        assertEquals(52, PromotionComboGroupDao.getInstance().findByRuleUid(51).getUid());
        // The price is stored as '25.50', and compareTo ignores the difference in scale from 25.5.
        assertEquals(0, new BigDecimal("25.5").compareTo(PromotionComboGroupDao.getInstance().findByUid(52).getComboPrice()));
        assertEquals(2, PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{"52"}).get(0).getProductQuantity());

        SdkPromotionRule rule = PromotionRuleDao.getInstance().query("uid=?", new String[]{"51"}).get(0);
        rule.setPromotionCouponUid(9);
        // update rewrites the rule row by uid, so the name stays and the coupon becomes 9.
        PromotionRuleDao.getInstance().update(rule);
        assertEquals("lunch set", PromotionRuleDao.getInstance().query("promotionCouponUid=?", new String[]{"9"}).get(0).getName());
    }
}
