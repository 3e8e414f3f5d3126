package app.analytics;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Usage events of the screens, each a numeric event id with a value. Events are kept until
 * flush(), which writes them to the log and starts a new batch.
 */
public class Tracker {
    private static final Tracker instance = new Tracker();

    private final List<String> events = new ArrayList<>();

    public static Tracker getInstance() {
        return instance;
    }

    public synchronized void trackEvent(long eventId, Object value) {
        events.add(eventId + "=" + value);
    }

    /** An event that happened count times. */
    public synchronized void trackWithCount(long eventId, int count, Object value) {
        events.add(eventId + "=" + value + "*" + count);
    }

    public synchronized void flush() {
        for (String event : events) {
            Logger.info("track ", event);
        }
        events.clear();
    }
}
