package cn.valririo.www.vo;

import java.io.Serializable;

/** A client version that version/get/ offers: its number, download url and notes; quiet 1 means the update may not be declined.
 * A number is a version name, compared as a string (VersionResponseListener). */
public class SdkVersion implements Serializable {
    private String number = "";
    private int quiet;
    private String url;
    private String news;
    private String title;
    private String okBtnTv;
    /** When set, only a client of exactly this version is offered the update. */
    private String choosableNumber;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getQuiet() {
        return quiet;
    }

    public void setQuiet(int quiet) {
        this.quiet = quiet;
    }

    /** A quiet update downloads at once, without asking. */
    public boolean isUpdateWithoutConfirmation() {
        return quiet == 1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOkBtnTv() {
        return okBtnTv;
    }

    public void setOkBtnTv(String okBtnTv) {
        this.okBtnTv = okBtnTv;
    }

    public String getChoosableNumber() {
        return choosableNumber;
    }

    public void setChoosableNumber(String choosableNumber) {
        this.choosableNumber = choosableNumber;
    }
}
