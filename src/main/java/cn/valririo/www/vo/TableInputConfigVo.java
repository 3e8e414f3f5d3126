/*
 * Collects the choices for hanging an order on tables (people count, printing, seat fee,
 * self-ordering and waiting) in an object with getters only. Its values can be set only through
 * the nested Builder, which writes the private fields directly.
 */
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
    /**
     * Stays null unless the builder sets it; the int and the booleans default to 0 and false.
     */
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

    /** Builds the choices made when hanging an order on tables. */
    public static class Builder {
        private final TableInputConfigVo vo = new TableInputConfigVo();

        public Builder peopleCnt(int peopleCnt) {
            vo.peopleCnt = peopleCnt;
            return this;
        }

        public Builder print(boolean print) {
            vo.print = print;
            return this;
        }

        public Builder seatFee(BigDecimal seatFee) {
            vo.seatFee = seatFee;
            return this;
        }

        public Builder selfOrder(boolean selfOrder) {
            vo.selfOrder = selfOrder;
            return this;
        }

        public Builder wait(boolean wait) {
            vo.wait = wait;
            return this;
        }

        /**
         * Hands back the builder's own instance, so any builder call made after build still
         * changes the object already returned.
         */
        public TableInputConfigVo build() {
            return vo;
        }
    }
}
