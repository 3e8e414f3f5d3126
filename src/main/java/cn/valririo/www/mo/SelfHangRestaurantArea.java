/*
 * Holds an area's uid and name, both fixed by the only constructor. Only the uid can be read,
 * through getUId.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SelfHangRestaurantArea {
    private long uId;
    private String name;

    public SelfHangRestaurantArea(long uId, String name) {
        this.uId = uId;
        this.name = name;
    }

    public long getUId() {
        return uId;
    }
}
