/*
 * Holds one color or size entry as a serializable mutable bean; each field is set and read through
 * a plain setter and getter with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A color (type 1) or size (type 2) of clothing products, as the cloud keeps it. */
public class SyncProductColorSizeBase extends Entity implements Serializable {

    private long uid;
    /**
     * userId is a long here, so an int userId from another record widens without a cast, but
     * copying this value into an int needs one and wraps above 2147483647.
     */
    private long userId;
    private String name;
    private String pinyin;
    private int type;
    private String number;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
