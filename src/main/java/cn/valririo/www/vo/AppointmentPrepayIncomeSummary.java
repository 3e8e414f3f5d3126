package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class AppointmentPrepayIncomeSummary {
    private String totalPrepayAount;

    public String getTotalPrepayAount() {
        return totalPrepayAount;
    }
}
