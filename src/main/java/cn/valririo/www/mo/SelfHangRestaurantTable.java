/*
 * Holds one restaurant table as setter-only fields: name, number, an int enable flag, created and
 * updated times, its own uid and the uid of its area.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SelfHangRestaurantTable {
    private String createdDatetime;

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
    private int enable;

    public void setEnable(int enable) {
        this.enable = enable;
    }
    private String name;

    public void setName(String name) {
        this.name = name;
    }
    private String number;

    public void setNumber(String number) {
        this.number = number;
    }
    private long uId;
    /**
     * Declared next to uId but set by setRestaurantAreaUId at the end of the class. It is a long,
     * the same type SelfHangRestaurantArea.getUId returns, and it is 0 until set.
     */
    private long restaurantAreaUId;

    public void setUId(long uId) {
        this.uId = uId;
    }
    private String updatedDatetime;

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public void setRestaurantAreaUId(long restaurantAreaUId) {
        this.restaurantAreaUId = restaurantAreaUId;
    }
}
