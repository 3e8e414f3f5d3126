package cn.valririo.www.otto;

/** Tells the kiosk screens that the theme colour changed (type ThemeColorNotify). */
public class HysThemeColorNotifyEvent {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
