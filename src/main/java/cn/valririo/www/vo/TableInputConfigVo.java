package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class TableInputConfigVo {
    private int peopleCnt;

    public int getPeopleCnt() {
        return peopleCnt;
    }
    private boolean print;

    public boolean isPrint() {
        return print;
    }
    private BigDecimal seatFee;

    public BigDecimal getSeatFee() {
        return seatFee;
    }
    private boolean selfOrder;

    public boolean isSelfOrder() {
        return selfOrder;
    }
    private boolean wait;

    public boolean isWait() {
        return wait;
    }
}
