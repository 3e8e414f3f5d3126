/*
 * Checks that a minute count is shown in the largest unit that divides it exactly: 90 stays in
 * minutes, 120 becomes 2 hours and 1440 becomes 1 day.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtil2Test {

    @Test
    public void durationUsesTheLargestWholeUnit() {
        assertEquals("90分钟", DateUtil2.formatDurationMinutes(90));
        assertEquals("2小时", DateUtil2.formatDurationMinutes(120));
        assertEquals("1天", DateUtil2.formatDurationMinutes(1440));
    }
}
