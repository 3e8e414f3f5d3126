/*
 * Plain bean of title, singer and duration; setters store values unchecked, so an empty title or a
 * zero or negative duration passes through.
 */
package cn.valririo.www.mo;

/** A song of the ad screen's play list; duration in milliseconds. */
public class Song {
    private String title;
    private String singer;
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
