package app.log;

import logging.Logger;

/**
 * Hooks the printing code calls back into the app with.
 */
public abstract class EventBus {
    public static final Logger logger = new Logger();
}
