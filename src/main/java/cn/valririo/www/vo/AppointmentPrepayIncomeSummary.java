/*
 * Holds one prepay total with a getter only; nothing here sets it but reflection.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class AppointmentPrepayIncomeSummary {
    private BigDecimal totalPrepayAount;

    public BigDecimal getTotalPrepayAount() {
        return totalPrepayAount;
    }
}
