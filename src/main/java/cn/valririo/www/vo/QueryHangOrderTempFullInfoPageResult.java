/*
 * Holds a list of SelfHangOrderTemp records, read through its one getter and null until filled.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class QueryHangOrderTempFullInfoPageResult {
    private List<cn.valririo.www.mo.SelfHangOrderTemp> result;

    public List<cn.valririo.www.mo.SelfHangOrderTemp> getResult() {
        return result;
    }
}
