package cn.valririo.www.hostclient.objects;

/** How combo products show in the Chinese-style baking mode, by its stored type number. */
public class ComboShowType {
    private final int type;

    public ComboShowType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static ComboShowType getComboShowType(int type) {
        return new ComboShowType(type);
    }
}
