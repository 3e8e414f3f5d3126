/*
 * Checks small shared helpers: decimal parsing and formatting, JSON type detection and field
 * reading, uid generation, restaurant-table ordering and the fast-click guard. Each test calls the
 * static helpers directly; the click guard keeps static state, so its test resets it first.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void databaseTextsReadAsNumbersAndAmountsPrintRounded() {
        // Null and blank text both read as zero rather than failing.
        assertEquals(BigDecimal.ZERO, NumberUtil2.parseDecimal(null));
        assertEquals(BigDecimal.ZERO, NumberUtil2.parseDecimal(" "));
        // Grouping commas are dropped, so 1,234.5 reads as 1234.5.
        assertEquals(new BigDecimal("1234.5"), NumberUtil2.parseDecimal("1,234.5"));
        assertNull(NumberUtil2.toDecimalOrDefault("abc", null));
        // formatAmount keeps two places and rounds the half up, 12.345 to 12.35; format instead
        // strips trailing zeros, 1.500 to 1.5, and gives 0 for null.
        assertEquals("12.35", NumberUtil2.formatAmount(new BigDecimal("12.345")));
        assertEquals("1.5", NumberUtil2.format(new BigDecimal("1.500")));
        assertEquals("0", NumberUtil2.format(null));
        // Dividing by zero returns zero instead of throwing.
        assertEquals(BigDecimal.ZERO, NumberUtil2.divide(BigDecimal.TEN, BigDecimal.ZERO));
        assertTrue(NumberUtil2.isWholeNumber(new BigDecimal("3.00")));
        assertFalse(NumberUtil2.isWholeNumber(new BigDecimal("3.01")));
    }

    @Test
    public void hungPaymentTextIsAnObjectAListOrAName() {
        // getJsonType gives 0 for an object, 1 for an array and -1 for text that is neither, such
        // as a bare pay-method name.
        assertEquals(0, GsonUtil.getJsonType("{\"code\":1}"));
        assertEquals(1, GsonUtil.getJsonType("[{\"code\":1}]"));
        assertEquals(-1, GsonUtil.getJsonType("Cash"));
        // getString returns a nested object as its JSON text; optInt gives the default 7 when the
        // input is not JSON.
        assertEquals("{\"a\":1}", JsonUtil.getString("{\"data\":{\"a\":1}}", "data"));
        assertEquals(7, JsonUtil.optInt("oops", "manualWipe", 7));
    }

    @Test
    public void uidsRiseEvenWithinOneMillisecond() {
        long first = NumberUtil2.generateUid();
        // nextUid must exceed a uid just generated, even when both calls fall in the same
        // millisecond.
        assertTrue(NumberUtil2.nextUid() > first);
    }

    @Test
    public void tablesSortByAreaThenTableNumber() {
        List<SdkRestaurantTable> tables = new ArrayList<>(Arrays.asList(
                table(2, "1"), table(1, "10"), table(1, "9")));
        Collections.sort(tables);
        assertEquals("9", tables.get(0).getNumber());
        assertEquals("10", tables.get(1).getNumber());
        assertEquals(2, tables.get(2).getRestaurantAreaUid());
    }

    @Test
    public void aSecondClickRightAfterTheFirstIsIgnoredUntilReset() {
        // After reset the first click is not fast and an immediate second one is; a further reset
        // clears that again.
        ClickUtil.reset();
        assertFalse(ClickUtil.isFastClick());
        assertTrue(ClickUtil.isFastClick());
        ClickUtil.reset();
        assertFalse(ClickUtil.isFastClick());
    }

    private static SdkRestaurantTable table(long area, String number) {
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setRestaurantAreaUid(area);
        table.setNumber(number);
        return table;
    }
}
