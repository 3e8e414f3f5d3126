package cn.garravan.valririo.sync.entity;

/** A unit products are counted in. */
public class SyncProductUnit extends Entity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
