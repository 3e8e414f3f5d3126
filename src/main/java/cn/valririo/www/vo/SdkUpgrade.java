package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A kiosk upgrade the server offers: its edition (compared with the app's version code), the time
 * the offer expires, the download url, the notes shown, and quiet 1 for an install without asking.
 */
public class SdkUpgrade implements Serializable {
    private String edition;
    private String expiredDateTime;
    private Integer quiet;
    private String url;
    private String news;

    public String getEdition() {
        return edition;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public Integer getQuiet() {
        return quiet;
    }

    public String getUrl() {
        return url;
    }

    public String getNews() {
        return news;
    }
}
