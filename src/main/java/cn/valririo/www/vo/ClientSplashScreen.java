package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.Date;

/** A splash image for an edition, shown between its start and end time; url is the page that a tap on it opens. */
public class ClientSplashScreen implements Serializable {
    private String edition;
    private String url;
    private String imageUrl;
    private Date startDateTime;
    private Date endDateTime;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }
}
