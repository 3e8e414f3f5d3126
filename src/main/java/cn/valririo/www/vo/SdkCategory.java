/*
 * A serializable category record that stores a name, its own uid and the uid of its parent
 * category, each read and written through a plain accessor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategory implements Serializable {

    private String name;
    /**
     * The id of another category, or 0 while it is unset; nothing here builds a tree or checks for
     * cycles.
     */
    private long parentUid;
    private long uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentUid() {
        return parentUid;
    }

    public void setParentUid(long parentUid) {
        this.parentUid = parentUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
