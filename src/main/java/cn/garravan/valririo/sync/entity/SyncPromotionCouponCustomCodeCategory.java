/*
 * Plain bean carrying a category's uid and name; uid is a boxed Long, so it stays null until set,
 * and neither setter checks its input.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A category the shop files its custom-code coupons under. */
public class SyncPromotionCouponCustomCodeCategory extends Entity implements Serializable {
    private Long uid;
    private String name;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
