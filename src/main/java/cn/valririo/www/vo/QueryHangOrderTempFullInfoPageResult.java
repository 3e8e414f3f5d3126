package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class QueryHangOrderTempFullInfoPageResult {
    private String result;

    public String getResult() {
        return result;
    }
}
